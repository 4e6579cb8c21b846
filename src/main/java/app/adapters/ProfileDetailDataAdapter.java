/*
 * Shows each PointConfig as a row and sends the user's actions to a PointConfigView. bind writes
 * the name, value with unit and time, then picks the control from the writable flag and the data
 * type. onClick and onCheckedChanged find the row's PointConfig in the shared pointList by adapter
 * position. Saving a typed value also stores it in the point as its recent value before the view
 * is told, so the next bind shows it.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import app.interfaces.RecyclerSelectionInterface;
import app.net.api.Constants;
import app.net.api.NetworkUtils;
import app.pointconfig.view.PointConfigView;
import app.ui.ids.ViewIds;

import com.renviza.shorelineioticast.DataClass.device_info.PointConfig;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;

/**
 * The points of a device's profile with their latest values. Tapping a row asks the view for the
 * point's live values (showError(position)); a writable "bool" point has a switch
 * (showPointState), any other writable point a value field with a save icon (showPointConfig).
 */
public final class ProfileDetailDataAdapter extends RecyclerView.Adapter<ProfileDetailDataAdapter.PointHolder> {
    /**
     * Shared with the caller; onClick writes saved values into its entries.
     */
    private final ArrayList<PointConfig> pointList;
    private final Context context;
    private final PointConfigView pointConfigView;

    public ProfileDetailDataAdapter(ArrayList<PointConfig> pointList, RecyclerSelectionInterface recyclerSelection,
                                    Context context, PointConfigView pointConfigView) {
        this.pointList = pointList;
        this.context = context;
        this.pointConfigView = pointConfigView;
    }

    @Override
    public int getItemCount() {
        return pointList.size();
    }

    @Override
    public PointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_profile_point, parent, false);
        return new PointHolder(view);
    }

    @Override
    public void onBindViewHolder(PointHolder holder, int position) {
        // All row content is set in bind, so a recycled holder is fully overwritten.
        holder.bind(pointList.get(position));
    }

    public final class PointHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {

        public PointHolder(View itemView) {
            super(itemView);
            // The row and its save icon share this listener; onClick tells them apart by view id.
            itemView.setOnClickListener(this);
            itemView.findViewById(ViewIds.imgSave).setOnClickListener(this);
        }

        void bind(PointConfig point) {
            String name = point.getName();
            // With a slave name the row reads "Meter 2 / Voltage"; a null or empty slave name
            // keeps the plain point name.
            if (point.getSlaveName() != null && !point.getSlaveName().isEmpty()) {
                name = point.getSlaveName() + " / " + name;
            }
            ((TVRobotoRegular) itemView.findViewById(ViewIds.txtPointName)).setText(name);

            // A missing value shows "-" and a missing unit nothing; trim drops the trailing space,
            // so 230 with unit V reads "230 V" and 230 without a unit reads "230".
            String value = point.getRecentValue() == null ? "-" : point.getRecentValue();
            String unit = point.getUnit() == null ? "" : point.getUnit();
            ((TVRobotoRegular) itemView.findViewById(ViewIds.txtReading)).setText((value + " " + unit).trim());

            String time = "";
            // A timestamp is parsed as a long and formatted with the full date pattern; text that
            // is not a number is shown as it stands, and a null or empty one leaves the field
            // blank.
            if (point.getTimeStamp() != null && !point.getTimeStamp().isEmpty()) {
                try {
                    time = NetworkUtils.formatTimestamp(Long.parseLong(point.getTimeStamp()),
                            Constants.INSTANCE.getDateFormatFull());
                } catch (NumberFormatException e) {
                    time = point.getTimeStamp();
                }
            }
            ((TVRobotoRegular) itemView.findViewById(ViewIds.txtTime)).setText(time);

            // A writable point of data type bool, in any letter case, gets the switch, any other
            // writable point the input field and save icon, and a read-only point none of them.
            boolean isSwitch = point.getIswritable() && "bool".equalsIgnoreCase(point.getDatatype());
            boolean isInput = point.getIswritable() && !isSwitch;
            Switch pointSwitch = itemView.findViewById(ViewIds.radioSwitch);
            // The listener is removed before setChecked so that filling a recycled row does not
            // call showPointState as if the user had flipped the switch; it is attached again
            // afterwards.
            pointSwitch.setOnCheckedChangeListener(null);
            // On for a recent value of "1" or "true" in any case; anything else, null included,
            // leaves the switch off.
            pointSwitch.setChecked("1".equals(point.getRecentValue()) || "true".equalsIgnoreCase(point.getRecentValue()));
            pointSwitch.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
            pointSwitch.setOnCheckedChangeListener(this);
            itemView.findViewById(ViewIds.etTakeInput).setVisibility(isInput ? View.VISIBLE : View.GONE);
            itemView.findViewById(ViewIds.imgSave).setVisibility(isInput ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Rows being removed or re-laid out have no position, and every action below needs one
            // to find its point.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view.getId() == ViewIds.imgSave) {
                String value = ((EditText) itemView.findViewById(ViewIds.etTakeInput)).getText().toString().trim();
                // Empty or blank input is dropped without telling the view.
                if (value.isEmpty()) {
                    return;
                }
                PointConfig point = pointList.get(position);
                point.setRecentValue(value);
                pointConfigView.showPointConfig(point, value);
            } else {
                // A tap on the row passes only the position; the view finds the point from it.
                pointConfigView.showError(position);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Reached only by the user's change, since bind detaches this listener while it
                // sets the state.
                pointConfigView.showPointState(pointList.get(position), isChecked);
            }
        }
    }
}
