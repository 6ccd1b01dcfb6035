package app.telvarix.eventBus;

/**
 * Event telling the tools tab that the user configuration has been stored. Posted with
 * MyConstants.USER_CONFIG_UPDATE_EVENT.
 */
public class UserConfigUpdateEvent {

    private int event;

    public UserConfigUpdateEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
