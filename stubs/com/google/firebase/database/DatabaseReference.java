package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in (see FirebaseDatabase): a path in the tree that can be written. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        this(database, split(path));
    }

    private DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String path) {
        List<String> keys = new ArrayList<>(this.path);
        keys.addAll(split(path));
        return new DatabaseReference(database, keys);
    }

    /** Sets each key (a child name or a path such as "a/b") to its value; other children stay. */
    public void updateChildren(Map<String, Object> values) {
        database.update(path, values);
    }
}
