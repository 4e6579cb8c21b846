// Stand-in for the sectioned RecyclerView adapter library's Section (not served here).
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One block of rows in a SectionedRecyclerViewAdapter: a header row (when its parameters name a
 * header layout) followed by its items. Positions given to the item binder start at zero for the
 * section's first item.
 */
public abstract class Section {

    private final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    int getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    int getItemResourceId() {
        return parameters.itemResourceId;
    }

    /** Rows this section takes in the list: its header, if any, and its items. */
    int getSectionItemsTotal() {
        // Counts no footer row and no loading, failed or empty-state row, unlike the library.
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }
}
