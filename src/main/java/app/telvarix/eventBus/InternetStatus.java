package app.telvarix.eventBus;

/**
 * Event reporting whether the server could be reached.
 */
public class InternetStatus {

    private boolean status;

    public InternetStatus(boolean status, String message) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
