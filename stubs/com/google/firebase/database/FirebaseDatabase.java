// Stand-in for the Firebase Realtime Database (a Google service that can't be had here): the whole
// database in this process's memory. Beans are stored as maps made from their getters and read back
// through their setters, as Firebase does; ".info/connected" is true until goOffline(), which makes
// the kept onDisconnect writes; listeners are called on the main looper after the write, as the real
// client calls them later.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final List<String> CONNECTED = Arrays.asList(".info", "connected");
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ValueEventListener, Query> listened = new LinkedHashMap<>();
    private final Map<List<String>, Object> onDisconnectWrites = new LinkedHashMap<>();
    private Object root;

    private FirebaseDatabase() {
        root = put(null, CONNECTED, 0, true);
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The connection drops: the kept onDisconnect writes are made and ".info/connected" turns false. */
    public synchronized void goOffline() {
        for (Map.Entry<List<String>, Object> entry : onDisconnectWrites.entrySet()) {
            write(entry.getKey(), entry.getValue());
        }
        onDisconnectWrites.clear();
        write(CONNECTED, false);
    }

    public void goOnline() {
        write(CONNECTED, true);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void write(List<String> path, Object value) {
        Object converted = toStored(value);
        synchronized (this) {
            root = put(root, path, 0, converted);
            for (Map.Entry<ValueEventListener, Query> entry : listened.entrySet()) {
                if (overlaps(entry.getValue().path, path)) {
                    deliver(entry.getValue(), entry.getKey());
                }
            }
        }
    }

    synchronized void writeOnDisconnect(List<String> path, Object value) {
        onDisconnectWrites.put(path, toStored(value));
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        listened.put(listener, query);
    }

    private Object toStored(Object value) {
        return value == null ? null : mapper.convertValue(value, Object.class);
    }

    void deliver(final Query query, final ValueEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(query.snapshot());
            }
        });
    }

    // Copies each map along the path, so a snapshot already handed out never changes.
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        Object child = put(copy.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            copy.remove(path.get(index));
        } else {
            copy.put(path.get(index), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }
}
