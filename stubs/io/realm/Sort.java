/*
 * Stand-in for Realm's Sort (Realm is not served by any registry): the direction of
 * RealmResults.sort.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
