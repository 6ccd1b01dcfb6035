package app.telvarix.interfaces;

/**
 * Told when one load/unload record has been sent, or has failed and waits to be sent again.
 */
public interface SendLoadUnloadDelegate {

    void loadUnloadCompleted();
}
