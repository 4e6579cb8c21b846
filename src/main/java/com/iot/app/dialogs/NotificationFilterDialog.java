/*
 * Shows four filter rows in a bottom sheet, built from two parallel arrays whose index is the
 * level number. onActivityCreated parses the level passed in the arguments into selected, and the
 * adapter ticks the row at that index. Tapping a row passes its adapter position, which is the
 * level, to onFilterPicked. That notifies the listener and closes the sheet. The listener is set
 * only by Companion.newInstance.
 */
package com.iot.app.dialogs;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.mvp.notification.NotificationFilterView;
import app.ui.ids.ViewIds;

/**
 * Bottom sheet to filter the notifications by level: all (0), info (1), error (2) or warning (3);
 * the level in use is ticked. The pick goes to the listener, then the sheet closes.
 */
public final class NotificationFilterDialog extends BottomSheetDialogFragment {
    public static final Companion Companion = new Companion();
    private static final String LEVEL_KEY = "level";
    /**
     * CAPTIONS and BULLETS must keep the same length and order, because each row reads both arrays
     * at its own position.
     */
    private static final int[] CAPTIONS = {R.string.filter_all, R.string.filter_info, R.string.filter_error, R.string.filter_warning};
    /**
     * A 0 entry means the row has no bullet; only the "all" row uses it.
     */
    private static final int[] BULLETS = {0, R.drawable.bullet_filter_info, R.drawable.bullet_filter_error, R.drawable.bullet_filter_warning};
    private NotificationFilterView listener;
    /**
     * This is the index of the ticked row, taken from the level argument. A number outside 0..3
     * ticks no row.
     */
    private int selected;

    public final Companion getCompanion() {
        return Companion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_notification_filter, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the arguments or the key are missing, the level falls back to "", which is read as 0
        // ("all").
        String level = getArguments() != null ? getArguments().getString(LEVEL_KEY, "") : "";
        try {
            // For example, "2" ticks the error row, while "" gives 0.
            selected = level == null || level.isEmpty() ? 0 : Integer.parseInt(level);
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "abc", also falls back to the "all" row.
            selected = 0;
        }
        // getView is the layout that onCreateView inflated, so the list can be looked up here.
        RecyclerView filterList = (RecyclerView) getView().findViewById(ViewIds.recycler_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        filterList.setAdapter(new FilterAdapter());
    }

    /**
     * filterType is the row position, so it equals the level number: 0 all, 1 info, 2 error, 3
     * warning.
     */
    private void onFilterPicked(int filterType) {
        if (listener != null)
            listener.onFilterChange(filterType);
        // The sheet closes after every pick, even when no listener is set.
        dismiss();
    }

    public static final class Companion {
        private Companion() {
        }

        /** The listener gets the picked level; level is the one in use ("" for all). */
        public final NotificationFilterDialog newInstance(NotificationFilterView listener, String level) {
            NotificationFilterDialog dialog = new NotificationFilterDialog();
            // The listener is stored only in this field and is not put in the arguments Bundle.
            dialog.listener = listener;
            Bundle args = new Bundle();
            args.putString(LEVEL_KEY, level);
            dialog.setArguments(args);
            return dialog;
        }
    }

    private final class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {
        @Override
        public int getItemCount() {
            return CAPTIONS.length;
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_filter_row, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            ((TVRobotoRegular) holder.itemView.findViewById(ViewIds.txtFilterCaption)).setText(CAPTIONS[position]);
            ImageView bullet = (ImageView) holder.itemView.findViewById(ViewIds.imgIndicator);
            // The image is cleared for the "all" row because holders are reused. Without this, a
            // recycled row could keep another row's bullet.
            if (BULLETS[position] == 0) {
                bullet.setImageDrawable(null);
            } else {
                bullet.setImageResource(BULLETS[position]);
            }
            // INVISIBLE, rather than GONE, keeps the tick's space so every caption stays aligned.
            holder.itemView.findViewById(ViewIds.imgSelection).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private final class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FilterHolder(View itemView) {
            super(itemView);
            // The click listener goes on the row layout inside the item view.
            itemView.findViewById(ViewIds.layoutFilterRow).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the list is laying out. Such taps are
            // ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                onFilterPicked(getAdapterPosition());
        }
    }
}
