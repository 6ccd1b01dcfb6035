/*
 * Turns each connectivity broadcast into an InternetStatus event on the default EventBus, so
 * subscribers learn the state without handling broadcasts themselves.
 */
package app.telvarix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.telvarix.eventBus.InternetStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by screens for connectivity changes; posts whether a network is connected as an
 * InternetStatus event.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as offline;
        // neither throws.
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        boolean connected = networkInfo != null && networkInfo.isConnected();
        // Posts on every broadcast even when the state has not changed, so subscribers may receive
        // the same status more than once.
        EventBus.getDefault().post(new InternetStatus(connected, connected ? "Internet Available" : "Internet Not Available!"));
    }
}
