package app.telvarix.interfaces;

/**
 * Told after a Realm write has been committed.
 */
public interface RealmDataUpdatedDelegate {

    void realmDataUpdated();
}
