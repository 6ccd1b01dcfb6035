/*
 * Stand-in for Realm's RealmAsyncTask (Realm's library runs only on Android): the handle that
 * Realm.executeTransactionAsync returns. The stand-in runs the transaction before returning, so
 * there is nothing left to cancel.
 */
package io.realm;

public interface RealmAsyncTask {
}
