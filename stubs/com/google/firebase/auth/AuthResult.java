/*
 * Stand-in for Firebase Auth's AuthResult (Firebase is not served by any registry): the outcome
 * of a sign-in. The app only checks that the sign-in task succeeded.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
