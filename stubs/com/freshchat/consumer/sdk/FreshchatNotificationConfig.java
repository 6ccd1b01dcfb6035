/*
 * Stand-in for the Freshchat SDK's FreshchatNotificationConfig (not served by any registry): how
 * chat notifications would look (sound, icons, priority) and which activity opens when the chat
 * is left.
 */
package com.freshchat.consumer.sdk;

public class FreshchatNotificationConfig {

    private boolean notificationSoundEnabled;
    private int smallIcon;
    private int largeIcon;
    private String activityOnFinish;
    private int priority;

    public FreshchatNotificationConfig() {
    }

    public FreshchatNotificationConfig setNotificationSoundEnabled(boolean notificationSoundEnabled) {
        this.notificationSoundEnabled = notificationSoundEnabled;
        return this;
    }

    public FreshchatNotificationConfig setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public FreshchatNotificationConfig setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public FreshchatNotificationConfig launchActivityOnFinish(String activityClassName) {
        this.activityOnFinish = activityClassName;
        return this;
    }

    public FreshchatNotificationConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
