package app.telvarix.eventBus;

/**
 * Event telling the chat screen that a received message has been stored. Posted with
 * MyConstants.MESSAGE_EVENT.
 */
public class MessageEvent {

    private int event;

    public MessageEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
