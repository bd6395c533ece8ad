package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in (see FirebaseDatabase): a location in the tree, optionally narrowed to the children
 * whose child {@code orderBy} equals a value.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    /**
     * Without equalTo the children keep key order, where the service would sort them by this
     * child's value.
     */
    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    /** Stops calling the listener for this location. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = database.read(path);
        if (equalTo != null && value instanceof Map) {
            Map<String, Object> matching = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                Object field = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
                // Compares as text, so a number 5 matches "5" and a missing field matches "null",
                // unlike the service.
                if (equalTo.equals(String.valueOf(field))) {
                    matching.put((String) child.getKey(), child.getValue());
                }
            }
            value = matching;
        }
        return new DataSnapshot(key, value);
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeAll(Arrays.asList(""));
        return keys;
    }
}
