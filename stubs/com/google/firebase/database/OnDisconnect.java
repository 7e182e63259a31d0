// Stand-in for the Firebase Realtime Database (a Google service that can't be had here): a write the
// server keeps for when this client's connection drops.
package com.google.firebase.database;

import java.util.List;

public class OnDisconnect {
    private final FirebaseDatabase database;
    private final List<String> path;

    OnDisconnect(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public void setValue(Object value) {
        database.writeOnDisconnect(path, value);
    }
}
