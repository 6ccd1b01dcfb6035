/*
 * Stand-in for Realm's Sort (Realm's library runs only on Android): the direction of
 * RealmResults.sort.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
