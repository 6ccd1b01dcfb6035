package app.telvarix.eventBus;

/**
 * Event telling the chat screen that the shared session has ended. Posted with
 * MyConstants.CHAT_EXIT_EVENT.
 */
public class ChatExitEvent {

    private int event;

    public ChatExitEvent(int event) {
        this.event = event;
    }
}
