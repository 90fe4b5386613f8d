// Stand-in for Firebase Realtime Database, which cannot be had here: one in-memory tree for the
// process, with only the members the app calls.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
