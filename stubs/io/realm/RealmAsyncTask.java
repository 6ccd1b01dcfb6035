/*
 * Stand-in for Realm's RealmAsyncTask (Realm is not served by any registry): the handle that
 * Realm.executeTransactionAsync returns. The stand-in runs the transaction before returning, so
 * there is nothing left to cancel.
 */
package io.realm;

public interface RealmAsyncTask {
}
