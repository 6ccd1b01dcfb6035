/*
 * Can be filled field by field through the setters, starting from the empty constructor, or in one
 * step from a stored MessagesRealm. All four values are plain strings with no checks.
 */
package app.telvarix.boltPojos;

import app.telvarix.realmModels.MessagesRealm;

/**
 * One chat message of a shared session: sender, text and time.
 */
public class ChatPojo {

    private String senderID;

    private String senderName;

    private String text;

    private String time;

    /**
     * Leaves every field null until the setters run.
     */
    public ChatPojo() {
    }

    /**
     * Copies the four stored values; the argument must not be null.
     */
    public ChatPojo(MessagesRealm messagesRealm) {
        this.senderID = messagesRealm.getSenderID();
        this.senderName = messagesRealm.getSenderName();
        this.text = messagesRealm.getText();
        this.time = messagesRealm.getTime();
    }

    public String getSenderID() {
        return senderID;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
