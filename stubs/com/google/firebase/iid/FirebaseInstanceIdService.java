/*
 * Stand-in for Firebase's FirebaseInstanceIdService (Firebase is not served by any registry): an
 * Android Service whose onTokenRefresh the app overrides to pass a new push token on. Nothing
 * calls it on its own; a test can create the service and call onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the push token changes.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
