/*
 * Drives the streaming flow under Robolectric with one signed-in owner and one seeded vehicle. The
 * test filters the list screen by search text, confirms the tap's dialog, opens the video screen
 * from the launched intent, then leaves that screen. Each command the app sends is read back from
 * StandInServer's shared state. Every read of that state holds a lock on the StandInServer class.
 * The AppDriver field starts the activities and is closed after every test.
 */
package app.telvarix.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.SignedIn;
import app.telvarix.standin.StandInServer;
import app.telvarix.streaming.VideoActivity;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Live streaming: the list holds the trackers that can stream; a tap sends the camera command and
 * opens the video screen, whose exit stops the stream.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void tapSendsTheCameraCommandAndOpensTheVideoScreen() {
        Context context = SignedIn.owner();
        SignedIn.loadVehicles(context, "MH12 EF 3003");
        // The id is needed later to pick this vehicle's entries out of the server's command log in
        // lastCommand.
        final int deviceId = SignedIn.deviceId("MH12 EF 3003");

        final BoltStreamVehicleListActivity list = app.start(BoltStreamVehicleListActivity.class, new Intent());
        RecyclerView vehicles = list.findViewById(R.id.list_vehicleStreamList);
        List<String> rows = AppDriver.rows(vehicles);
        assertEquals(1, rows.size());
        assertEquals("MH12 EF 3003", rows.get(0));
        ((EditText) list.findViewById(R.id.edt_searchStreamVehicleList)).setText("AB 10");
        assertEquals(0, AppDriver.rows(vehicles).size());
        ((EditText) list.findViewById(R.id.edt_searchStreamVehicleList)).setText("ef 30");

        // Tapping the name area raises a dialog, and pressing its positive button is what sends
        // the command and starts the next screen here.
        AppDriver.row(vehicles, "MH12 EF 3003").findViewById(R.id.layout_vehicleSubscriptionName).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // nextStarted only reads the intent the list launched. The video screen is then started
        // from that same intent, so it receives the same extras.
        Intent video = AppDriver.nextStarted(list);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The start command's data is checked before the video screen is even created.
        assertEquals("RTMP,ON,IN", lastCommand(deviceId));

        VideoActivity screen = app.start(VideoActivity.class, video);
        assertEquals("MH12 EF 3003", ((TextView) screen.findViewById(R.id.text_videoTitle)).getText().toString());
        assertEquals(video.getStringExtra("videoPath"), ((TextView) screen.findViewById(R.id.text_videoPath)).getText().toString());
        // The stop command is not seen at once after leaving the screen, so the test polls until
        // the newest command for this device reads RTMP,OFF.
        screen.onBackPressed();
        AppDriver.waitFor("the stream stopped", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return "RTMP,OFF".equals(lastCommand(deviceId));
            }
        });
        // Besides logging the command, the server also records the device's streaming attribute.
        synchronized (StandInServer.class) {
            assertEquals("OFF", StandInServer.state().devices.get(deviceId).attributes.get("streaming").getAsString());
        }
    }

    /**
     * Walks the command log from the newest entry back and returns the data text of the first
     * entry for this device that has attributes, or null if there is none. For example, a log of
     * [device 1 ON, device 2 X, device 1 OFF] gives OFF for device 1. The scan runs while holding
     * the StandInServer class lock.
     */
    private static String lastCommand(int deviceId) {
        synchronized (StandInServer.class) {
            List<JsonObject> commands = StandInServer.state().commands;
            for (int i = commands.size() - 1; i >= 0; i--) {
                JsonObject command = commands.get(i);
                if (command.has("deviceId") && command.get("deviceId").getAsInt() == deviceId && command.has("attributes")) {
                    return command.getAsJsonObject("attributes").get("data").getAsString();
                }
            }
            return null;
        }
    }
}
