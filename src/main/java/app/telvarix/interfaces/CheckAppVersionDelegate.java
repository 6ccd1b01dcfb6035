package app.telvarix.interfaces;

/**
 * Told when the store and forced-update versions have been saved in the session.
 */
public interface CheckAppVersionDelegate {

    void checkAppVersion();
}
