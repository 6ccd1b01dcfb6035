/*
 * Stand-in for Firebase Auth's FirebaseAuth (Firebase is not served by any registry). There is no
 * sign-in service to reach: an anonymous sign-in always succeeds at once, which is all the
 * in-memory database of this stand-in needs.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * A task that has already succeeded; its listeners are called on the main looper.
     */
    public Task<AuthResult> signInAnonymously() {
        return Tasks.forResult(new AuthResult() {
        });
    }
}
