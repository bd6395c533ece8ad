package com.google.firebase.database;

/** Stand-in (see FirebaseDatabase): called with the data at a location. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
