/*
 * Shows a list of sensor log readings in a RecyclerView, one row per DataLogModel, each using the
 * datalog header layout. The adapter creates LogsHolder rows and binds each row's sensor name, its
 * value with the adapter's unit, and its timestamp. Row clicks go to the
 * RecyclerSelectionInterface as adapter positions. The list, selection callback, context and unit
 * are fixed at construction, and nothing here changes the list.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renviza.shorelineioticast.DataClass.DataLogModel;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.ui.ids.ViewIds;
import app.interfaces.RecyclerSelectionInterface;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.NetworkUtils;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class DataLogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference from the constructor, and rows read it by position at bind time, so the
     * owner's changes show only after a notify call.
     */
    private final List<DataLogModel> logList;
    private final RecyclerSelectionInterface recyclerSelection;
    private final Context context;
    /**
     * Appended after a single space to every displayed value, e.g. "12 V".
     */
    private final String sensorUnit;
    private static final int VIEW_TYPE_HEADER = 0;
    public static final DataLogsAdapter.Companion Companion = new DataLogsAdapter.Companion();

    @Override()
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return logList == null ? 0 : logList.size();
    }

    @Override()
    public int getItemViewType(int position) {
        // Every position gets the same type, so all rows use the header layout and the same holder
        // class.
        return VIEW_TYPE_HEADER;
    }

    @android.support.annotation.NonNull()
    @java.lang.Override()
    public RecyclerView.ViewHolder onCreateViewHolder(@android.support.annotation.NonNull()
                                                              ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LogsHolder viewHolder;
        if (viewType == VIEW_TYPE_HEADER) {
            View viewItem = inflater.inflate(R.layout.recycler_datalog_header, parent, false);
            viewHolder = new LogsHolder(viewItem, recyclerSelection);
        } else {
            viewHolder = null;
        }
        // Any viewType other than the header type leaves the holder null and ends in a
        // NullPointerException; since getItemViewType returns only the header type, that branch is
        // not reached.
        if (viewHolder == null) {
            throw new NullPointerException();
        }
        return viewHolder;
    }

    @Override()
    public void onBindViewHolder(@android.support.annotation.NonNull()
                                         RecyclerView.ViewHolder holder, int position) {
        // The check mirrors getItemViewType, and the cast to LogsHolder holds because
        // onCreateViewHolder only builds LogsHolder instances.
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            ((LogsHolder) holder).bind(logList.get(position), context);
        }
    }

    @NotNull()
    public final String getSensorUnit() {
        return sensorUnit;
    }

    public DataLogsAdapter(@NotNull()
                           List<DataLogModel> logList,
                           @NotNull()
                           RecyclerSelectionInterface recyclerSelection,
                           @NotNull()
                           Context context,
                           @NotNull()
                           String sensorUnit) {
        super();
        this.logList = logList;
        this.recyclerSelection = recyclerSelection;
        this.context = context;
        this.sensorUnit = sensorUnit;
    }

    public final class LogsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerSelectionInterface selection;

        @Override()
        public void onClick(@NotNull()
                                    View data) {
            // NO_POSITION means the row is no longer tied to an adapter position, e.g. during
            // removal, so the click is dropped instead of reporting -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selection.selectedItemPosition(getAdapterPosition());
        }

        public final void bind(@NotNull()
                               DataLogModel device, @NotNull()
                               Context context) {
            try {
                TextView lblSensorName = (TVRobotoRegular) itemView.findViewById(ViewIds.lblSensorName);
                lblSensorName.setText(device.getSensor_name());
                TextView lblValue;
                String valueText;
                // Decimal readings are shown with two fraction digits
                if (device.getValue().contains(".")) {
                    lblValue = (TVRobotoRegular) itemView.findViewById(ViewIds.lblValue);
                    // Example: value "3.14159" with unit "V" gives "3.14 V". The format uses the
                    // default locale, so the separator may print as a comma, and a value like
                    // "1.2.3" makes parseDouble throw into the catch below.
                    valueText = String.format("%.2f", Double.parseDouble(device.getValue())) + " " + getSensorUnit();
                } else {
                    lblValue = (TVRobotoRegular) itemView.findViewById(ViewIds.lblValue);
                    // Values without a dot are shown unchanged, e.g. "42" becomes "42 V".
                    valueText = device.getValue() + " " + getSensorUnit();
                }
                lblValue.setText(valueText);
                TextView lblTimeStamp = (TVRobotoRegular) itemView.findViewById(ViewIds.lblTimeStamp);
                // The raw ts is formatted with the app-wide full date pattern from Constants.
                lblTimeStamp.setText(NetworkUtils.formatTimestamp(device.getTs(), Constants.INSTANCE.getDateFormatFull()));
            } catch (Exception e) {
                String message = e.getMessage();
                e.printStackTrace();
                ErrorLogger.logError(context, "bindItems()", message, Unit.INSTANCE.toString(), "LogsHolder");
            }
        }

        public LogsHolder(@NotNull()
                          View v, @NotNull()
                          RecyclerSelectionInterface recyclerSelectionInterface) {
            super(v);
            this.selection = recyclerSelectionInterface;
            // The whole row view is the click target.
            v.setOnClickListener(this);
        }
    }

    public static final class Companion {

        private Companion() {
            super();
        }
    }
}
