/*
 * Keeps an ordered list of StatusItem entries, where an item without a title is a section heading
 * and every other item is a step. addStep keeps sections in ascending order of their number, each
 * heading directly before its steps, and updateStep changes a step found by section and title in
 * place. getItemViewType splits headings from steps by the null title, and onBindViewHolder draws
 * each kind in its own layout.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.ui.ids.ViewIds;

import java.util.ArrayList;

/**
 * Steps of a Bluetooth provisioning run, grouped by section (Wi-Fi, then cloud) under a heading
 * each: title, detail and a mark for the step's state.
 */
public final class ProvisioningStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_STEP = 1;
    /**
     * States 3 and 4 choose the success and fail marks; any other value shows the in-progress
     * mark.
     */
    private static final int SUCCESS = 3;
    private static final int FAIL = 4;

    /**
     * Changed only by clear, addStep and updateStep, which keep each heading directly before the
     * steps of its section.
     */
    private final ArrayList<StatusItem> items = new ArrayList<>();
    private final Context context;

    public ProvisioningStatusAdapter(Context context) {
        super();
        this.context = context;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds a step at the end of its section, with the section heading before the first one.
     */
    public void addStep(int section, String title, String detail, int state) {
        // The scan stops after the last item whose section is not greater than the new one. With
        // [H1, a] and section 2, index ends at 2 and the item before is in section 1, so heading
        // H2 goes to 2 and the step to 3. Adding a section 1 step to [H1, a, H2, b] stops at 2
        // with a before it, so no heading is added and the step lands at 2.
        int index = 0;
        while (index < items.size() && items.get(index).section <= section) index++;
        if (index == 0 || items.get(index - 1).section != section) {
            // A heading has no title or detail and state 0; index moves past it so the step comes
            // right after.
            items.add(index++, new StatusItem(section, null, null, 0));
        }
        items.add(index, new StatusItem(section, title, detail, state));
        notifyDataSetChanged();
    }

    /**
     * Updates the latest step of the section with this title; adds it when there is none.
     */
    public void updateStep(int section, String title, String detail, int state) {
        // Searching from the end finds the latest step when a section holds the same title twice;
        // the null check skips headings.
        for (int i = items.size() - 1; i >= 0; i--) {
            StatusItem item = items.get(i);
            if (item.section == section && item.title != null && item.title.equals(title)) {
                item.detail = detail;
                item.state = state;
                // Only this row redraws, because no item moves; addStep refreshes everything since
                // inserting shifts later rows.
                notifyItemChanged(i);
                return;
            }
        }
        // An unknown title becomes a new step at the end of its section, so a step can be reported
        // for the first time through updateStep.
        addStep(section, title, detail, state);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).title == null ? VIEW_TYPE_HEADER : VIEW_TYPE_STEP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == VIEW_TYPE_HEADER ? R.layout.recycler_provisioning_header
                : R.layout.recycler_provisioning_status, parent, false);
        // Both layouts share this plain holder; views are looked up on each bind.
        return new StatusHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatusItem item = items.get(position);
        if (item.title == null) {
            TVRobotoBold header = holder.itemView.findViewById(ViewIds.tvTitle);
            // Section 1 takes the Wi-Fi title; every other section number takes the cloud title.
            header.setText(context.getString(item.section == 1 ? R.string.wifi_section_title : R.string.cloud_section_title));
            return;
        }
        ((TVRobotoRegular) holder.itemView.findViewById(ViewIds.tvTitle)).setText(item.title);
        TVRobotoRegular detail = holder.itemView.findViewById(ViewIds.txtSubMsg);
        detail.setText(item.detail);
        // A null or empty detail hides the line, so the title stands alone.
        detail.setVisibility(item.detail == null || item.detail.length() == 0 ? View.GONE : View.VISIBLE);
        ((ImageView) holder.itemView.findViewById(ViewIds.imgStatus)).setImageResource(item.state == SUCCESS
                ? R.drawable.status_success : item.state == FAIL ? R.drawable.status_fail : R.drawable.status_in_progress);
    }

    public static final class StatusHolder extends RecyclerView.ViewHolder {
        public StatusHolder(View itemView) {
            super(itemView);
        }
    }

    private static final class StatusItem {
        /**
         * Section and title are fixed at creation and used to find the item again; updateStep
         * changes only detail and state.
         */
        final int section;
        final String title;
        String detail;
        int state;

        StatusItem(int section, String title, String detail, int state) {
            this.section = section;
            this.title = title;
            this.detail = detail;
            this.state = state;
        }
    }
}
