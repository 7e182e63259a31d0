// Stand-in for the Firebase Realtime Database (a Google service that can't be had here): value events.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
