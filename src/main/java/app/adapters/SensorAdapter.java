/*
 * Shows a list of SensorModel entries in a RecyclerView as name rows and reports the tapped row's
 * adapter position through RecyclerSelectionInterface. The list passed to the constructor is kept
 * by reference and is only read, for the row count and for binding. getItemViewType gives
 * VIEW_TYPE_ITEM for every position, so onCreateViewHolder builds SelectSensorHolder rows from the
 * shared recycler_devicesensor_list layout. The class also defines the same loading view type and
 * LoadingVH holder as the device adapter.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.ids.ViewIds;
import app.net.api.ErrorLogger;
import app.interfaces.RecyclerSelectionInterface;

import com.renviza.shorelineioticast.DataClass.SensorModel;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SensorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * No method here changes this list, so whoever edits it must notify the adapter.
     */
    private final ArrayList<SensorModel> sensorList;
    private final RecyclerSelectionInterface recyclerSelection;
    private final Context context;
    private static final int VIEW_TYPE_ITEM;
    private static int VIEW_TYPE_LOADING;

    public SensorAdapter(ArrayList<SensorModel> sensorList, RecyclerSelectionInterface recyclerSelection, Context context) {
        super();
        this.sensorList = sensorList;
        this.recyclerSelection = recyclerSelection;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return this.sensorList == null ? 0 : this.sensorList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so every row, including the last, is bound as a sensor name
        // row.
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_ITEM) {
            View viewItem = inflater.inflate(R.layout.recycler_devicesensor_list, parent, false);
            viewHolder = new SelectSensorHolder(viewItem, this.recyclerSelection);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View viewLoading = inflater.inflate(R.layout.item_progress, parent, false);
            viewHolder = new SensorAdapter.LoadingVH(viewLoading);
        }

        // Any view type other than the two constants leaves the holder null and ends in a
        // NullPointerException.
        if (viewHolder == null) {
            throw new NullPointerException();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from getItemViewType, so the cast to SelectSensorHolder matches the
        // holder onCreateViewHolder built for that type.
        int viewType = this.getItemViewType(position);
        if (viewType == VIEW_TYPE_ITEM) {
            SensorModel sensorModel = this.sensorList.get(position);
            ((SelectSensorHolder)holder).bind(sensorModel, this.context);
        } else if (viewType == VIEW_TYPE_LOADING) {
            SensorAdapter.LoadingVH loadingVH = (SensorAdapter.LoadingVH)holder;
            ProgressBar progressBar = loadingVH.getLoadMoreProgress();
            // The bar is made visible on every bind of a loading holder.
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    static {
        VIEW_TYPE_ITEM = 0;
        VIEW_TYPE_LOADING = 1;
        new Companion(null);
        VIEW_TYPE_LOADING = 1;
    }

    public final class SelectSensorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerSelectionInterface recyclerSelectionListener;

        @Override
        public void onClick(View v) {
            // A holder whose row is being removed or not yet laid out has no adapter position, so
            // the click is ignored instead of reporting -1.
            if (this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            this.recyclerSelectionListener.selectedItemPosition(this.getAdapterPosition());
        }

        public final void bind(SensorModel device, Context context) {
            // The name view is looked up on every bind, using the same id as the device rows
            // because both share one layout.
            TextView deviceNameView = (TVRobotoRegular)this.itemView.findViewById(ViewIds.txtDeviceSensorName);

            try {
                deviceNameView.setText(device.getName());
            } catch (Exception e) {
                String message = e.getMessage();
                e.printStackTrace();
                // Failures are printed and logged under SelectSensorHolder as the source name,
                // unlike the device adapter, which logs under its own class name.
                ErrorLogger.logError(context, "bindItems()", message, Unit.INSTANCE.toString(), "SelectSensorHolder");
            }

        }

        public SelectSensorHolder(View v, RecyclerSelectionInterface recyclerSelectionInterface) {
            super(v);
            this.recyclerSelectionListener = recyclerSelectionInterface;
            // The holder itself handles clicks on the whole row view.
            v.setOnClickListener(this);
        }
    }

    public final class LoadingVH extends RecyclerView.ViewHolder {
        private final ProgressBar loadMoreProgress;

        public final ProgressBar getLoadMoreProgress() {
            return this.loadMoreProgress;
        }

        public LoadingVH(View itemView) {
            super(itemView);
            // The view found here is cast to ProgressBar and kept for later binds.
            View progressView = itemView.findViewById(ViewIds.loadMoreProgress);
            this.loadMoreProgress = (ProgressBar)progressView;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        // Marker constructor used by the outer class's static initializer.
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
