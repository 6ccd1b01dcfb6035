package app.telvarix.eventBus;

/**
 * Event telling the chat screen whether another user of the session is typing.
 */
public class UserTypingStatus {

    private boolean isTyping;

    public UserTypingStatus(boolean isTyping) {
        this.isTyping = isTyping;
    }

    public boolean isTyping() {
        return isTyping;
    }
}
