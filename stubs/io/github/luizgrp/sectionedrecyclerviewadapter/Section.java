/*
 * Headers and items only; footers and the loading, failed and empty states are not imitated.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Stand-in (see SectionedRecyclerViewAdapter): a header and its items; invisible, it shows nothing. */
public abstract class Section {

    final Integer itemResourceId;
    final Integer headerResourceId;
    private boolean visible = true;

    public Section(SectionParameters parameters) {
        itemResourceId = parameters.itemResourceId;
        headerResourceId = parameters.headerResourceId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    boolean hasHeader() {
        return headerResourceId != null;
    }

    /** The rows this section takes in the adapter. */
    int size() {
        return visible ? (hasHeader() ? 1 : 0) + getContentItemsTotal() : 0;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);
}
