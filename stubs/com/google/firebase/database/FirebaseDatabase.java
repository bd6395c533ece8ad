package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database, a server that can't be had here: one JSON tree held in
 * memory in this process. Listeners are called on the main thread after the call that adds them or
 * changes the data, as the real service calls them.
 */
public class FirebaseDatabase {

    /** Children in the service's order: integer keys first, by value, then the rest by name. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Map.Entry<Query, ValueEventListener>> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void update(List<String> base, Map<String, Object> values) {
        List<List<String>> changed = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(Query.split(entry.getKey()));
            Map<String, Object> parent = root;
            for (String key : path.subList(0, path.size() - 1)) {
                Object child = parent.get(key);
                if (!(child instanceof Map)) {
                    child = new TreeMap<String, Object>(KEY_ORDER);
                    parent.put(key, child);
                }
                parent = (Map<String, Object>) child;
            }
            String last = path.get(path.size() - 1);
            if (entry.getValue() == null) {
                // Removing a node's last child leaves an empty map behind, so the parent reads as
                // an empty value rather than the null the service gives for a childless node.
                parent.remove(last);
            } else {
                parent.put(last, copy(entry.getValue()));
            }
            changed.add(path);
        }
        for (Map.Entry<Query, ValueEventListener> registration : listeners) {
            for (List<String> path : changed) {
                if (overlaps(registration.getKey().path, path)) {
                    deliver(registration.getKey(), registration.getValue());
                    break;
                }
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        if (keep) {
            listeners.add(new AbstractMap.SimpleEntry<>(query, listener));
        }
        deliver(query, listener);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).getValue() == listener && listeners.get(i).getKey().path.equals(path)) {
                listeners.remove(i);
            }
        }
    }

    private static void deliver(final Query query, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(query.snapshot());
            }
        });
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** Stores maps sorted as the service orders them. */
    private static Object copy(Object value) {
        // Only maps are copied; a list or bean is stored as the very object given, where the
        // service turns it into child nodes that child and getChildren could reach.
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) {
                    map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
                }
            }
            return map;
        }
        return value;
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
