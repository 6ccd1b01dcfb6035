/*
 * Stand-in for Firebase's FirebaseMessagingService (Firebase is not served by any registry): an
 * Android Service whose onMessageReceived the app overrides to handle a push message. There is no
 * push service; a test creates the service and calls onMessageReceived with a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called with each push message.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
