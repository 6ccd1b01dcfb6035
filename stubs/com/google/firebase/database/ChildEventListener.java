/*
 * Stand-in for Firebase's ChildEventListener (Firebase is not served by any registry): told of
 * the children of a node of the in-memory database being added, changed or removed. Calls arrive
 * on the main looper.
 */
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
