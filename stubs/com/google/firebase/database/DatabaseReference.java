// Stand-in for the Firebase Realtime Database (a Google service that can't be had here): a path in
// the in-memory database.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** Stores the value (a bean as the map of its getters); null deletes. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(database, path);
    }
}
