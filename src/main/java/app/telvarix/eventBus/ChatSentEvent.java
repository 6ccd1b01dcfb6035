package app.telvarix.eventBus;

/**
 * Event telling the chat screen that a message has been sent. Posted with
 * MyConstants.CHAT_SENT_EVENT.
 */
public class ChatSentEvent {

    private int event;

    public ChatSentEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
