/*
 * Drives one load/unload record end to end through BoltLoadUnloadActivity under Robolectric. An
 * owner with one vehicle is signed in and that vehicle is saved as the loading device in
 * SessionManager. An unloading is timed with Start and Stop across a recreated activity, and the
 * picture upload is then made to fail so that the record goes back to unsent. A later opening of
 * the screen resends it, and the test checks what StandInServer received and what RealmManager
 * keeps. All steps share the SessionManager, Realm and StandInServer state, so their order
 * matters.
 */
package app.telvarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.SignedIn;
import app.telvarix.boltPojos.BoltLoadUnloadRequestPojo;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.standin.StandInServer;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Load/unload: a record timed on the screen reaches the stand-in server with its pictures, and a
 * send that fails is sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadUnloadTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own driver, and
     * tearDown closes it afterwards.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void recordReachesTheServerAndAFailedSendIsRetried() throws IOException {
        Context context = SignedIn.owner();
        SignedIn.loadVehicles(context, "MH12 AB 1001");
        SessionManager session = SessionManager.getInstance(context);
        // The Intent given to the activity carries no extras, so the header check below depends on
        // this saved device id.
        session.saveLoadingDeviceId(SignedIn.deviceId("MH12 AB 1001"));

        // Built with Robolectric directly rather than through app, so that the test itself can
        // take this first instance through pause, stop and destroy.
        ActivityController<BoltLoadUnloadActivity> first = Robolectric.buildActivity(BoltLoadUnloadActivity.class, new Intent()).setup();
        BoltLoadUnloadActivity screen = first.get();
        assertEquals("MH12 AB 1001", ((TextView) screen.findViewById(R.id.text_loadUnloadHeader)).getText().toString());
        // Unloading is chosen before Start; the later check on the stored record expects its kind
        // to read as unloading.
        screen.findViewById(R.id.radiobutton_unloading).performClick();
        screen.findViewById(R.id.btn_loadingStartStop).performClick();
        // Idling the main looper runs the work the click posted before the session is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.isStopWatchRunning());
        // The server's key for the record is read back from the session: the device id and the
        // start time joined by an underscore. It is final because the anonymous Conditions below
        // capture it.
        final String uniqueId = session.getLoadingDeviceId() + "_" + session.getLoadingStartTime();

        // Reopened while running, the screen resumes the stopwatch.
        first.pause().stop().destroy();
        screen = app.start(BoltLoadUnloadActivity.class, new Intent());
        // The button showing the stop text proves that the reopened screen resumed the running
        // stopwatch; the click after it stops it.
        assertEquals(screen.getString(R.string.text_loading_stop), ((TextView) screen.findViewById(R.id.btn_loadingStartStop)).getText().toString());
        screen.findViewById(R.id.btn_loadingStartStop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The kind stays as chosen at Start until the record is stored.
        assertFalse(screen.findViewById(R.id.radiobutton_loading).isEnabled());

        // The pictures cannot be compressed (their folder is taken by a file): the record is
        // stored by the server but the upload fails, and the record goes back to unsent.
        File blocker = new File(context.getCacheDir(), "images");
        // Clears anything already at that path, because the FileOutputStream below must create a
        // plain file there, and it cannot open a directory.
        deleteTree(blocker);
        new FileOutputStream(blocker).close();
        screen.findViewById(R.id.btn_loadingOk).performClick();
        // Waits for both facts: the server copy proves that the record itself was sent, and an
        // unsent count of one proves that the failure was written back to the store.
        AppDriver.waitFor("the failed upload", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return StandInServer.loadUnloadRecord(uniqueId) != null
                        && RealmManager.getInstance().getUnsentLoadUnloadCount() == 1;
            }
        });
        // No start pictures on the server shows that only the upload failed, not the record.
        assertEquals(0, StandInServer.loadUnloadRecord(uniqueId).getAsJsonArray("startImages").size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_loadingPreviousDetails).getVisibility());
        assertEquals(screen.getString(R.string.text_unloading), ((TextView) screen.findViewById(R.id.text_loadingPreviousType)).getText().toString());
        // The kind choice is enabled again once the record is stored, in contrast to the check
        // made before Ok.
        assertTrue(screen.findViewById(R.id.radiobutton_loading).isEnabled());

        // Opening the screen again sends it once more, pictures included, and drops a sent record
        // started over 30 days ago.
        String old = BoltCommonMethods.convertDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31), MyConstants.DEFAULT_24_HR_DATE_TIME_FORMAT, false);
        // Stored as already sent, with an empty callback; the id "old" is looked up again at the
        // end to confirm it is gone.
        RealmManager.getInstance().updateLoadingData(new BoltLoadUnloadRequestPojo("old", "1", old, old, "", ""), MyConstants.SENT_TO_SERVER_YES, () -> { });
        // Removing the blocking file lets the images folder be made on the retry; assertTrue
        // proves the file really went away.
        assertTrue(blocker.delete());
        app.start(BoltLoadUnloadActivity.class, new Intent());
        AppDriver.waitFor("the record sent", new AppDriver.Condition() {
            @Override
            public boolean met() {
                JsonObject record = StandInServer.loadUnloadRecord(uniqueId);
                return record.getAsJsonArray("startImages").size() == 1
                        && RealmManager.getInstance().getUnsentLoadUnloadCount() == 0;
            }
        });
        JsonObject record = StandInServer.loadUnloadRecord(uniqueId);
        // Both sides are compared as text, so the check passes whether the JSON holds deviceId as
        // a number or as a string.
        assertEquals(String.valueOf(session.getLoadingDeviceId()), record.get("deviceId").getAsString());
        assertEquals(1, record.getAsJsonArray("endImages").size());
        assertNull(RealmManager.getInstance().getParticularLoadUnloadDeviceData("old"));
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. A plain file gives
     * null from listFiles and is deleted directly; a failed delete is not reported.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
