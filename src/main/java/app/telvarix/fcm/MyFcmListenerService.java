/*
 * Receives Firebase push messages and turns them into local notifications. Freshchat messages get
 * their own notification and are then handed to the Freshchat SDK. Every other message is read
 * field by field with defaults, announced to the app by a broadcast and an EventBus post, and
 * passed to sendNotification. That method picks a sound from the mode and event type, records
 * special alerts in the session and relaunches the app for them, then calls showNotification to
 * build the visible notification. The isPromotion field is set in onMessageReceived and read by
 * both later methods, so it must be set before they run.
 */
package app.telvarix.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.activity.BoltMainActivity;
import app.telvarix.eventBus.NotificationEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Set for each message in onMessageReceived. It is a field so that sendNotification and
     * showNotification see the value for the message being handled.
     */
    private boolean isPromotion = false;

    private SessionManager sessionManager;
    /**
     * These three fields are filled from every non-chat message, but they are saved to the session
     * only when the message is a promotion.
     */
    private String promotionTitle;
    private String promotionImagePath;
    private String description;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Fetched on every message because sendNotification and showNotification read settings
        // through this field.
        sessionManager = SessionManager.getInstance(getApplicationContext());
        if (Freshchat.isFreshchatNotification(remoteMessage)){
            Map<String, String> data = remoteMessage.getData();

            // Missing keys fall back to text built from the app name, so a chat message without a
            // body shows "Message from <app name> support".
            String message = data.containsKey("body") ? data.get("body").toString() : "Message from "+getString(R.string.app_name)+" support";
            String title = data.containsKey("user_name") ? data.get("user_name").toString() : getString(R.string.app_name)+" Support";

            // The local notification is posted before Freshchat processes the message.
            showFreshChatNotification(title, message);

            Freshchat.getInstance(this).handleFcmMessage(remoteMessage);
        }
        else {
            Map<String, String> data = remoteMessage.getData();
            // A message that has both a "custom" and a "grp" key is dropped here, with no
            // broadcast, event or notification.
            if (data.get("custom") != null && data.get("grp") != null){
                return;
            }
            // Each field below takes a default when its key is absent: mode becomes "normal",
            // deviceId becomes "0", and the rest become empty strings.
            String mode = data.containsKey("mode") ? data.get("mode").toString():"normal";

            String messageBody = data.containsKey("message") ? data.get("message").toString():"";
            description = data.containsKey("description") ? data.get("description").toString():"";
            promotionTitle = data.containsKey("title") ? data.get("title").toString():"";
            promotionImagePath = data.containsKey("imgPath") ? data.get("imgPath").toString():"";
            String deviceId = data.containsKey("deviceId") ? data.get("deviceId").toString() : "0";
            String notificationFixTime = data.containsKey("fixTime") ? data.get("fixTime").toString() : "";
            String eventType = data.containsKey("eventType") ? data.get("eventType").toString() : "";
            String commandResultType = data.containsKey("commandResult") ? data.get("commandResult").toString() : "";
            String trackerNumber = data.containsKey("vehicleName") ? data.get("vehicleName").toString() : "";


            // The device is looked up in the local Realm store by its numeric id, so deviceId must
            // parse as an int. Its name is saved as the last notified device.
            sessionManager.saveLastNotificationDeviceName(RealmManager.getInstance()
                    .getParticularDeviceResponse(Integer.parseInt(deviceId)).getName());

            // The broadcast and the EventBus post both fire before any notification is built, so
            // listeners hear of the message even if building it fails later.
            Intent intent = new Intent();
            intent.setAction("app.telvarix.helper.notification");
            sendBroadcast(intent);

            EventBus.getDefault().post(new NotificationEvent(MyConstants.UPDATE_NOTIFICATIONS));


            // The power-cut match is exact and case-sensitive, while the promotion match ignores
            // case, so "Promotion" and "PROMOTION" both count.
            Boolean isPowerCutAlert = eventType.equals(MyConstants.LIST_NOTIFICATION_TYPE_POWER_CUT);
            isPromotion = eventType.toLowerCase().equals("promotion");

            // A command result opens the main screen at once, with the result and the vehicle name
            // as extras. NEW_TASK is needed because a service has no task of its own. The
            // notification is still shown afterwards.
            if (eventType.equals(MyConstants.LIST_NOTIFICATION_TYPE_COMMAND_RESULT)) {
                Intent intentCommand = new Intent(this, BoltMainActivity.class);
                intentCommand.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentCommand.putExtra("settingMessage", commandResultType);
                intentCommand.putExtra("trackerNumMessage", trackerNumber);
                startActivity(intentCommand);

            }


            // The title is always the app name plus " Message". The payload's own title is used
            // only as the saved promotion title.
            sendNotification(getString(R.string.app_name)+" Message", messageBody, isPowerCutAlert, eventType, mode);
        }
    }



    /**
     * Posts the chat notification. On Android O and later it goes on a high-importance channel
     * whose id is "ID"; on older versions a plain builder is used.
     */
    private void showFreshChatNotification(String title, String message) {
        NotificationCompat.Builder mBuilder;
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, BoltMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // showNotification uses the same id, so a chat notification and an app notification
        // replace each other instead of stacking.
        final int NOTIFYID = 993993;

        //build notification

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("ID", "Name", importance);
            notificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), mChannel.getId());
        }
        else {
            mBuilder = new NotificationCompat.Builder(getApplicationContext());
        }

        notificationManager.notify(NOTIFYID, mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .build());
    }

    /**
     * Holds the last raw-resource sound URI built by sendNotification. It is not reset between
     * messages.
     */
    String uriSound;



    /**
     * Chooses the sound for a message, flags special alerts, then hands the visible notification
     * to showNotification. For example, mode "owl" with a non-command event selects spymode_sound
     * and sets isSpyMode.
     */
    public void sendNotification(String title, String message, Boolean isPowerCutAlert, String eventType, String mode) {

        // The package name comes from a helper and is used to build android.resource URIs for the
        // raw sound files.
        String packageName = BoltCommonMethods.checkAppandReturnPackageName(getApplicationContext());

        Intent intent = new Intent(this, BoltMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        boolean isSOS = false, isSpyMode = false;

        Uri sound = null;
        try {

            // The mode check ignores case. In "owl" or "parking" mode, only command results keep
            // the default tone.
            if (mode.toLowerCase().equals("owl") || mode.toLowerCase().equals("parking") ) {
                if (eventType.equals(MyConstants.LIST_NOTIFICATION_TYPE_COMMAND_RESULT)){
                    sound = RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_NOTIFICATION);
                }else {
                    isSpyMode = true;
                    uriSound = "android.resource://" + packageName + "/raw/spymode_sound";
                    sound = Uri.parse(uriSound);
                }
            } else {
                // Order matters here: a power-cut alert wins over an SOS event type.
                if (isPowerCutAlert){
                    uriSound = "android.resource://" + packageName + "/raw/powercut";
                    sound = Uri.parse(uriSound);
                }else  if (eventType.toLowerCase().equals("sos")){
                    isSOS = true;
                    uriSound = "android.resource://" + packageName + "/raw/sos_sound";
                    sound = Uri.parse(uriSound);
                }
                else{
                    sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // A tone chosen by the user and stored in the session replaces the default.
                    // Read access to it is granted to package app.telvarix.
                    if (!sessionManager.getNotificationSoundUri().equals("")){
                        sound = Uri.parse(sessionManager.getNotificationSoundUri());
                        grantUriPermission("app.telvarix", sound, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
            }

        }catch (Exception e){
            // Any exception while the sound is chosen falls back to the default notification tone.
            e.printStackTrace();
            sound = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION);

        }

        // Each special alert saves its sound and type to the session and relaunches the app. The
        // three blocks are not exclusive. A power-cut event in "owl" mode sets both flags, so the
        // type is written twice and ends as spy mode, and restartApp runs twice.
        if (isPowerCutAlert){
            sessionManager.setNewNotificationType(MyConstants.NOTIFICATION_TYPE_POWER_CUT);
            sessionManager.setCurrentNotificationSound(sound.toString());
            restartApp();
        }

        if (isSpyMode){
            sessionManager.setCurrentNotificationSound(sound.toString());
            sessionManager.setNewNotificationType(MyConstants.NOTIFICATION_TYPE_SPY_MODE);
            restartApp();
        }

        if (isSOS){
            sessionManager.setCurrentNotificationSound(sound.toString());
            sessionManager.setNewNotificationType(MyConstants.NOTIFICATION_TYPE_SOS);
            restartApp();
        }

        // Promotion details are saved for the relaunched app. A non-promotion message clears only
        // the flag; the saved image path stays, but showNotification uses it for promotions only.
        if (isPromotion){
            sessionManager.setIsPromotionTypeNotificationReceived(isPromotion);
            sessionManager.savePromotionInfoMessage(description);
            sessionManager.savePromotionInfoTitle(promotionTitle);
            sessionManager.savePromotionImagePath(promotionImagePath);
            restartApp();
        }else{
            sessionManager.setIsPromotionTypeNotificationReceived(false);
        }


        // The chosen sound is always passed on, even when it will not be set on the notification;
        // showNotification makes that choice.
        showNotification(title, message, sound, pendingIntent, isPowerCutAlert, isSpyMode);
    }

    /**
     * Starts the app's own launch activity from this service. NEW_TASK lets a non-activity context
     * start it, and CLEAR_TOP clears any activities above an existing instance.
     */
    private void restartApp(){
        Intent launchIntent = getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage( getApplicationContext().getPackageName() );
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getApplicationContext().startActivity(launchIntent);
    }

    /**
     * Builds and posts the visible notification, applying the user's silent setting and, for
     * promotions with an image path, a picture style.
     */
    private void showNotification(String title, String message, Uri sound,
                                  PendingIntent pendingIntent, Boolean isPowerCutAlert, boolean isSpyMode){
        NotificationCompat.Builder mBuilder;
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        final int NOTIFYID = 993993;

        //build notification

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When the silent setting is on, importance drops to low, so the channel makes no
            // sound.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            if (sessionManager.isNotificationToneSilent()){
                importance = NotificationManager.IMPORTANCE_LOW;
            }
            NotificationChannel mChannel;
            // The channel id is the sound URI string, so each distinct sound gets its own channel.
            // A channel's sound cannot be changed once the channel is created, so one id shared by
            // several sounds would keep only the first.
            mChannel = new NotificationChannel(sound.toString(), "Name", importance);

            if (sessionManager.isNotificationToneSilent()) {
                // Silent mode replaces that channel with a fixed "SILENT" channel whose sound is
                // cleared.
                mChannel = new NotificationChannel("SILENT", "Name", importance);
                mChannel.setSound(null, new AudioAttributes.Builder().build());
            }else if (!sessionManager.getNotificationSoundUri().equals("") && !sessionManager.isNotificationToneSilent() && !isPowerCutAlert && !isSpyMode) {
                mChannel.setSound(sound, new AudioAttributes.Builder().build());
            }


            notificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), mChannel.getId());
        } else {
            // Before Android O, sound and priority go on the builder. Silent mode gives low
            // priority and no sound. Otherwise every sound except the power-cut and spy-mode ones
            // is set, with default priority.
            mBuilder = new NotificationCompat.Builder(getApplicationContext());

            if (sessionManager.isNotificationToneSilent()){
                mBuilder.setPriority(Notification.PRIORITY_LOW);
            }else {
                if (!isSpyMode && !isPowerCutAlert) {
                    mBuilder.setSound(sound);
                }
                mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            }

        }

        // A promotion with a saved image path switches to the big-picture style. The image is
        // fetched synchronously on this thread.
        if (isPromotion && !sessionManager.getPromotionImagePath().isEmpty()){

            URL urlImage = null;
            try {
                // The saved path is appended to the base URL string as it is, with no separator
                // added.
                urlImage = new URL(RetrofitGenerator.baseUrl("https://bolt.server.example/")+sessionManager.getPromotionImagePath());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Bitmap picture = null;
            try (InputStream in = urlImage.openConnection().getInputStream()) {
                // A failed read leaves picture null, and the notification then has no picture.
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setLargeIcon(picture)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(picture)
                            .bigLargeIcon(null)
                            .setSummaryText(message))
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent);
        }else {

            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent);
        }

        // Because the id is fixed, each new notification replaces the previous one instead of
        // adding another.
        notificationManager.notify(NOTIFYID, mBuilder.build());
    }

}
