/*
 * Realm row caching one chat message, built from a ChatPojo and its key; the sender, text and time
 * are read back through getters.
 */
package app.telvarix.realmModels;

import app.telvarix.boltPojos.ChatPojo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored chat message, one row per message key (the Firebase push key).
 */
public class MessagesRealm extends RealmObject {

    /**
     * The caller supplies this key; it does not come from the pojo. Storing a message under a key
     * that already exists targets that same row instead of adding another.
     */
    @PrimaryKey
    private String msgKey;

    private String senderID;

    private String senderName;

    private String text;

    private String time;

    public MessagesRealm() {
    }

    public MessagesRealm(ChatPojo pojo, String msgKey) {
        this.msgKey = msgKey;
        this.senderID = pojo.getSenderID();
        this.senderName = pojo.getSenderName();
        this.text = pojo.getText();
        // The time is kept as the pojo's text, unparsed.
        this.time = pojo.getTime();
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
}
