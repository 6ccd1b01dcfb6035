/*
 * Stand-in for Firebase's DatabaseReference (Firebase is not served by any registry): a path in
 * the in-memory database that every reference of the process shares (DatabaseTree). Writes take
 * effect at once; listener and completion calls are posted to the main looper, in the order the
 * changes were made.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DatabaseReference {

    /** Push key digits, in ASCII order so that keys sort as they were made. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandomDigits = new int[12];

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /**
     * The reference to a node below this one; the path may hold several keys split by '/'.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(Collections.unmodifiableList(childPath));
    }

    /**
     * A reference to a new child with a unique key. Keys made later sort after keys made earlier.
     * Nothing is written.
     */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    /**
     * The last key of the path (null for the root).
     */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Replaces the node's data. A Map becomes child nodes (null values and empty maps are left
     * out), a String or Boolean is kept, whole numbers are stored as Long and other numbers as
     * Double, and any other object is stored as a map of its fields. Null removes the node.
     */
    public Task<Void> setValue(Object value) {
        DatabaseTree.INSTANCE.write(path, value);
        return Tasks.forResult(null);
    }

    /**
     * Removes the node and its children, then calls the listener on the main looper.
     */
    public void removeValue(final CompletionListener listener) {
        DatabaseTree.INSTANCE.write(path, null);
        DatabaseTree.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    /**
     * Listens to the node's children: onChildAdded comes first for each child already there, then
     * for each change. Returns the listener.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        DatabaseTree.INSTANCE.addChildListener(path, listener);
        return listener;
    }

    /**
     * Stops the listener's calls for this node, including those not delivered yet.
     */
    public void removeEventListener(ChildEventListener listener) {
        DatabaseTree.INSTANCE.removeChildListener(path, listener);
    }

    /**
     * Calls the listener once, on the main looper, with the node's data at that moment.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        DatabaseTree.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(getKey(), DatabaseTree.INSTANCE.read(path)));
            }
        });
    }

    /**
     * Eight digits of the time in milliseconds, then twelve random digits; within the same
     * millisecond the random part of the previous key is counted up by one.
     */
    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = lastRandomDigits.length - 1;
            while (i >= 0 && lastRandomDigits[i] == 63) {
                lastRandomDigits[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandomDigits[i]++;
            }
        } else {
            for (int i = 0; i < lastRandomDigits.length; i++) {
                lastRandomDigits[i] = RANDOM.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now = now / 64;
        }
        StringBuilder key = new StringBuilder(new String(time));
        for (int digit : lastRandomDigits) {
            key.append(PUSH_CHARS.charAt(digit));
        }
        return key.toString();
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
