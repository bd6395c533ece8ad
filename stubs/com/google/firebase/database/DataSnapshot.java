package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in (see FirebaseDatabase): the value at one location; a missing node has a null value. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /** Maps the children to the fields of the same names, as the service does for a bean. */
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(value), type);
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String key : Query.split(path)) {
            Object node = snapshot.value instanceof Map ? ((Map<?, ?>) snapshot.value).get(key) : null;
            snapshot = new DataSnapshot(key, node);
        }
        return snapshot;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
