/*
 * Supplies one section of a sectioned RecyclerView: a header row showing the given title, then one
 * row per Concert in the given list. Each row shows the concert's name, venue and date time in the
 * current locale's language, plus a photo that Glide loads. Clicking a row starts
 * ConcertDetailActivity with that concert as an extra. The section holds no state beyond its
 * constructor arguments, so each bind reads the list directly.
 */
package com.belvinor.showwhat.helper;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.belvinor.showwhat.R;
import com.belvinor.showwhat.activity.ConcertDetailActivity;
import com.belvinor.showwhat.model.Concert;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

/**
 * Section with a header for a list of Concerts.
 */
public class ConcertSection extends StatelessSection {

    /**
     * The constructor replaces this empty list with its argument, so passing null makes the first
     * size() call throw NullPointerException.
     */
    ArrayList<Concert> itemList = new ArrayList<>();
    String header;
    /**
     * Glide.with(fragment) ties each image load to this fragment's lifecycle.
     */
    Fragment fragment;

    public ConcertSection(Fragment fragment, ArrayList<Concert> itemList, String header) {
        // Item rows inflate adapter_row_concert_item, the layout whose view IDs
        // ConcertItemViewHolder looks up.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.adapter_row_concert_item)
                .headerResourceId(R.layout.adapter_row_concert_header)
                .build());
        this.fragment = fragment;
        // The list is kept by reference, so later changes to it show up in the rows, but only once
        // the adapter is notified.
        this.itemList = itemList;
        this.header = header;
    }

    @Override
    public int getContentItemsTotal() {
        // Counts item rows only; the header is not included, and an empty list gives zero.
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ConcertItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because getItemViewHolder builds a ConcertItemViewHolder for every item
        // view of this section.
        final ConcertItemViewHolder itemHolder = (ConcertItemViewHolder) holder;

        final Concert concert = itemList.get(position);

        itemHolder.tvTitle.setText(concert.getName());
        itemHolder.tvVenue.setText(concert.getVenue());
        itemHolder.tvDatetime.setText(concert.getDatetime());

        // Only this concert gets a placeholder thumbnail while its photo loads
        if (concert.getCode().equals("mr-everyone-concert-10")) {
            Glide.with(fragment).load(concert.getPhoto())
                    .placeholder(R.drawable.concert_thumbnail)
                    .into(itemHolder.imgThumbnail);
        } else {
            Glide.with(fragment).load(concert.getPhoto())
                    .into(itemHolder.imgThumbnail);
        }

        // The listener is set again on every bind, so a recycled row opens the concert bound to it
        // now and not an earlier one.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ConcertDetailActivity.class);
                // Concert implements Serializable, so the whole object travels in the Intent and
                // the detail screen gets its own copy.
                intent.putExtra("concert", concert);
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The cast holds because getHeaderViewHolder always builds a HeaderViewHolder.
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(header);
    }
}
