package com.google.firebase.database;

/** Stand-in (see FirebaseDatabase): a failed read. The in-memory tree never fails one. */
public class DatabaseError {
}
