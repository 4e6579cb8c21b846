/*
 * Supplies one titled section of BLE scan results to a sectioned RecyclerView adapter. The section
 * library sizes the section with getContentItemsTotal, wraps inflated views through
 * getHeaderViewHolder and getItemViewHolder, then calls the bind methods: the header shows the
 * title and each row binds one BLEScanInfo from the list held by reference.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.net.api.Logger;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import com.renviza.shorelineioticast.DataClass.BLEScanInfo;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;

public final class BleScanSectionAdapter extends Section {

    private String title;
    private ArrayList<BLEScanInfo> bleScanInfoList;

    public BleScanSectionAdapter(String title, ArrayList<BLEScanInfo> bleScanInfoList,
                                 Context mContext) {
        super(createSectionParameters());
        this.title = title;
        this.bleScanInfoList = bleScanInfoList;
    }

    /**
     * Static because it runs inside the super(...) call, before any instance field can be used; it
     * sets the row and header layouts.
     */
    private static SectionParameters createSectionParameters() {
        SectionParameters.Builder builder = SectionParameters.builder();
        builder.itemResourceId(R.layout.section_ex1_item);
        builder.headerResourceId(R.layout.section_ex1_header);
        return builder.build();
    }

    @Override
    public int getContentItemsTotal() {
        // Logs on every call, and the library may ask for the count often.
        Logger.log("TITLEE: " + title + " ,BLE sizee : " + bleScanInfoList.size());
        // Row positions given to onBindItemViewHolder are section-relative, so they index this
        // same list from 0 to size - 1.
        return bleScanInfoList.size();
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The cast holds because getHeaderViewHolder always builds a TitleViewHolder.
        TitleViewHolder headerHolder = (TitleViewHolder) holder;
        headerHolder.getTitleView().setText(title);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        BleScanItemViewHolder itemHolder = (BleScanItemViewHolder) holder;
        itemHolder.bind(bleScanInfoList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new BleScanItemViewHolder(view);

    }

    /**
     * Returns the held list itself, so changes made through it show up once the RecyclerView is
     * notified.
     */
    public ArrayList<BLEScanInfo> getBleScanInfoList() {
        return bleScanInfoList;
    }
}
