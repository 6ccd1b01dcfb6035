/*
 * Stand-in for Realm's RealmModel (Realm's library runs only on Android): the marker interface of
 * every class the in-memory store of this stand-in can hold.
 */
package io.realm;

public interface RealmModel {
}
