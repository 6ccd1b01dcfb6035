package app.telvarix.eventBus;

/**
 * Event telling the chat screen that the shared session has ended. Posted with
 * MyConstants.CHAT_EXIT_EVENT.
 */
public class ChatExitEvent {

    public ChatExitEvent(int event) {
    }
}
