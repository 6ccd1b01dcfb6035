package app.telvarix.fcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.helper.MediaPlayerVibrator;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Acts on the alert that MyFcmListenerService stored before relaunching the app: for a power cut,
 * an SOS or a spy-mode alert it plays the stored alert sound in a loop and shows a dialog; OK
 * stops the sound and clears the stored type. A promotion's saved title, message and picture are
 * shown too, and dismissing them clears the promotion flag. BoltMainActivity calls showIfPending
 * when it opens.
 */
public class StoredNotificationAlert {

    private StoredNotificationAlert() {
    }

    public static void showIfPending(final Activity activity) {
        final SessionManager sessionManager = SessionManager.getInstance(activity.getApplicationContext());
        if (sessionManager.isPromotionTypeNotificationReceived()) {
            ImageView picture = new ImageView(activity);
            Glide.with(activity).load(RetrofitGenerator.baseUrl("https://bolt.server.example/") + sessionManager.getPromotionImagePath())
                    .apply(RequestOptions.overrideOf(Target.SIZE_ORIGINAL)).into(picture);
            new AlertDialog.Builder(activity)
                    .setTitle(sessionManager.getPromotionInfoTitle())
                    .setMessage(sessionManager.getPromotionInfoMessage())
                    .setView(picture)
                    .setPositiveButton(activity.getString(R.string.alert_btn_ok), null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            sessionManager.setIsPromotionTypeNotificationReceived(false);
                        }
                    })
                    .show();
        }
        String type = sessionManager.getNewNotificationType();
        int title;
        if (MyConstants.NOTIFICATION_TYPE_POWER_CUT.equals(type)) {
            title = R.string.alert_title_power_cut;
        } else if (MyConstants.NOTIFICATION_TYPE_SOS.equals(type)) {
            title = R.string.alert_title_sos;
        } else if (MyConstants.NOTIFICATION_TYPE_SPY_MODE.equals(type)) {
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
