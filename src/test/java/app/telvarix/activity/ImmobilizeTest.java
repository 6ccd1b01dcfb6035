/*
 * Drives BoltImmobilizeActivity and BoltConfirmImmobilizeActivity under Robolectric against
 * StandInServer. Each test taps a switch or button, confirms the alert dialog and waits through
 * AppDriver for the server's answer. It then checks the SessionManager state the screens share:
 * the spy-mode flag, the immobilized-id list stored as a string such as "[5,7]", the failure list
 * and the parking-mode ids. It also checks the device attributes held on the server. setUp loads
 * CAR and BUS for the owner context, and device ids come from SignedIn.deviceId.
 */
package app.telvarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.SignedIn;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.OwlModeOff;
import app.telvarix.standin.StandInServer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Immobilize, "mobilize all", parking mode and the four-digit confirmation against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmobilizeTest {

    private static final String CAR = "MH12 AB 1001";
    private static final String TRUCK = "MH12 CD 2002";
    /**
     * The bus is the vehicle whose commands the server refuses, so it is where the failure paths
     * run.
     */
    private static final String BUS = "MH12 GH 4004";

    private final AppDriver app = new AppDriver();
    private Context context;
    /**
     * Shared by the screens and the OwlModeOff calls, so the tests both seed and check state
     * through it.
     */
    private SessionManager session;

    @Before
    public void setUp() {
        context = SignedIn.owner();
        session = SessionManager.getInstance(context);
        SignedIn.loadVehicles(context, CAR);
        SignedIn.loadVehicles(context, BUS);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private static JsonObject attributes(int deviceId) {
        synchronized (StandInServer.class) {
            // The copy is taken inside the lock so later reads do not see the server changing the
            // attributes under them.
            return StandInServer.state().devices.get(deviceId).attributes.deepCopy();
        }
    }

    private static void clickYes() {
        // Accepts whichever alert dialog was shown last, so each call must follow the click that
        // opens the matching dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void immobilizedVehicleMovesToTheImmobilizedList() {
        final BoltImmobilizeActivity screen = app.start(BoltImmobilizeActivity.class, new Intent());
        // row returns a freshly bound holder view, so the switch inside it carries the adapter's
        // real listener for CAR.
        AppDriver.row(screen.findViewById(R.id.list_mobilizedVehicleList), CAR)
                .findViewById(R.id.toggle_immobilizeVehicleSwitch).performClick();
        clickYes();
        final int car = SignedIn.deviceId(CAR);
        AppDriver.waitFor("the immobilized list", new AppDriver.Condition() {
            @Override
            public boolean met() {
                RecyclerView list = screen.findViewById(R.id.list_immobilizeVehicleList);
                // The immobilized list may not exist or be visible until the screen swaps to it,
                // hence the null and isShown checks before looking for the row.
                return list != null && list.isShown() && AppDriver.row(list, CAR) != null;
            }
        });
        // Stopping one engine turns spy mode on and stores the car's id as the one-element list
        // "[car]".
        assertTrue(session.getSpyModeState());
        assertEquals("[" + car + "]", session.getImmobilizedVehicleList());
        assertTrue(attributes(car).get("immobilized").getAsBoolean());
    }

    /** The bus last reported 3 days ago, so the stand-in does not take its engineResume. */
    @Test
    public void mobilizeAllKeepsExactlyTheFailedVehicle() {
        final int car = SignedIn.deviceId(CAR);
        final int bus = SignedIn.deviceId(BUS);
        session.setSpyModeState(true);
        // Both ids are seeded as already immobilized, with spy mode on, before the screen opens.
        session.setImmobilizedVehicleList("[" + car + "," + bus + "]");
        BoltImmobilizeActivity screen = app.start(BoltImmobilizeActivity.class, new Intent());
        SettingsTest.click(screen.findViewById(R.id.img_mobilizeAllVehicles));
        clickYes();
        final String busFailed = BUS + " " + context.getString(R.string.toast_request_failure);
        AppDriver.waitFor("both answers", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // Both conditions are needed: the toast marks the bus answer, and an empty failure
                // list shows that the failures have been handled.
                return ShadowToast.showedToast(busFailed) && session.getImmobilizedFailureList().isEmpty();
            }
        });
        // The car's success removes it, leaving "[bus]"; with a vehicle still stopped, spy mode
        // stays on and one row remains.
        assertEquals("[" + bus + "]", session.getImmobilizedVehicleList());
        assertTrue(session.getSpyModeState());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.list_immobilizeVehicleList)).getAdapter().getItemCount());
        assertFalse(attributes(car).get("immobilized").getAsBoolean());
    }

    /** Engine stops append without checking, so an id can be stored twice: it goes whole. */
    @Test
    public void aVehicleStoredTwiceIsReleasedWhole() {
        final int car = SignedIn.deviceId(CAR);
        final int bus = SignedIn.deviceId(BUS);
        session.setSpyModeState(true);
        // The same id twice stands for the duplicate that repeated engine stops can store.
        session.setImmobilizedVehicleList("[" + car + "," + car + "]");
        BoltImmobilizeActivity screen = app.start(BoltImmobilizeActivity.class, new Intent());
        AppDriver.row(screen.findViewById(R.id.list_immobilizeVehicleList), CAR)
                .findViewById(R.id.toggle_immobilizeVehicleSwitch).performClick();
        clickYes();
        final String reactivated = CAR + " " + context.getString(R.string.toast_is_reactivated);
        AppDriver.waitFor("the engine resume", () -> ShadowToast.showedToast(reactivated));
        // Both copies go with one release, leaving an empty string, and with nothing stopped spy
        // mode turns off.
        assertEquals("", session.getImmobilizedVehicleList());
        assertFalse(session.getSpyModeState());

        // the task of "mobilize all": a success and a failure each take every copy
        final int[] answers = {0};
        session.setImmobilizedVehicleList("[" + car + "," + car + "]");
        // OwlModeOff takes the screen, the device id, the command and a callback run on its
        // answer; the car's success clears both copies.
        new OwlModeOff(screen, car, "engineResume", () -> answers[0]++).execute();
        AppDriver.waitFor("the car's answer", () -> answers[0] == 1);
        assertEquals("", session.getImmobilizedVehicleList());
        session.setImmobilizedVehicleList("[" + bus + "," + bus + "]");
        new OwlModeOff(screen, bus, "engineResume", () -> answers[0]++).execute();
        AppDriver.waitFor("the bus's answer", () -> answers[0] == 2);
        // A failure still removes both copies, leaving "[]", and moves both into the failure list
        // as "[bus,bus]".
        assertEquals("[]", session.getImmobilizedVehicleList());
        assertEquals("[" + bus + "," + bus + "]", session.getImmobilizedFailureList());
        // an answer other than 200 or 401 (here a 400 for a command the server doesn't know) fails too
        session.setImmobilizedVehicleList("[" + car + "]");
        new OwlModeOff(screen, car, "engineStart", () -> answers[0]++).execute();
        AppDriver.waitFor("the refusal", () -> answers[0] == 3);
        // The failure list is not cleared between calls, so the refused car is appended after the
        // two bus entries.
        assertEquals("[" + bus + "," + bus + "," + car + "]", session.getImmobilizedFailureList());
    }

    /** The bus is offline, so the stand-in takes neither command and each switch ends in the SMS offer. */
    @Test
    public void smsFallbackGoesToTheTrackersNumber() {
        final int bus = SignedIn.deviceId(BUS);
        BoltImmobilizeActivity screen = app.start(BoltImmobilizeActivity.class, new Intent());
        AppDriver.row(screen.findViewById(R.id.list_mobilizedVehicleList), BUS)
                .findViewById(R.id.toggle_immobilizeVehicleSwitch).performClick();
        // Confirms stopping the bus; the refused command then brings up the SMS offer.
        clickYes();
        final String stopFailed = BUS + " " + context.getString(R.string.toast_request_failure);
        AppDriver.waitFor("the SMS offer to stop", () -> ShadowToast.showedToast(stopFailed));
        // Accepting the SMS offer starts the SMS screen, whose intent assertSms reads.
        clickYes();
        assertSms(screen, "RELAY,1#");

        session.setSpyModeState(true);
        // Seeding the bus as immobilized before reopening the screen puts it in the immobilized
        // list for the resume path.
        session.setImmobilizedVehicleList("[" + bus + "]");
        screen = app.start(BoltImmobilizeActivity.class, new Intent());
        AppDriver.row(screen.findViewById(R.id.list_immobilizeVehicleList), BUS)
                .findViewById(R.id.toggle_immobilizeVehicleSwitch).performClick();
        clickYes();
        // The resume failure uses its own wording, built from two strings around the vehicle
        // number, unlike the stop failure above.
        final String resumeFailed = context.getString(R.string.toast_server_request_for) + " " + BUS + " "
                + context.getString(R.string.toast_try_mobilize_via_sms);
        AppDriver.waitFor("the SMS offer to resume", () -> ShadowToast.showedToast(resumeFailed));
        clickYes();
        assertSms(screen, "RELAY,0#");
    }

    private static void assertSms(Activity screen, String body) {
        // The SMS screen is started only after the dialog is accepted, so nextStarted waits for
        // its intent.
        Intent sms = AppDriver.nextStarted(screen);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SENDTO data must be the smsto: scheme with the tracker's number from the server's
        // seed.
        assertEquals("smsto:+919800000044", sms.getDataString());
        assertEquals(body, sms.getStringExtra("sms_body"));
    }

    /** Leaving the list while "mobilize all" runs: its last answer still ends the mode. */
    @Test
    public void mobilizeAllEndsAfterTheListIsLeft() {
        session.setSpyModeState(true);
        session.setImmobilizedVehicleList("[" + SignedIn.deviceId(CAR) + "]");
        BoltImmobilizeActivity screen = app.start(BoltImmobilizeActivity.class, new Intent());
        SettingsTest.click(screen.findViewById(R.id.img_mobilizeAllVehicles));
        clickYes();
        // Switching to the parking tab leaves the immobilized list while the mobilize-all answers
        // are still pending.
        SettingsTest.click(screen.findViewById(R.id.text_tabParkingMode));
        final String allDone = context.getString(R.string.toast_all_vehicles_immobilized);
        AppDriver.waitFor("the last answer", () -> ShadowToast.showedToast(allDone));
        // The last answer arrives after the list is left and must still turn spy mode off and
        // empty the stored list.
        assertFalse(session.getSpyModeState());
        assertEquals("", session.getImmobilizedVehicleList());
    }

    @Test
    public void parkingModeSwitchChangesTheStandIn() {
        BoltImmobilizeActivity screen = app.start(BoltImmobilizeActivity.class, new Intent());
        screen.findViewById(R.id.text_tabParkingMode).performClick();
        // The parking list is created only once the tab opens, so the test waits for the view to
        // exist.
        AppDriver.waitFor("the parking list", () -> screen.findViewById(R.id.list_parkingModeVehicleList) != null);
        final RecyclerView list = screen.findViewById(R.id.list_parkingModeVehicleList);
        final int truck = SignedIn.deviceId(TRUCK);
        // Toggles parking on and then off, each time waiting until the server attribute and the
        // session's id list both agree with the new state.
        for (final boolean on : new boolean[]{true, false}) {
            AppDriver.row(list, TRUCK).findViewById(R.id.toggle_parkingVehicleSwitch).performClick();
            // has is checked first because the attribute may be absent before the first toggle.
            AppDriver.waitFor("parking mode " + on, () -> attributes(truck).has("parkingMode")
                    && attributes(truck).get("parkingMode").getAsBoolean() == on
                    && session.getParkingModeActivatedDeviceIdList().contains(truck) == on);
        }
    }

    @Test
    public void confirmationRefusesAnIncompleteCode() {
        final int car = SignedIn.deviceId(CAR);
        Intent intent = new Intent().putExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, car).putExtra(MyConstants.VEHICLE_NUM, CAR);
        BoltConfirmImmobilizeActivity confirm = app.start(BoltConfirmImmobilizeActivity.class, intent);
        int[] digits = {R.id.edt_immobilizeConfirm1, R.id.edt_immobilizeConfirm2, R.id.edt_immobilizeConfirm3, R.id.edt_immobilizeConfirm4};
        // Fills only three boxes with the number's last digits: "MH12 AB 1001" is 12 characters
        // long, so substrings 8..9, 9..10 and 10..11 give "1", "0" and "0".
        for (int i = 0; i < 3; i++) {
            ((EditText) confirm.findViewById(digits[i])).setText(CAR.substring(CAR.length() - 4 + i, CAR.length() - 3 + i));
        }
        SettingsTest.click(confirm.findViewById(R.id.img_immobilizeConfirm));
        assertEquals(context.getString(R.string.toast_enter_last_four_digits), ShadowToast.getTextOfLatestToast());
        // The has check allows for the attribute being absent, since a refused code must send no
        // stop at all.
        assertFalse(attributes(car).has("immobilized") && attributes(car).get("immobilized").getAsBoolean());

        ((EditText) confirm.findViewById(digits[3])).setText("1");
        SettingsTest.click(confirm.findViewById(R.id.img_immobilizeConfirm));
        // A complete code stops the engine, and the session list becomes "[car]".
        AppDriver.waitFor("the engine stop", () -> session.getImmobilizedVehicleList().equals("[" + car + "]"));
        assertTrue(attributes(car).get("immobilized").getAsBoolean());
        // After the stop is answered, the confirmation screen finishes.
        assertTrue(confirm.isFinishing());
    }
}
