// Stand-in for Firebase Realtime Database, which cannot be had here: one in-memory tree for the
// process, with only the members the app calls.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One node of the tree: its value, its children by key and the listeners to its value. */
public class DatabaseReference {
    private final Map<String, DatabaseReference> children = new HashMap<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private Object value;

    DatabaseReference() {
    }

    public synchronized DatabaseReference child(String key) {
        return children.computeIfAbsent(key, k -> new DatabaseReference());
    }

    /**
     * Tells only this node's listeners, before returning; real writes also reach ancestors'
     * listeners.
     */
    public void setValue(Object value) {
        List<ValueEventListener> told;
        synchronized (this) {
            this.value = value;
            told = new ArrayList<>(listeners);
        }
        for (ValueEventListener listener : told) {
            listener.onDataChange(new DataSnapshot(value));
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Object current;
        synchronized (this) {
            listeners.add(listener);
            current = value;
        }
        // Hears the current value at once here.
        listener.onDataChange(new DataSnapshot(current));
        return listener;
    }

    public synchronized void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
