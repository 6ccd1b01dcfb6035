/*
 * Feeds hand-built FCM data maps to MyFcmListenerService and reads back the notification posted
 * under one fixed id. Each check covers the notification's channel, texts and picture, along with
 * what SessionManager records about the latest push. StoredNotificationAlert reads the session
 * fields a push writes. So a push followed by showIfPending tests the stored-alert path, and
 * pressing OK must clear those fields. A separate test runs the token-refresh service and polls
 * StandInServer's users until the new token arrives. Since every push is read under the same id,
 * each check sees the notification from the push just made.
 */
package app.telvarix.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.ImageView;

import app.telvarix.SignedIn;
import app.telvarix.activity.AppDriver;
import app.telvarix.activity.BoltMainActivity;
import app.telvarix.managers.SessionManager;
import app.telvarix.standin.SeedData;
import app.telvarix.standin.StandInServer;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Push messages and the token refresh: each kind of push gives its notification on the channel
 * of its sound, a command result opens the main screen with its text, the stored alert is shown
 * when the app opens, and a new token reaches the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Every notification in these tests is looked up under this single id, whatever its kind.
     */
    private static final int NOTIFICATION_ID = 993993;
    /**
     * Prefix of the raw-resource sound URIs. Channel ids here are these URIs, so each sound has
     * its own channel.
     */
    private static final String RAW = "android.resource://app.telvarix/raw/";

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void eachPushKindGivesItsNotificationWithItsSound() {
        Context context = SignedIn.owner();
        SessionManager session = SessionManager.getInstance(context);

        // A kind's channel id is its sound's URI. The session records a type name of its own:
        // powerCut becomes PowerCut.
        assertEquals(RAW + "powercut", push(data("eventType", "powerCut", "message", "Power cut on MH12 AB 1001")).getChannelId());
        assertEquals("PowerCut", session.getNewNotificationType());

        assertEquals(RAW + "sos_sound", push(data("eventType", "SOS", "message", "SOS")).getChannelId());
        assertEquals("SOS", session.getNewNotificationType());

        // With mode set to owl, an ignition event is filed as SpyMode with the spy-mode sound, and
        // that sound also becomes the session's current notification sound.
        assertEquals(RAW + "spymode_sound", push(data("mode", "owl", "eventType", "ignitionOn", "message", "Moved")).getChannelId());
        assertEquals("SpyMode", session.getNewNotificationType());
        assertEquals(RAW + "spymode_sound", session.getCurrentNotificationSound(context));

        Notification plain = push(data("eventType", "ignitionOff", "message", "Ignition off"));
        // An event kind with no sound of its own uses the system's default notification sound URI
        // as its channel.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString(), plain.getChannelId());
        assertEquals("Ignition off", plain.extras.getString(Notification.EXTRA_TEXT));

        // A promotion carries a picture that is fetched from the server.
        Notification promotion = push(data("eventType", "promotion", "message", "Offer", "title", "Offer", "imgPath", "promotions/offer.png"));
        // push returns straight after onMessageReceived, so the fetched picture must already be on
        // the posted notification by then.
        assertNotNull(promotion.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("promotions/offer.png", session.getPromotionImagePath());
        // A later plain alert shows its own text, not the saved promotion picture.
        Notification after = push(data("eventType", "ignitionOn", "message", "Ignition on"));
        // The ordinary alert uses big-text style: the message is in EXTRA_BIG_TEXT and no picture
        // extra is set.
        assertNull(after.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Ignition on", after.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // A support-chat push gets its own notification.
        Notification chat = push(data("source", "freshchat", "body", "Hello from support", "user_name", "Support"));
        // The chat push carries a source key and no eventType. It takes its title from user_name
        // and its text from body, on the channel named ID.
        assertEquals("ID", chat.getChannelId());
        assertEquals("Support", chat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello from support", chat.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void commandResultOpensTheMainScreenWithItsText() {
        SignedIn.owner();
        // No notification is checked here. The application context starts BoltMainActivity, whose
        // extras carry the result text and the vehicle name.
        push(data("eventType", "commandResult", "commandResult", "RTMP,ON,IN OK", "vehicleName", "MH12 EF 3003"));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BoltMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("RTMP,ON,IN OK", main.getStringExtra("settingMessage"));
        assertEquals("MH12 EF 3003", main.getStringExtra("trackerNumMessage"));
    }

    @Test
    public void storedAlertIsShownWhenTheAppOpensAndClearedOnOk() {
        Context context = SignedIn.owner();
        push(data("eventType", "powerCut", "message", "Power cut"));
        // A plain Activity hosts the dialog, so the alert's content comes only from the session
        // values the push stored.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        StoredNotificationAlert.showIfPending(screen);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the OK handler posted before the session is read.
        // The type must then be the empty string, not null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SessionManager.getInstance(context).getNewNotificationType());

        // A promotion shows its saved title, message and picture until it is dismissed.
        push(data("eventType", "promotion", "title", "Monsoon offer", "description", "Half price", "imgPath", "promotions/offer.png"));
        StoredNotificationAlert.showIfPending(screen);
        final AlertDialog promotion = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Monsoon offer", shadowOf(promotion).getTitle().toString());
        assertEquals("Half price", shadowOf(promotion).getMessage().toString());
        // The picture reaches the dialog's ImageView after the dialog is shown, so the test polls
        // for a drawable instead of checking at once.
        AppDriver.waitFor("the picture", () -> ((ImageView) shadowOf(promotion).getView()).getDrawable() != null);
        promotion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK must clear the flag that marks a promotion as waiting.
        assertFalse(SessionManager.getInstance(context).isPromotionTypeNotificationReceived());
    }

    @Test
    public void tokenRefreshReachesTheServer() {
        final Context context = SignedIn.owner();
        // Only the service is built, and onTokenRefresh is called by hand. The token compared is
        // whatever FirebaseInstanceId returns afterwards.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        final String token = FirebaseInstanceId.getInstance().getToken();
        AppDriver.waitFor("the token on the server", new AppDriver.Condition() {
            @Override
            public boolean met() {
                synchronized (StandInServer.class) {
                    // The server's user entry under 1 must carry the new token before the wait
                    // ends.
                    return token.equals(StandInServer.state().users.get(1).pushToken);
                }
            }
        });
        // The refresh also fills the session's country code and username. The country code is
        // polled because it is not there at once, and the username is checked only after that
        // wait.
        AppDriver.waitFor("the country code", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return "+91".equals(SessionManager.getInstance(context).getCountryCode());
            }
        });
        assertEquals(SeedData.OWNER_EMAIL, SessionManager.getInstance(context).getUsername());
    }

    /**
     * Builds a fresh service for every message and delivers the map by a direct call. It then
     * returns what the notification manager holds under NOTIFICATION_ID.
     */
    private static Notification push(Map<String, String> data) {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NOTIFICATION_ID);
    }

    /**
     * Turns alternating key and value arguments into a map, so an odd count fails on the missing
     * value. deviceId is always set to 1, overwriting any value passed in. For example,
     * data("eventType", "SOS") gives {eventType=SOS, deviceId=1}.
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        data.put("deviceId", "1");
        return data;
    }
}
