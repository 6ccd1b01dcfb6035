/*
 * Stand-in for Realm's RealmObject (Realm's library runs only on Android): the base class of the
 * app's models. An object returned by a query is the stored row itself, so its setters change the
 * store; deleteFromRealm removes it and makes isValid false.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** True while this instance is a row of the store (transient: never copied or serialised). */
    transient boolean realmManaged;

    /** True once this instance was deleted from the store, or added by a cancelled transaction. */
    transient boolean realmDeleted;

    /**
     * False once the object was deleted from the store. Objects not in the store are valid.
     */
    public boolean isValid() {
        return !realmDeleted;
    }

    /**
     * Removes this row from the store.
     */
    public void deleteFromRealm() {
        RealmStore.INSTANCE.delete(this);
    }
}
