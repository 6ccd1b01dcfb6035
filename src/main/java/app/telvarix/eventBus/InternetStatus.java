package app.telvarix.eventBus;

/**
 * Event reporting whether the server could be reached, with a message to show.
 */
public class InternetStatus {

    private boolean status;

    private String message;

    public InternetStatus(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public boolean getStatus() {
        return status;
    }
}
