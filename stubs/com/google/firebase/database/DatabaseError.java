/*
 * Stand-in for Firebase's DatabaseError (Firebase is not served by any registry). The in-memory
 * database never fails, so no error is ever made: listeners get null where one could be given.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
