package app.telvarix.interfaces;

/**
 * Told when an asynchronous request has finished, whatever its outcome.
 */
public interface AsyncDelegate {

    void getResult();
}
