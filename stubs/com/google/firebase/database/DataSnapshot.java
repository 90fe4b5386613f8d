// Stand-in for Firebase Realtime Database, which cannot be had here: one in-memory tree for the
// process, with only the members the app calls.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * Returns the object as set, where real snapshots give converted values.
     */
    public Object getValue() {
        return value;
    }
}
