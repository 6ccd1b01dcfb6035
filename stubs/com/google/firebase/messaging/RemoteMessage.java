/*
 * Stand-in for Firebase's RemoteMessage (Firebase is not served by any registry): a push message
 * and its data. There is no push service, so messages are made with the constructor, e.g. in a
 * test: new RemoteMessage(data), then service.onMessageReceived(message).
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    /**
     * The message's data pairs.
     */
    public Map<String, String> getData() {
        return data;
    }
}
