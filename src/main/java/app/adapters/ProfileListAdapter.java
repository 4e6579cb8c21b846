/*
 * Shows ProfileInfo entries as checkbox rows where at most one row is checked, with an optional
 * progress row at the end for paging. selectedPosition is the shared state: checking a box stores
 * its adapter position, unchecking stores -1, the selection listener is told, and every row is
 * rebound so the others uncheck. The progress row is a placeholder ProfileInfo kept in the same
 * list, and isLoadingAdded makes getItemViewType treat the last position as that row.
 * removeLoadingFooter drops whatever entry is last, so the placeholder must still be last when it
 * is called.
 */
package app.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import app.ui.ids.ViewIds;
import app.interfaces.RecyclerSelectionInterface;
import app.net.api.ErrorLogger;
import com.renviza.shorelineioticast.DataClass.ProfileInfo;
import com.renviza.stridepocketportal.R;

import kotlin.Unit;

import java.util.ArrayList;

/**
 * Used to show the selectable profile list
 */
public final class ProfileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; while isLoadingAdded is true its last entry is the placeholder, not a
     * real profile.
     */
    private final ArrayList<ProfileInfo> profileInfoList;
    private final RecyclerSelectionInterface recyclerSelection;
    private final Context context;
    /**
     * Adapter position of the checked row, or -1 when none is checked.
     */
    private int selectedPosition;
    /**
     * When true, the last position is drawn as the progress row.
     */
    private boolean isLoadingAdded;

    private final static int TYPE_ITEM = 0, TYPE_LOADING = 1;

    @Override
    public int getItemCount() {
        return profileInfoList.size();
    }

    public ProfileListAdapter( ArrayList<ProfileInfo> profileInfoList,
                               RecyclerSelectionInterface recyclerSelection, Context context) {
        this.profileInfoList = profileInfoList;
        this.recyclerSelection = recyclerSelection;
        this.context = context;
        this.selectedPosition = -1;
    }

    public void add(ProfileInfo r) {
        profileInfoList.add(r);
        // Notifies only the new last index; a list of 3 grows to 4 and reports an insert at 3.
        notifyItemInserted(profileInfoList.size() - 1);
    }

    /**
     * Appends in order, with one insert notification per item.
     */
    public void addAll(ArrayList<ProfileInfo> moveResults) {
        for (ProfileInfo result : moveResults) {
            add(result);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the progress row: with 5 entries and the flag set,
        // position 4 is TYPE_LOADING and 0 to 3 are TYPE_ITEM.
        return (position == profileInfoList.size() - 1 && isLoadingAdded) ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewItem;
        if (viewType == TYPE_ITEM) {
            viewItem = inflater.inflate(R.layout.recycler_profile_selction, parent, false);
            viewHolder = new ProfileListViewHolder(viewItem);
        } else if (viewType == TYPE_LOADING) {
            View viewLoading = inflater.inflate(R.layout.item_progress, parent, false);
            viewHolder = new LoadingViewHolder(viewLoading);
        }
        // Any view type other than the two known ones leaves the holder null, and this turns it
        // into an immediate exception.
        if (viewHolder == null) {
            throw new NullPointerException();
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the position again, so the casts below match whichever holder
        // onCreateViewHolder made for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_ITEM:
                ProfileListViewHolder itemVH = (ProfileListViewHolder) holder;
                // Passes the adapter-wide selection; bind compares it with the holder's own
                // position to decide the checked state.
                itemVH.bind(profileInfoList.get(position), selectedPosition);
                break;

            case TYPE_LOADING:
                LoadingViewHolder loadingVH = (LoadingViewHolder) holder;
                loadingVH.getLoadMoreProgress().setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * To add loading progress
     */
    public void addLoadingFooter() {
        try {
            // Set before the insert, so when the new last position is laid out it is typed as the
            // progress row.
            isLoadingAdded = true;
            // Placeholder entry with empty name fields; it is never bound as a profile row.
            add(new ProfileInfo("", "", false, false));
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged and swallowed, so callers see no exception.
            ErrorLogger.instance.logError(context,
                    "addLoadingFooter", e.getMessage(), Unit.INSTANCE.toString(), "ProfileListAdapter");
        }
    }


    /**
     * Used for per item selection
     */
    public final class ProfileListViewHolder extends RecyclerView.ViewHolder
            implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
        public ProfileListViewHolder(View v) {
            super(v);
        }

        /**
         * Sets the user profile data from  the ProfileInfo object
         *
         * @param profileInfo is object from ProfileInfo
         */
        public void bind(ProfileInfo profileInfo, int position) {

            ((CheckBox) itemView.findViewById(ViewIds.checkBoxProfile)).setOnCheckedChangeListener(null);

            ((CheckBox) itemView.findViewById(ViewIds.checkBoxProfile)).setText(profileInfo.getName());
            ((CheckBox) itemView.findViewById(ViewIds.checkBoxProfile)).setSelected(profileInfo.isSelected());

            // The listener is detached above and reattached below, so these setChecked calls do
            // not re-enter onCheckedChanged. With selection 2, the holder at 2 is checked and
            // blue, and every other row is unchecked and black.
            if (position != -1 && position == getAdapterPosition()) {
                ((CheckBox) itemView.findViewById(ViewIds.checkBoxProfile)).setChecked(true);
                ((CheckBox) itemView.findViewById(ViewIds.checkBoxProfile)).setTextColor(ContextCompat.getColor(context, R.color.blue_color));
            } else {
                ((CheckBox) itemView.findViewById(ViewIds.checkBoxProfile)).setChecked(false);
                ((CheckBox) itemView.findViewById(ViewIds.checkBoxProfile)).setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            ((CheckBox) itemView.findViewById(ViewIds.checkBoxProfile)).setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking stores this row's position and unchecking clears it to -1.
            setSelectedPosition(isChecked ? getAdapterPosition() : -1);
            // The listener gets -1 when the row is unchecked.
            recyclerSelection.selectedItemPosition(getSelectedPosition());
            // Rebinds every row so the previously checked one clears; a single-item notify would
            // leave it checked.
            notifyDataSetChanged();
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

        }
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }


    public ProfileInfo getItem(int position) {
        return profileInfoList.get(position);
    }


    public final class LoadingViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar loadMoreProgress;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once here and reused on every rebind.
            loadMoreProgress = itemView.findViewById(ViewIds.loadMoreProgress);
        }

        public ProgressBar getLoadMoreProgress() {
            return loadMoreProgress;
        }
    }


    /**
     * To remove loading
     */
    public void removeLoadingFooter() {
        // The flag is cleared first, so the last real profile is no longer typed as the progress
        // row.
        isLoadingAdded = false;

        // Takes the last entry, which is the placeholder only if nothing was appended after
        // addLoadingFooter.
        int position = profileInfoList.size() - 1;
        ProfileInfo item = getItem(position);

        // Only a null element is skipped; any other last entry is removed.
        if (item != null) {
            profileInfoList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Only stores the value; rows show it after their next bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
