package com.belvinor.showwhat.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.showwhat.R;

/**
 * Represents an item in Concert's RecyclerView.
 */
class ConcertItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so the section can attach a click listener to the whole row.
     */
    final View rootView;
    TextView tvTitle;
    TextView tvVenue;
    TextView tvDatetime;
    ImageView imgThumbnail;

    public ConcertItemViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        // Views are looked up once per holder, and each field's type must match the view declared
        // in adapter_row_concert_item.
        this.tvTitle = rootView.findViewById(R.id.tv_concert_item_title);
        this.tvVenue = rootView.findViewById(R.id.tv_concert_item_venue);
        this.tvDatetime = rootView.findViewById(R.id.tv_concert_item_datetime);
        this.imgThumbnail = rootView.findViewById(R.id.img_concert_item_thumbnail);
    }
}
