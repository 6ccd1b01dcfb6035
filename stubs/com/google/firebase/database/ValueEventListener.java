/*
 * Stand-in for Firebase's ValueEventListener (Firebase is not served by any registry): given the
 * data of a node of the in-memory database. Calls arrive on the main looper.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
