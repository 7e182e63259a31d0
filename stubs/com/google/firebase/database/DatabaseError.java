// Stand-in for the Firebase Realtime Database (a Google service that can't be had here): a refused
// read; the in-memory database refuses none.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
