/*
 * Holds the title TextView of a header row.
 */
package com.belvinor.showwhat.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvinor.showwhat.R;

/**
 * Represents a section header in Concert's RecyclerView.
 */
class HeaderViewHolder extends RecyclerView.ViewHolder {

    TextView tvTitle;

    public HeaderViewHolder(View view) {
        super(view);
        // The view passed in must contain tv_concert_header_title, otherwise tvTitle is null.
        this.tvTitle = view.findViewById(R.id.tv_concert_header_title);
    }
}
