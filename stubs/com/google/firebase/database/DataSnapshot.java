// Stand-in for the Firebase Realtime Database (a Google service that can't be had here): the data
// at a location when it was read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final FirebaseDatabase database;
    private final Object value;

    DataSnapshot(FirebaseDatabase database, Object value) {
        this.database = database;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    /** Reads a bean back through its no-argument constructor and setters, as Firebase does. */
    public <T> T getValue(Class<T> type) {
        return value == null ? null : database.mapper.convertValue(value, type);
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(database, value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(database, child));
            }
        }
        return children;
    }
}
