/*
 * Stand-in for Firebase's FirebaseInstanceId (Firebase is not served by any registry): holds
 * this app instance's push token. getToken makes a random token the first time and returns it
 * until deleteInstanceId drops it; the next getToken then makes a new one.
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

public class FirebaseInstanceId {

    private static final String TOKEN_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final Random random = new SecureRandom();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The current token: an 11-character id, ':' and 140 random characters.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = randomString(11) + ":" + randomString(140);
        }
        return token;
    }

    /**
     * Drops the token. Declared as the caller expects; the in-memory stand-in never fails.
     */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }

    private String randomString(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
        }
        return builder.toString();
    }
}
