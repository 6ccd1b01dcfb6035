/*
 * Fills the BoltTrackerInfoActivity form under Robolectric and checks that a submit without a
 * fitter name gives a toast and starts nothing. Filling that name and submitting again starts
 * BoltActivateTrackerActivity, whose activate button returns to BoltMainActivity with a toast. The
 * test ends by passing the new vehicle name to SignedIn.loadVehicles. AppDriver ties the steps
 * together, and its close in tearDown clears what each run leaves behind.
 */
package app.telvarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.telvarix.R;
import app.telvarix.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Add a tracker: an empty field is refused; the details go to the activation screen, which
 * registers the tracker, and the next vehicle refresh lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateTrackerTest {

    /**
     * The AppDriver constructor starts and resets StandInServer, so each test begins from the same
     * seed data.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        // Ends the started screens, disconnects the socket, runs the queued main-looper work and
        // empties Realm, so the next test does not see this one's tracker or a stuck click
        // handler.
        app.close();
    }

    @Test
    public void addedTrackerShowsUpInTheListAndAnEmptyFieldIsRefused() {
        // The context is taken before any screen starts and is reused for the vehicle load at the
        // end.
        Context context = SignedIn.owner();
        BoltTrackerInfoActivity info = app.start(BoltTrackerInfoActivity.class, new Intent());
        ((EditText) info.findViewById(R.id.edt_trackerVehicleName)).setText("MH14 ZZ 9090");
        ((EditText) info.findViewById(R.id.edt_trackerMobileNumber)).setText("9876543210");
        ((EditText) info.findViewById(R.id.edt_trackerImeiNumber)).setText("359339071234567");
        // The fitter-name field is still empty here, so this submit must be refused.
        info.findViewById(R.id.img_trackerInfoSubmit).performClick();
        assertEquals(info.getString(R.string.toast_non_empty_fitter_name), ShadowToast.getTextOfLatestToast());
        // The refusal must start no screen, so nothing comes back from the started-activity queue.
        assertNull(shadowOf(info).getNextStartedActivity());

        // Running the queued main-looper work first lets ButterKnife's click debounce re-enable
        // the button; without it the second performClick would be swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) info.findViewById(R.id.edt_trackerFitterName)).setText("Suresh");
        info.findViewById(R.id.img_trackerInfoSubmit).performClick();
        // The check that accepts the fields runs within the click, so the intent is already queued
        // and no wait is needed.
        Intent activation = shadowOf(info).getNextStartedActivity();
        assertEquals(BoltActivateTrackerActivity.class.getName(), activation.getComponent().getClassName());

        // The activation screen gets the very intent the form started, so it carries the entered
        // details.
        BoltActivateTrackerActivity activate = app.start(BoltActivateTrackerActivity.class, activation);
        activate.findViewById(R.id.btn_activateTracker).performClick();
        // The activation goes over the network, so nextStarted runs the main looper for up to 30 s
        // until the main screen is started.
        Intent main = AppDriver.nextStarted(activate);
        assertEquals(BoltMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(activate.getString(R.string.toast_tracker_activated), ShadowToast.getTextOfLatestToast());

        SignedIn.loadVehicles(context, "MH14 ZZ 9090");
    }
}
