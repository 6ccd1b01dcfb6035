package app.telvarix.fcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.telvarix.R;
import app.telvarix.helper.MediaPlayerVibrator;
import app.telvarix.managers.SessionManager;

/**
 * Acts on the alert that MyFcmListenerService stored before relaunching the app: for a power cut,
 * an SOS or a spy-mode alert it plays the stored alert sound in a loop and shows a dialog; OK
 * stops the sound and clears the stored type. BoltMainActivity calls showIfPending when it opens.
 */
public class StoredNotificationAlert {

    private StoredNotificationAlert() {
    }

    public static void showIfPending(final Activity activity) {
        final SessionManager sessionManager = SessionManager.getInstance(activity.getApplicationContext());
        String type = sessionManager.getNewNotificationType();
        int title;
        if ("PowerCut".equals(type)) {
            title = R.string.alert_title_power_cut;
        } else if ("SOS".equals(type)) {
            title = R.string.alert_title_sos;
        } else if ("SpyMode".equals(type)) {
            title = R.string.alert_title_spy_mode;
        } else {
            return;
        }

        MediaPlayerVibrator.getInstance(activity.getApplicationContext()).start(true);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(title))
                .setMessage(sessionManager.getLastNotificationDeviceName())
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MediaPlayerVibrator.getInstance(activity.getApplicationContext()).stop();
                        sessionManager.setNewNotificationType("");
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
