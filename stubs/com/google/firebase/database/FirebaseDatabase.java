/*
 * Stand-in for Firebase's FirebaseDatabase (Firebase is not served by any registry): the entry
 * to one in-memory realtime database shared by every reference in the process (see
 * DatabaseTree). Nothing leaves the process.
 */
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * A reference to the root of the database.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }
}
