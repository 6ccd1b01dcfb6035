/*
 * Exercises the owner's settings screens through Robolectric: marker and colour preferences,
 * ringtone and language, help routing by country code, the push switch, alert filters, the profile
 * name, an SMS configuration command and subscription renewal. Each test starts activities through
 * AppDriver and acts through click, so posted work runs. It then checks SessionManager,
 * RealmManager or StandInServer state. Every read or change of StandInServer state holds the lock
 * on StandInServer.class. tearDown closes the activities and puts the default locale back to US,
 * since the language test changes it for the whole process.
 */
package app.telvarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.SignedIn;
import app.telvarix.boltPojos.BoltNotificationFilterPojo;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.standin.StandInServer;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * App settings, profile, SMS commands and the subscription renewal against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Plates loaded only by the tests that need them; the tanker's subscription is the one left
     * expired by renewal.
     */
    private static final String TRUCK = "MH12 CD 2002";
    private static final String TANKER = "MH12 KL 6006";

    private final AppDriver app = new AppDriver();
    /**
     * context and session belong to the signed-in owner and are set again before each test.
     */
    private Context context;
    private SessionManager session;

    @Before
    public void setUp() {
        context = SignedIn.owner();
        session = SessionManager.getInstance(context);
    }

    /** Clicks and runs what the click posted. */
    static void click(View view) {
        // performClick alone leaves handlers posted to the main looper unrun; idling runs them, so
        // the assertions see their effect.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        app.close();
        // Picking a language changes Locale's default, which outlives the activity; setting it
        // back keeps later tests in English.
        Locale.setDefault(Locale.US);
    }

    private static void typeInDialog(String text) {
        // Takes the newest alert dialog, so it must be called right after the click that opened
        // the text dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void markerLabelToggleChangesWhatTheMapReads() {
        // Reads the current value, so the check holds whatever state the toggle started in.
        boolean before = session.isMarkerLabelVisible();
        BoltAppSettingsActivity settings = app.start(BoltAppSettingsActivity.class, new Intent());
        click(settings.findViewById(R.id.toggle_showMarkerLabel));
        assertEquals(!before, session.isMarkerLabelVisible());
        click(settings.findViewById(R.id.toggle_showMarkerCluster));
        // One click must leave clustering off.
        assertFalse(session.isMarkerClusterEnabled());
        // The colour bar's far end picks the palette's last colour.
        ChangeVehicleColorActivity colour = app.start(ChangeVehicleColorActivity.class, new Intent());
        SeekBar bar = colour.findViewById(R.id.colorSeekBar);
        // The bar's maximum picks the palette's last colour.
        bar.setProgress(bar.getMax());
        click(colour.findViewById(R.id.setPreferences));
        assertEquals(Color.parseColor("#FFFA741D"), session.getOnlineVehicleColorCode());
        // Saved again without moving the bar, the colour and the bar's place stay.
        click(app.start(ChangeVehicleColorActivity.class, new Intent()).findViewById(R.id.setPreferences));
        assertEquals(Color.parseColor("#FFFA741D"), session.getOnlineVehicleColorCode());
        assertEquals(bar.getMax(), session.getColorSeekBarPosition());
    }

    @Test
    public void toneAndLanguagePersist() {
        BoltAppSettingsActivity settings = app.start(BoltAppSettingsActivity.class, new Intent());
        click(settings.findViewById(R.id.text_selectedTone));
        // The tone row opens the ringtone picker for a result; the result is fed back by hand
        // because no picker runs.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        click(settings.findViewById(R.id.languagePopup));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 is the second language entry; its handler is called directly instead of through a
        // shown popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));

        // A new screen shows what was saved, not what the old screen set on its own views.
        BoltAppSettingsActivity again = app.start(BoltAppSettingsActivity.class, new Intent());
        assertEquals(tone.toString(), session.getNotificationSoundUri());
        assertNotEquals(context.getString(R.string.text_default_tone), ((TextView) again.findViewById(R.id.text_selectedTone)).getText().toString());
        assertEquals("हिन्दी", ((TextView) again.findViewById(R.id.text_language)).getText().toString());
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertEquals("भाषा", label(again));
        // Logout keeps the language.
        session.clearSharedPref();
        assertEquals("hi", session.getLanguagePreference());
        // English brings the English text back.
        click(again.findViewById(R.id.languagePopup));
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 switches back to English; the next screen's label must read in English again.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals("Language", label(app.start(BoltAppSettingsActivity.class, new Intent())));
    }

    /** The language row's label. */
    private static String label(Activity settings) {
        // The label is the first child view of the language row.
        return ((TextView) ((ViewGroup) settings.findViewById(R.id.languagePopup)).getChildAt(0)).getText().toString();
    }

    @Test
    public void helpOpensTheContactsForIndiaAndTheChatOtherwise() {
        // With +91 the help click opens the contacts screen; with another code it starts no
        // activity, as the null check below shows.
        session.saveCountryCode("+91");
        // Opens the main screen on the tools fragment, where layout_help lives.
        BoltMainActivity main = app.start(BoltMainActivity.class, new Intent()
                .putExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG, MyConstants.INTENT_EXTRA_VALUE_BOLT_TOOLS));
        click(main.findViewById(R.id.layout_help));
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        session.saveCountryCode("+44");
        click(main.findViewById(R.id.layout_help));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pushOffCallsTheStandInAndClearsTheToken() {
        // Gives user 1 on the server the device's current token, so turning push off has a token
        // to clear.
        final String token = FirebaseInstanceId.getInstance().getToken();
        synchronized (StandInServer.class) {
            StandInServer.state().users.get(1).pushToken = token;
        }
        BoltAppSettingsActivity settings = app.start(BoltAppSettingsActivity.class, new Intent());
        assertTrue(settings.mNotificationSwitch.isChecked());
        // Unchecking sends the request; the test waits until the saved choice is off.
        click(settings.mNotificationSwitch);
        AppDriver.waitFor("push off", () -> !session.getNotificationChoice());
        synchronized (StandInServer.class) {
            assertEquals("", StandInServer.state().users.get(1).pushToken);
        }
        // The device's own token must change too, not only the server's copy.
        assertNotEquals(token, FirebaseInstanceId.getInstance().getToken());
    }

    /** The stand-in no longer has the owner's ignition-on type, so switching it off is refused. */
    @Test
    public void refusedAlertSwitchIsNotKept() {
        BoltNotificationFilterActivity filters = app.start(BoltNotificationFilterActivity.class, new Intent());
        final RecyclerView list = filters.findViewById(R.id.list_switchNotificationAlert);
        // Seven alert types means the list is loaded; the type is then removed on the server so
        // the next change on it fails.
        AppDriver.waitFor("the alert types", () -> list.getAdapter().getItemCount() == 7);
        synchronized (StandInServer.class) {
            StandInServer.state().notificationTypes.values().removeIf(type -> type.userId == 1 && type.type.equals("ignitionOn"));
        }
        final String ignitionOn = context.getString(R.string.text_ignition_on);
        // The toggle asks for confirmation, and the positive button sends the change.
        click(AppDriver.row(list, ignitionOn).findViewById(R.id.toggle_notificationAlertSwitch));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitFor("the refusal", () -> ShadowToast.showedToast(context.getString(R.string.toast_request_failed_try_again)));
        // After the refusal the toggle shows on again, so the list does not keep a change the
        // server refused.
        assertTrue(((ToggleButton) AppDriver.row(list, ignitionOn).findViewById(R.id.toggle_notificationAlertSwitch)).isChecked());

        // a later change that goes through saves the whole list
        click(AppDriver.row(list, context.getString(R.string.text_alarm)).findViewById(R.id.toggle_notificationAlertSwitch));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitFor("the change", () -> ShadowToast.showedToast(context.getString(R.string.toast_changes_successfully_done)));
        // After a change that succeeds, every saved filter except commandResult has web on; the
        // message names the failing type.
        for (BoltNotificationFilterPojo filter : session.getNotificationFilterData()) {
            assertEquals(filter.getType(), !filter.getType().equals("commandResult"), filter.isWeb());
        }
    }

    @Test
    public void profileChangeReachesTheStandIn() {
        BoltProfileActivity profile = app.start(BoltProfileActivity.class, new Intent());
        // Tapping the name opens a text dialog, which typeInDialog fills and confirms.
        click(profile.findViewById(R.id.text_name));
        typeInDialog("Fleet Owner");
        // Waits for the saved name before checking the server's copy and the shown label.
        AppDriver.waitFor("the new name", () -> session.getName().equals("Fleet Owner"));
        synchronized (StandInServer.class) {
            assertEquals("Fleet Owner", StandInServer.state().users.get(1).name);
        }
        assertEquals("Fleet Owner", ((TextView) profile.findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void centreNumberSmsGoesToTheTrackerPhone() {
        // Loads only the truck, so the vehicle picker lists it.
        SignedIn.loadVehicles(context, TRUCK);
        BoltConfigurationActivity configuration = app.start(BoltConfigurationActivity.class, new Intent());
        click(configuration.findViewById(R.id.text_searchedItemConfiguration));
        AlertDialog vehicles = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the item whose text is the truck's plate; if none matches, nothing is picked and
        // the SMS checks fail.
        for (int i = 0; i < vehicles.getListView().getCount(); i++) {
            if (TRUCK.equals(vehicles.getListView().getItemAtPosition(i))) {
                shadowOf(vehicles).clickOnItem(i);
            }
        }
        click(configuration.findViewById(R.id.layout_setCenterNumber));
        typeInDialog("9876500000");
        // The SMS is only started as an intent: it goes to the tracker's number with its country
        // prefix, and the body wraps the typed number in the command text.
        Intent sms = shadowOf(configuration).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+919800000022", sms.getDataString());
        assertEquals("CENTER,A,9876500000#", sms.getStringExtra("sms_body"));
        // The typed number is also stored locally as the device's centerNumber, keyed by device
        // id.
        assertEquals("9876500000", RealmManager.getInstance().getInformationOfDevice(SignedIn.deviceId(TRUCK), "centerNumber"));
    }

    @Test
    public void renewLeavesAnExpiredSubscriptionExpired() {
        SignedIn.loadVehicles(context, TANKER);
        final String tanker = String.valueOf(SignedIn.deviceId(TANKER));
        // The expiry details arrive after the vehicles are loaded, so the test waits for the
        // tanker's entry.
        AppDriver.waitFor("the extras", () -> RealmManager.getInstance().getVehicleSubscriptionExpiryDetails().containsKey(tanker));
        // The info screen shows the vehicle selected in the session.
        session.setSelectedDeviceId(Integer.parseInt(tanker));
        BoltVehicleInfoActivity info = app.start(BoltVehicleInfoActivity.class, new Intent());
        String expiry = ((TextView) info.findViewById(R.id.text_subscriptionExpiryDate)).getText().toString();

        click(info.findViewById(R.id.text_renewSubscription));
        // Renewing without payment only shows a toast: the entry stays, and the shown date and the
        // server's date are unchanged.
        assertEquals(context.getString(R.string.toast_renewal_not_paid), ShadowToast.getTextOfLatestToast());
        assertTrue(RealmManager.getInstance().getVehicleSubscriptionExpiryDetails().containsKey(tanker));
        assertEquals(expiry, ((TextView) info.findViewById(R.id.text_subscriptionExpiryDate)).getText().toString());
        synchronized (StandInServer.class) {
            assertEquals(expiry, StandInServer.state().extras.get(Integer.parseInt(tanker)).get("subscriptionExpiryDate").getAsString());
        }
    }
}
