package app.telvarix.eventBus;

/**
 * Event about the notifications list: new data, none, a failed request, or the progress to dismiss.
 * Posted with MyConstants.UPDATE_NOTIFICATIONS, ZERO_NOTIFICATIONS, NOTIFICATION_REQUEST_FAILURE or
 * DISMISS_PROGRESS.
 */
public class NotificationEvent {

    private int event;

    public NotificationEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
