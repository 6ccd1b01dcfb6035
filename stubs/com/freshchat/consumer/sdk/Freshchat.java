/*
 * Stand-in for the Freshchat support-chat SDK's Freshchat class (not served by any registry).
 * There is no chat service to reach: the stand-in keeps what the app gives it (config, user,
 * notification config, push token) for the life of the process, showConversations only shows a
 * toast saying the chat is not available, and handleFcmMessage has no conversation to update.
 * A push message counts as a chat message when its data has "source" = "freshchat".
 */
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;

public class Freshchat {

    private static Freshchat instance;

    private FreshchatConfig config;
    private FreshchatUser user;
    private FreshchatNotificationConfig notificationConfig;
    private String pushRegistrationToken;

    private Freshchat() {
    }

    /**
     * The one instance of the process (the context is not needed by the stand-in).
     */
    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    /**
     * The user last set, or a new empty user.
     */
    public FreshchatUser getUser() {
        if (user == null) {
            user = new FreshchatUser();
        }
        return user;
    }

    public void setUser(FreshchatUser user) {
        this.user = user;
    }

    public void setNotificationConfig(FreshchatNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public void setPushRegistrationToken(String token) {
        this.pushRegistrationToken = token;
    }

    /**
     * Opens no chat screen: there is no chat service. Shows a short toast instead.
     */
    public static void showConversations(Context context) {
        Toast.makeText(context, "Support chat is not available", Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the message's data says it comes from the chat service ("source" = "freshchat").
     */
    public static boolean isFreshchatNotification(RemoteMessage remoteMessage) {
        return "freshchat".equals(remoteMessage.getData().get("source"));
    }

    /**
     * Would update the conversation the message belongs to; there is none here, so nothing happens.
     */
    public void handleFcmMessage(RemoteMessage remoteMessage) {
    }
}
