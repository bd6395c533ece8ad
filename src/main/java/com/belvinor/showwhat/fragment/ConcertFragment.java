/*
 * Shows two sectioned lists, live concerts and upcoming shows, read from the realtime database
 * node "concert_list" and split by each child's "type" value, "concert" or "show". onCreateView
 * builds one sectioned adapter with a section for each list field, so filling a list and calling
 * notifyDataSetChanged updates the screen. Each value listener rebuilds its list and toggles its
 * section's visibility whenever data changes. onDestroyView detaches both listeners, so
 * onCreateView must have run first to set the references and listeners.
 */
package com.belvinor.showwhat.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belvinor.showwhat.R;
import com.belvinor.showwhat.helper.ConcertSection;
import com.belvinor.showwhat.model.Concert;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;

public class ConcertFragment extends Fragment {
    private static final String ARG_PAGE = "arg_page";

    /**
     * Handed to the sections in onCreateView and refilled in place with clear() and add(), never
     * reassigned, so each section keeps the list it was given.
     */
    ArrayList<Concert> concerts = new ArrayList<Concert>();
    ArrayList<Concert> shows = new ArrayList<Concert>();

    FirebaseDatabase database;
    DatabaseReference refConcert;
    DatabaseReference refShows;
    /**
     * Kept so onDestroyView can detach the same listener objects that were registered.
     */
    ValueEventListener concertListener, showListener;

    SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Tags returned by addSection, used to look a section up again when its visibility changes.
     */
    String sectionTagConcert;
    String sectionTagUpcoming;

    /**
     * The page number goes into the arguments bundle, which Android restores when it recreates the
     * fragment; onCreateView reads it back from there.
     */
    public static ConcertFragment newInstance(int page) {
        ConcertFragment fragment = new ConcertFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Relies on the fragment having been built through newInstance, which is what sets the
        // arguments.
        int mPage = getArguments().getInt(ARG_PAGE);
        View view = inflater.inflate(R.layout.fragment_concert, container, false);

        sectionAdapter = new SectionedRecyclerViewAdapter();

        // Get string resource and set section/ part name
        Configuration configuration = new Configuration(getActivity().getResources().getConfiguration());
        // Each title is looked up by resource name and read through a context built from a copy of
        // the current configuration, so the header text follows the active locale.
        String packageName = getActivity().getPackageName();
        int resId = getActivity().getResources().getIdentifier("live", "string", packageName);
        String stringLive = getActivity().createConfigurationContext(configuration).getResources().getString(resId);   // Return "Live" (or other)
        int resIdUpcoming = getActivity().getResources().getIdentifier("upcoming", "string", packageName);
        String stringUpcoming = getActivity().createConfigurationContext(configuration).getResources().getString(resIdUpcoming);

        // The sections are added in this order, live first and upcoming second, and both hold a
        // reference to this fragment.
        sectionTagConcert = sectionAdapter.addSection(new ConcertSection(this, concerts, stringLive));
        sectionTagUpcoming = sectionAdapter.addSection(new ConcertSection(this, shows, stringUpcoming));

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_concert);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(sectionAdapter);

        // Placeholder entry, replaced once the database delivers the concert list
        Concert placeholder = new Concert (
                "mr-everyone-concert-10",
                "Mr. Everyone Concert 10",
                "Mr. Everyone Concert 10",
                "香港體育館(紅館)",
                "Hong Kong Coliseum",
                "https://storage.googleapis.com/YOUR_BUCKET/mr-everyone-concert-10.png?GoogleAccessId=YOUR_SERVICE_ACCOUNT&Expires=1714262400&Signature=YOUR_SIGNATURE&generation=1556459545220070",
                "5月17、18日 20:15",
                "17,18 May 2019 20:15"
        );

        // The placeholder stays visible only until the first concert snapshot arrives, because
        // that callback clears the list before refilling it.
        concerts.add(placeholder);
        sectionAdapter.notifyDataSetChanged();


        // Firebase Realtime Database
        database = FirebaseDatabase.getInstance();
        // Both references point at the same node; only the equalTo filter on "type" separates
        // concerts from shows.
        refConcert = database.getReference("concert_list");
        refShows = database.getReference("concert_list");

        // Fires once with the current matching children and again on every change until the view
        // is destroyed, each time with the full result. That is why the list is cleared and
        // rebuilt rather than appended to.
        concertListener = refConcert.orderByChild("type").equalTo("concert").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                concerts.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    // Each matching child is mapped onto a Concert by field name.
                    Concert concert = data.getValue(Concert.class);
                    concerts.add(concert);
                }
                sectionAdapter.notifyDataSetChanged();

                // Hide sectionHeader if no data
                if (concerts.size() == 0) {
                    // An empty result, for example zero children with type "concert", hides the
                    // whole Live section including its header, and the next non-empty result shows
                    // it again.
                    sectionAdapter.getSection(sectionTagConcert).setVisible(false);
                } else {
                    sectionAdapter.getSection(sectionTagConcert).setVisible(true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Capture failed
            }
        });

        showListener = refShows.orderByChild("type").equalTo("show").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                shows.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    Concert show = data.getValue(Concert.class);
                    shows.add(show);
                }
                sectionAdapter.notifyDataSetChanged();

                // Hide sectionHeader if no data
                if (shows.size() == 0) {
                    // Same rule for the Upcoming section: no matching show children means the
                    // section and its header are hidden.
                    sectionAdapter.getSection(sectionTagUpcoming).setVisible(false);
                } else {
                    sectionAdapter.getSection(sectionTagUpcoming).setVisible(true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Capture failed
            }
        });
        // Upcoming section stays hidden until show data arrives
        sectionAdapter.getSection(sectionTagUpcoming).setVisible(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same queries are rebuilt here as in onCreateView, so the listeners registered there
        // are removed and stop writing into the lists once the view is gone.
        refConcert.orderByChild("type").equalTo("concert").removeEventListener(concertListener);
        refShows.orderByChild("type").equalTo("show").removeEventListener(showListener);
    }
}
