/*
 * Stand-in for Realm's RealmModel (Realm is not served by any registry): the marker interface of
 * every class the in-memory store of this stand-in can hold.
 */
package io.realm;

public interface RealmModel {
}
