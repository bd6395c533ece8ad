/*
 * Loads the photo list of the concert given in the intent into one shared list and shows it in a
 * three-column grid. The adapter is handed that list once. The database listener clears and
 * refills the same list, then tells the adapter to redraw. A tap on a cell comes back here through
 * the click listener and opens that photo's url in a web screen.
 */
package com.belvinor.showwhat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belvinor.showwhat.R;
import com.belvinor.showwhat.adapter.GalleryAdapter;
import com.belvinor.showwhat.helper.GalleryItemClickListener;
import com.belvinor.showwhat.model.Concert;
import com.belvinor.showwhat.model.Photo;

import java.util.ArrayList;

/**
 * The photos of the concert passed as the "concert" extra, read from concerts/<code>/gallery. A tap
 * opens a photo full size.
 */
public class ConcertGalleryActivity extends BaseActivity implements GalleryItemClickListener {

    /**
     * The adapter keeps this very list object, so it has to be changed in place; assigning a new
     * list here would leave the grid showing the old one.
     */
    ArrayList<Photo> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concert_gallery);

        final GalleryAdapter adapter = new GalleryAdapter(photos, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview_gallery);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        // Without this extra no listener is attached and the grid stays empty.
        Concert concert = (Concert) getIntent().getSerializableExtra("concert");
        if (concert != null) {
            // A value listener fires once with the node's current data and again on every later
            // change. Each call rebuilds the list from scratch, so removed photos disappear too.
            FirebaseDatabase.getInstance().getReference("concerts").child(concert.getCode()).child("gallery")
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            photos.clear();
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                photos.add(child.getValue(Photo.class));
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
        }
    }

    @Override
    public void onGalleryItemClickListener(int pos, Photo photo, ImageView imgView) {
        // PushWebActivity reads this "url" extra and loads it in its WebView.
        Intent intent = new Intent(this, PushWebActivity.class);
        intent.putExtra("url", photo.getUrl());
        startActivity(intent);
    }
}
