/*
 * Stand-in for Realm's Realm class (Realm's library runs only on Android): a handle on the
 * in-memory store (RealmStore) that every instance of the process shares for the life of the
 * process. Nothing is written to disk and no init call is needed.
 *
 * executeTransaction runs the transaction on the calling thread holding the store's lock; if it
 * throws, every change it made is undone and the exception is rethrown. executeTransactionAsync
 * does the same, also on the calling thread, before it returns: then it calls OnSuccess, or
 * OnError with the exception after undoing the changes (without an OnError the exception is
 * rethrown, as Realm would throw it on its background thread).
 */
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class Realm implements Closeable {

    private final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * A new handle on the process-wide store. Closing it leaves the store and the other handles
     * as they are.
     */
    public static Realm getDefaultInstance() {
        return new Realm(RealmStore.INSTANCE);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        store.begin();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            store.cancel();
            throw e;
        }
        store.commit();
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        try {
            executeTransaction(transaction);
        } catch (Throwable e) {
            if (onError == null) {
                throw e;
            }
            onError.onError(e);
            return new RealmAsyncTask() {
            };
        }
        if (onSuccess != null) {
            onSuccess.onSuccess();
        }
        return new RealmAsyncTask() {
        };
    }

    /**
     * Stores the object: replaces the fields of the row with the same primary key, or adds a copy
     * as a new row. The object given stays detached.
     */
    public void insertOrUpdate(RealmModel object) {
        store.insertOrUpdate((RealmObject) object);
    }

    /**
     * Like insertOrUpdate, and returns the stored row.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return (E) store.insertOrUpdate((RealmObject) object);
    }

    /**
     * Detached copies of the rows: changing them does not change the store.
     */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(store.deepCopy(object));
        }
        return copies;
    }

    /**
     * A detached copy of the row.
     */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return store.deepCopy(realmObject);
    }

    /**
     * Nothing to release: the store lives as long as the process.
     */
    @Override
    public void close() {
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
