/*
 * Backs a paged device list in a RecyclerView: device rows, plus a loading row at the end while
 * the next page is fetched. Pages arrive through add or addAll, and each insert is notified on its
 * own. addLoadingFooter appends a placeholder DeviceModel and sets isLoadingAdded, which makes
 * getItemViewType report the last position as the loading type; removeLoadingFooter drops the last
 * entry again. Device rows show name, type and an online or offline status, and a tap passes the
 * position and model to the DeviceInfoView. The footer must be removed before the next page is
 * appended, since removal takes the last entry.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renviza.shorelineioticast.DataClass.device_info.DeviceDowngradeDetails;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceExtraData;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceProfileDetails;
import com.renviza.shorelineioticast.DataClass.device_info.FirmwareDetail;
import com.renviza.shorelineioticast.DataClass.device_info.LocationData;
import com.renviza.shorelineioticast.DataClass.device_info.OrgDetail;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.ui.ids.ViewIds;
import app.device.list.DeviceInfoView;
import app.interfaces.RecyclerSelectionInterface;
import app.net.api.ErrorLogger;

import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller by reference. add and the footer methods change it in place, and
     * while loading it holds the placeholder as its last element.
     */
    private final ArrayList<DeviceModel> deviceList;
    private final RecyclerSelectionInterface recyclerSelection;
    /**
     * True only while the last list entry is the placeholder footer; getItemViewType depends on
     * it.
     */
    private boolean isLoadingAdded;
    private final Context context;
    private final DeviceInfoView interfaceDeviceListView;
    private static final int VIEW_TYPE_ITEM = 0;
    private static int VIEW_TYPE_LOADING = 1;
    public static final DeviceListAdapter.Companion Companion = new DeviceListAdapter.Companion();

    @Override()
    public int getItemCount() {
        return deviceList == null ? 0 : deviceList.size();
    }

    public final void add(@NotNull()
                                  DeviceModel r) {
        deviceList.add(r);
        // The new item is always at the end, so its index is size - 1.
        notifyItemInserted(deviceList.size() - 1);
    }

    public final void addAll(@NotNull()
                                     ArrayList<DeviceModel> moveResults) {
        // Items are added and notified one at a time, not with a single range notification.
        for (DeviceModel result : moveResults) {
            add(result);
        }
    }

    @Override()
    public int getItemViewType(int position) {
        // Example: with 10 entries and the footer on, position 9 is the loading row and positions
        // 0 to 8 are devices. With the footer off, every position is a device.
        return position == deviceList.size() - 1 && isLoadingAdded ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @android.support.annotation.NonNull()
    @java.lang.Override()
    public RecyclerView.ViewHolder onCreateViewHolder(@android.support.annotation.NonNull()
                                                              ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_ITEM) {
            View viewItem = inflater.inflate(R.layout.recycler_device_list, parent, false);
            viewHolder = new DeviceViewHolder(viewItem, recyclerSelection);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View viewLoading = inflater.inflate(R.layout.item_progress, parent, false);
            viewHolder = new LoadingVH(viewLoading);
        } else {
            viewHolder = null;
        }
        // Only the two known view types produce a holder; any other value raises a
        // NullPointerException.
        if (viewHolder == null) {
            throw new NullPointerException();
        }
        return viewHolder;
    }

    @Override()
    public void onBindViewHolder(@android.support.annotation.NonNull()
                                         RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_ITEM) {
            ((DeviceViewHolder) holder).bind(deviceList.get(position), context);
        } else if (viewType == VIEW_TYPE_LOADING) {
            ((LoadingVH) holder).getLoadMoreProgress().setVisibility(View.VISIBLE);
        }
    }

    public final void addLoadingFooter() {
        try {
            // The flag is set before the placeholder is added, so when the insert is laid out the
            // new last position is already reported as the loading type.
            isLoadingAdded = true;
            // Empty placeholder item that is rendered as the loading row
            add(new DeviceModel("", "", "", "", false, "", "", "", "", "", "",
                    new FirmwareDetail("", "", "", "", "", false, "", "", false),
                    new OrgDetail("", "", "", "", "", "", false, "", ""),
                    new DeviceProfileDetails("", "", "", false, "", ""), new DeviceExtraData("", ""), "", "",
                    new LocationData("", ""), "", null, null, null, new DeviceDowngradeDetails("", -1)));
        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(context, "bindItems()", message, Unit.INSTANCE.toString(), "DeviceListAdapter");
        }
    }

    public final void removeLoadingFooter() {
        // Clearing the flag first makes the remaining last row a device row again. Removal takes
        // whatever entry is last, so this must run while the placeholder is still last. On an
        // empty list, getItem(-1) throws IndexOutOfBoundsException.
        isLoadingAdded = false;
        int position = deviceList.size() - 1;
        // The null check only skips null entries; it does not check that the entry is the
        // placeholder.
        if (getItem(position) != null) {
            deviceList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public final DeviceModel getItem(int position) {
        // An index outside the list throws, as ArrayList.get does.
        return deviceList.get(position);
    }

    public DeviceListAdapter(@NotNull()
                             ArrayList<DeviceModel> deviceList,
                             @NotNull()
                             RecyclerSelectionInterface recyclerSelection,
                             @NotNull()
                             Context context,
                             @NotNull()
                             DeviceInfoView interfaceDeviceListView) {
        super();
        this.deviceList = deviceList;
        this.recyclerSelection = recyclerSelection;
        this.context = context;
        this.interfaceDeviceListView = interfaceDeviceListView;
    }

    public static final class Companion {

        private Companion() {
            super();
        }
    }

    public final class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Override()
        public void onClick(@NotNull()
                                    View data) {
            // Read once and checked against NO_POSITION, so a click on a row that is being removed
            // is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // Clicks go to the DeviceInfoView with the position and the model at that position,
            // not to the RecyclerSelectionInterface.
            interfaceDeviceListView.showDeviceModel(position, deviceList.get(getAdapterPosition()));
        }

        public final void bind(@NotNull()
                               DeviceModel device, @NotNull()
                               Context context) {
            // The lookups and casts happen before the try, so an exception here is not logged by
            // the catch below and reaches the caller.
            TextView txtDeviceName = (TVRobotoBold) itemView.findViewById(ViewIds.txtDeviceName);
            TextView txtDeviceType = (TVRobotoRegular) itemView.findViewById(ViewIds.txtDeviceType);
            TextView txtDeviceStatus = (TVRobotoRegular) itemView.findViewById(ViewIds.txtDeviceStatus);
            ImageView imgIndicator = (ImageView) itemView.findViewById(ViewIds.imgIndicator);
            try {
                txtDeviceName.setText(device.getName());
                txtDeviceType.setText(device.getDevice_type());
                Drawable indicator;
                // Only a status equal to "1" counts as online; anything else, including null,
                // shows Offline with the offline color and drawable. The constant is the receiver,
                // so a null status does not throw.
                if ("1".equalsIgnoreCase(device.getStatus())) {
                    txtDeviceStatus.setText("Online");
                    txtDeviceStatus.setTextColor(ContextCompat.getColor(context, R.color.green_color));
                    indicator = ContextCompat.getDrawable(context, R.drawable.device_online);
                } else {
                    txtDeviceStatus.setText("Offline");
                    txtDeviceStatus.setTextColor(ContextCompat.getColor(context, R.color.device_offline));
                    indicator = ContextCompat.getDrawable(context, R.drawable.device_offline);
                }
                imgIndicator.setImageDrawable(indicator);
            } catch (Exception e) {
                String message = e.getMessage();
                e.printStackTrace();
                ErrorLogger.logError(context, "bindItems()", message, Unit.INSTANCE.toString(), "DeviceListAdapter");
            }
        }

        public DeviceViewHolder(@NotNull()
                                View v, @NotNull()
                                RecyclerSelectionInterface recyclerSelectionInterface) {
            super(v);
            v.setOnClickListener(this);
        }
    }

    public final class LoadingVH extends RecyclerView.ViewHolder {
        private final ProgressBar loadMoreProgress;

        public final ProgressBar getLoadMoreProgress() {
            return loadMoreProgress;
        }

        public LoadingVH(@NotNull()
                         View itemView) {
            super(itemView);
            // The progress bar is looked up once here and reused on every bind.
            loadMoreProgress = (ProgressBar) itemView.findViewById(ViewIds.loadMoreProgress);
        }
    }
}
