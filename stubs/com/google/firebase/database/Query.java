// Stand-in for the Firebase Realtime Database (a Google service that can't be had here): a location
// with an optional orderByChild/equalTo filter; children come in key order, as Firebase orders
// children whose sort values are equal.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only one orderByChild/equalTo pair is kept in this stub: a second orderByChild replaces the
 * first and drops equalTo, where Firebase throws. Without orderByChild, equalTo filters nothing
 * here, while Firebase then matches by priority.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        database.deliver(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (orderByChild != null && equalTo != null && value instanceof Map) {
            Map<String, Object> matching = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get(orderByChild) : null;
                if (equalTo.equals(child)) {
                    matching.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            value = matching.isEmpty() ? null : matching;
        }
        return new DataSnapshot(database, value);
    }
}
