package io.github.luizgrp.sectionedrecyclerviewadapter;

/** Stand-in (see SectionedRecyclerViewAdapter): a section with no loading or failed state. */
public abstract class StatelessSection extends Section {

    public StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}
