/*
 * Feeds a paged list of DeviceModel entries into a RecyclerView, drawing each one as a name row
 * and, while more results are being fetched, one extra progress-bar row at the end. The list
 * passed to the constructor is kept by reference, and add and addAll append to it with one
 * insertion notice per element. addLoadingFooter appends a blank DeviceModel and sets
 * isLoadingAdded, which makes getItemViewType treat the last position as the loading row.
 * removeLoadingFooter clears the flag and drops the last entry. Tapping a name row reports its
 * adapter position through RecyclerSelectionInterface.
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

import com.renviza.shorelineioticast.DataClass.device_info.DeviceDowngradeDetails;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceExtraData;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceProfileDetails;
import com.renviza.shorelineioticast.DataClass.device_info.FirmwareDetail;
import com.renviza.shorelineioticast.DataClass.device_info.LocationData;
import com.renviza.shorelineioticast.DataClass.device_info.OrgDetail;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SelectDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so the adapter and its creator change the same list; edits made outside
     * this class need their own notify call.
     */
    private final ArrayList<DeviceModel> deviceList;
    private final RecyclerSelectionInterface recyclerSelection;
    /**
     * True from addLoadingFooter until removeLoadingFooter; while it is set, the last list entry
     * is a placeholder rather than a real device.
     */
    private boolean isLoadingAdded;
    private final Context context;
    private static final int VIEW_TYPE_ITEM;
    private static int VIEW_TYPE_LOADING;

    public SelectDeviceAdapter(ArrayList<DeviceModel> deviceList, RecyclerSelectionInterface recyclerSelection, Context context) {
        super();
        this.deviceList = deviceList;
        this.recyclerSelection = recyclerSelection;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return this.deviceList == null ? 0 : this.deviceList.size();
    }

    public final void add(DeviceModel r) {
        this.deviceList.add(r);
        // After the append the new element sits at size - 1, e.g. a list of 3 grows to 4 and
        // position 3 is announced.
        this.notifyItemInserted(this.deviceList.size() - 1);
    }

    public final void addAll(ArrayList<DeviceModel> moveResults) {
        // Each element goes through add, so RecyclerView gets one insertion notice per element
        // rather than a single range notice.
        Iterator<DeviceModel> iterator = moveResults.iterator();

        while(iterator.hasNext()) {
            DeviceModel result = iterator.next();
            this.add(result);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the loading row, and only while the flag is set; with 5
        // devices plus the footer, position 5 is loading and positions 0 to 4 are items.
        return position == this.deviceList.size() - 1 && this.isLoadingAdded ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_ITEM) {
            View viewItem = inflater.inflate(R.layout.recycler_devicesensor_list, parent, false);
            viewHolder = new SelectDeviceHolder(viewItem, this.recyclerSelection);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View viewLoading = inflater.inflate(R.layout.item_progress, parent, false);
            viewHolder = new LoadingVH(viewLoading);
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
        // The type is worked out again from the position, so the cast below relies on the flag and
        // the list being unchanged since the holder was created.
        int viewType = this.getItemViewType(position);
        if (viewType == VIEW_TYPE_ITEM) {
            DeviceModel device = this.deviceList.get(position);
            ((SelectDeviceHolder)holder).bind(device, this.context);
        } else if (viewType == VIEW_TYPE_LOADING) {
            SelectDeviceAdapter.LoadingVH loadingVH = (SelectDeviceAdapter.LoadingVH)holder;
            ProgressBar progressBar = loadingVH.getLoadMoreProgress();
            // The bar is made visible on every bind, whatever state the recycled holder was in.
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    // Appends an empty placeholder item that is shown as the loading row.
    public final void addLoadingFooter() {
        try {
            // The flag is set before the append, so when RecyclerView asks for the type of the
            // newly inserted last row, that row is already treated as the loading row.
            this.isLoadingAdded = true;
            // Every text field is empty and the nested objects are blank. Only the entry's place
            // at the end of the list matters, because getItemViewType never reads its contents.
            this.add(new DeviceModel("", "", "", "", false, "", "", "", "", "", "", new FirmwareDetail("", "", "", "", "", false, "", "", false), new OrgDetail("", "", "", "", "", "", false, "", ""), new DeviceProfileDetails("", "", "", false, "", ""), new DeviceExtraData("", ""), "", "", new LocationData("", ""), "", null, null, null, new DeviceDowngradeDetails("", -1)));
        } catch (Exception e) {
            // Any failure is printed and passed to ErrorLogger.logError under the label
            // bindItems() and this class's name. The footer flag stays set even if the append
            // failed.
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(this.context, "bindItems()", message, Unit.INSTANCE.toString(), "SelectDeviceAdapter");
        }

    }

    public final void removeLoadingFooter() {
        this.isLoadingAdded = false;
        // Whatever entry is last gets removed. Call this before appending more results, so the
        // placeholder is still at the end; otherwise a real device would be dropped.
        int position = this.deviceList.size() - 1;
        DeviceModel result = this.getItem(position);
        if (result != null) {
            this.deviceList.remove(position);
            this.notifyItemRemoved(position);
        }

    }

    public final DeviceModel getItem(int position) {
        // Goes straight to the list, so an index outside 0 to size - 1 throws instead of returning
        // null.
        return this.deviceList.get(position);
    }

    static {
        VIEW_TYPE_ITEM = 0;
        VIEW_TYPE_LOADING = 1;
        new Companion(null);
        VIEW_TYPE_LOADING = 1;
    }

    /**
     * Row holder for real devices; the click listener is the holder itself, set on the whole row
     * view in the constructor.
     */
    public final class SelectDeviceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerSelectionInterface recyclerSelectionListener;

        @Override
        public void onClick(View v) {
            // A holder whose row is being removed or not yet laid out has no adapter position, so
            // the click is ignored instead of reporting -1.
            if (this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            this.recyclerSelectionListener.selectedItemPosition(this.getAdapterPosition());
        }

        public final void bind(DeviceModel device, Context context) {
            // The name view is looked up on every bind instead of being cached in the holder.
            TextView deviceNameView = (TVRobotoRegular)this.itemView.findViewById(ViewIds.txtDeviceSensorName);

            try {
                // Only the device name is displayed. A failure while setting it is logged, and the
                // row is left as it was.
                deviceNameView.setText(device.getName());
            } catch (Exception e) {
                String message = e.getMessage();
                e.printStackTrace();
                ErrorLogger.logError(context, "bindItems()", message, Unit.INSTANCE.toString(), "SelectDeviceAdapter");
            }

        }

        public SelectDeviceHolder(View v, RecyclerSelectionInterface recyclerSelectionInterface) {
            super(v);
            this.recyclerSelectionListener = recyclerSelectionInterface;
            v.setOnClickListener(this);
        }
    }

    public final class LoadingVH extends RecyclerView.ViewHolder {
        /**
         * Taken from the item_progress layout when the holder is built and reused on every later
         * bind.
         */
        private final ProgressBar loadMoreProgress;

        public final ProgressBar getLoadMoreProgress() {
            return this.loadMoreProgress;
        }

        public LoadingVH(View itemView) {
            super(itemView);
            this.loadMoreProgress = (ProgressBar)itemView.findViewById(ViewIds.loadMoreProgress);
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
