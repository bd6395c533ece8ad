package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the SectionedRecyclerViewAdapter library (not served by any registry here): a
 * RecyclerView adapter over sections, each visible one showing its header and then its items.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> tags = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();

    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        tags.add(tag);
        sections.add(section);
        return tag;
    }

    /**
     * An unknown tag throws IndexOutOfBoundsException here, where the library returns null.
     */
    public Section getSection(String tag) {
        return sections.get(tags.indexOf(tag));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.size();
        }
        return count;
    }

    /** Two view types a section: its header (even) and its items (odd). */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (position < section.size()) {
                return 2 * i + (section.hasHeader() && position == 0 ? 0 : 1);
            }
            position -= section.size();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections) {
            if (position < section.size()) {
                if (section.hasHeader()) {
                    if (position == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    position--;
                }
                section.onBindItemViewHolder(holder, position);
                return;
            }
            position -= section.size();
        }
    }
}
