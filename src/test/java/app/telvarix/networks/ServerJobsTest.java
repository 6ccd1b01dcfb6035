package app.telvarix.networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import app.telvarix.activity.AppDriver;
import app.telvarix.activity.BoltLoginActivity;
import app.telvarix.activity.BoltMainActivity;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.eventBus.SocketToTracker;
import app.telvarix.eventBus.UpdateParkingModeEvent;
import app.telvarix.interfaces.DeviceTaskDelegate;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;
import app.telvarix.standin.SeedData;
import app.telvarix.standin.ServerState;
import app.telvarix.standin.StandInServer;

import java.time.Duration;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's own network tasks against the stand-in server: the device refresh chain, a 401, the
 * running flag and the web socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Ignores every loader request, so the tasks can run without a screen that shows progress.
     */
    private static final DeviceTaskDelegate NO_LOADER = new DeviceTaskDelegate() {
        @Override
        public void shouldShowLoader(boolean show) {
        }
    };

    private ActivityController<Activity> controller;
    private Activity activity;
    private SessionManager session;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        // Emptying Realm first means counts such as 6 devices can only come from this test's own
        // loading.
        RealmManager.getInstance().deleteAllRealm();
        // A bare Activity taken through setup() serves as the context for the session and the
        // tasks.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        session = SessionManager.getInstance(activity);
    }

    /** Also runs what is still queued on the main looper, which Robolectric would drop (see AppDriver.close). */
    @After
    public void tearDown() {
        // The socket is closed before the looper is drained, so it queues no new work during the
        // idle that follows.
        SocketConnection.getInstance().disconnectSocket();
        shadowOf(Looper.getMainLooper()).idle();
        RealmManager.getInstance().deleteAllRealm();
    }

    /**
     * Marks user id 1 as fully logged in. The tasks later send the password given here, so a wrong
     * one leads to a 401.
     */
    private void logIn(String password) {
        session.saveUsername(SeedData.OWNER_EMAIL);
        session.setPassword(password);
        session.setUserId("1");
        session.setIsCompleteLogin(true);
    }

    /** Logs in on the session call, as SocketConnection's re-login does, and keeps the cookie. */
    private void openSession() throws Exception {
        HashMap<String, Object> form = new HashMap<>();
        form.put("email", SeedData.OWNER_EMAIL);
        form.put("password", SeedData.OWNER_PASSWORD);
        retrofit2.Response<okhttp3.ResponseBody> login = RetrofitGenerator
                .createWithAuthentication(RequestInterface.class, SeedData.OWNER_EMAIL, SeedData.OWNER_PASSWORD)
                .sessionRequest(form).execute();
        assertEquals(200, login.code());
        assertTrue(login.body().string().contains("\"name\":\"Demo Owner\""));
        // The header must be present, and its whole value is stored as the session's login cookie.
        String cookie = login.headers().get("Set-Cookie");
        assertNotNull(cookie);
        session.setLoginCookie(cookie);
    }

    private static String realmName(int deviceId) {
        return RealmManager.getInstance().getParticularDeviceResponse(deviceId).getName();
    }

    /** The time of the stand-in's last ignition event of a device, as the back end sends it. */
    private static String lastIgnitionTime(int deviceId) {
        synchronized (StandInServer.class) {
            ServerState.Event last = null;
            for (ServerState.Event event : StandInServer.state().events) {
                // Only types starting with "ignition" count. Because of ">=", an event with the
                // same time as the current pick replaces it, so among events at time 100 and 100
                // the later one in the list wins.
                if (event.deviceId == deviceId && event.type.startsWith("ignition") && (last == null || event.time >= last.time)) {
                    last = event;
                }
            }
            // Formatted with ServerState.plain, the same form in which the app's stored
            // lastIgnitionTime is compared.
            return ServerState.plain(last.time);
        }
    }

    private void runDevicesTask(Activity context) {
        // Each call builds a new task, since an AsyncTask runs only once. The thread pool executor
        // runs it off AsyncTask's serial executor.
        new GetDevicesTask(context, NO_LOADER).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Test
    public void devicesTaskStoresDevicesPositionsExtrasAndIgnitionTimes() {
        logIn(SeedData.OWNER_PASSWORD);
        runDevicesTask(activity);

        // GetDevicesTask → GetPositionsTask → GetDeviceExtraDataTask and UpdateIgnitionTimeTask
        AppDriver.waitFor("the extras and the ignition times", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return RealmManager.getInstance().getVehicleSubscriptionExpiryDetails().containsKey("6")
                        && lastIgnitionTime(2).equals(RealmManager.getInstance().getParticularDeviceData(2).getLastIgnitionTime());
            }
        });
        // Once both results are stored, the running flag must already be cleared.
        assertFalse(session.isDeviceTaskRunning());
        assertEquals(6, session.getDeviceCount());
        assertEquals(6, RealmManager.getInstance().getAllData().size());
        synchronized (StandInServer.class) {
            for (ServerState.Device device : StandInServer.state().devices.values()) {
                TrackerData tracker = RealmManager.getInstance().getTrackerByDeviceId(device.id);
                ServerState.Position position = StandInServer.state().latestPosition(device.id);
                assertEquals(device.name, tracker.getName());
                assertEquals(position.latitude, tracker.getLatitude(), 1e-9);
                assertEquals(position.id, RealmManager.getInstance().getLastPositionId(device.id));
                assertEquals(position.ignition(), tracker.isIgnition());
            }
        }
        // the car runs, the bike was last heard 3 hours ago
        assertTrue(RealmManager.getInstance().getTrackerByDeviceId(1).isIgnition());
        assertTrue(RealmManager.getInstance().getTrackerByDeviceId(3).isDeactivated());
        assertFalse(RealmManager.getInstance().getTrackerByDeviceId(2).isDeactivated());
        // the only expired subscription is the tanker's
        assertEquals(1, RealmManager.getInstance().getVehicleSubscriptionExpiryDetails().size());
        assertEquals(lastIgnitionTime(1), RealmManager.getInstance().getParticularDeviceData(1).getLastIgnitionTime());

        // The next refresh takes the server's changes, except for the expired tracker.
        synchronized (StandInServer.class) {
            // The renames are made under the lock and are served on the next device request.
            StandInServer.state().devices.get(1).name = "MH12 AB 1001 renamed";
            StandInServer.state().devices.get(6).name = "MH12 KL 6006 renamed";
        }
        runDevicesTask(activity);
        AppDriver.waitFor("the renamed car", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // The wait also requires the flag to be clear, so the second run has finished
                // before device 6 is checked.
                return "MH12 AB 1001 renamed".equals(realmName(1)) && !session.isDeviceTaskRunning();
            }
        });
        // Device 6 is the only key in the expiry map, and its Realm name stays the old one.
        assertEquals("MH12 KL 6006", realmName(6));
    }

    @Test
    public void wrongPasswordGets401AndLogsOut() {
        logIn(SeedData.OWNER_PASSWORD);
        runDevicesTask(activity);
        // A full load with the right password comes first, so Realm holds 6 devices for the logout
        // to remove.
        AppDriver.waitFor("the positions", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return RealmManager.getInstance().getAllData().size() == 6 && !session.isDeviceTaskRunning();
            }
        });

        // Only the password changes. User name, user id and the completed-login flag stay, so the
        // 401 alone leads to the logout checked below.
        session.setPassword("wrong-password");
        runDevicesTask(activity);
        AppDriver.waitFor("the login screen", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // peek leaves the intent queued, so getNextStartedActivity can still take it
                // afterwards.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoltLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(session.isCompleteLogin());
        // Passes whether the user name after logout is null or "".
        assertEquals("", session.getUsername() == null ? "" : session.getUsername());
        // The logout also empties Realm.
        assertEquals(0, RealmManager.getInstance().getAllData().size());
    }

    /**
     * Neither the parking scheduler load nor a 401 (with the screen already
     * gone, so no logout clears the session) leaves the device-task flag set, so the main screen's
     * periodic refresh still runs. The parking event comes once every scheduler is stored.
     */
    @Test
    public void refreshStillRunsAfterParkingSettingsAndA401() throws Exception {
        logIn(SeedData.OWNER_PASSWORD);
        // The session cookie is stored before the main screen is built, and its setup starts the
        // first device load that is awaited below.
        openSession();
        ActivityController<BoltMainActivity> mainController = Robolectric.buildActivity(BoltMainActivity.class).setup();
        final BoltMainActivity main = mainController.get();
        AppDriver.waitFor("the first load", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return RealmManager.getInstance().getAllData().size() == 6 && !session.isDeviceTaskRunning();
            }
        });

        // The count stays -1 until the event is handled, so the wait ends on the event itself and
        // not on any particular count.
        final SchedulersAtEvent schedulers = new SchedulersAtEvent();
        EventBus.getDefault().register(schedulers);
        try {
            new GetParkingModeAdditionalSettingsTask(main).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppDriver.waitFor("the parking event", new AppDriver.Condition() {
                @Override
                public boolean met() {
                    return schedulers.stored >= 0;
                }
            });
        } finally {
            // Unregistered in finally, so the subscriber never stays on the shared default bus for
            // later tests.
            EventBus.getDefault().unregister(schedulers);
        }
        // A count of 6 shows that every tracker's scheduler settings were already in Realm when
        // the event was handled.
        assertEquals("every vehicle's scheduler is stored when the event arrives", 6, schedulers.stored);
        assertTrue(RealmManager.getInstance().getParkingModeStatus(2));
        assertFalse(session.isDeviceTaskRunning());

        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        // The activity is destroyed before the task that gets the 401 starts.
        gone.pause().stop().destroy();
        session.setPassword("wrong-password");
        runDevicesTask(gone.get());
        // The flag is already set when the start call returns, before any response arrives.
        assertTrue(session.isDeviceTaskRunning());
        AppDriver.waitFor("the 401 to clear the flag", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return !session.isDeviceTaskRunning();
            }
        });
        // No logout ran, so the login survives. The right password is restored so the periodic
        // refresh can succeed.
        assertTrue(session.isCompleteLogin());
        session.setPassword(SeedData.OWNER_PASSWORD);

        synchronized (StandInServer.class) {
            StandInServer.state().devices.get(2).name = "MH12 CD 2002 refreshed";
        }
        // Advances the main looper's clock by 31 seconds, so a refresh scheduled within that time
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        AppDriver.waitFor("the periodic refresh", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return "MH12 CD 2002 refreshed".equals(realmName(2));
            }
        });
        mainController.pause().stop().destroy();
    }

    @Test
    public void webSocketDeliversAPushedPositionIntoRealm() throws Exception {
        logIn(SeedData.OWNER_PASSWORD);
        openSession();

        SocketConnection.getInstance().connectSocket(session);
        // on connect the server sends the devices and their positions
        AppDriver.waitFor("the positions from the socket", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return RealmManager.getInstance().getAllData().size() == 6;
            }
        });

        // pushPosition returns the new position's id. Waiting until Realm's last id for device 2
        // equals it shows this push arrived, not an earlier position.
        final long positionId = StandInServer.pushPosition(2, 18.5400, 73.9001, 14.0, true);
        AppDriver.waitFor("the pushed position", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return RealmManager.getInstance().getLastPositionId(2) == positionId;
            }
        });
        TrackerData truck = RealmManager.getInstance().getTrackerByDeviceId(2);
        assertEquals(18.5400, truck.getLatitude(), 1e-9);
        assertEquals(73.9001, truck.getLongitude(), 1e-9);
        assertTrue(truck.isIgnition());
        assertEquals(14.0, truck.getSpeed(), 1e-9);
    }

    /** Counts, when the parking event arrives, the vehicles whose scheduler settings are stored. */
    public static class SchedulersAtEvent {
        /**
         * The event's delivering thread writes this value while the test thread polls it.
         */
        volatile int stored = -1;

        @Subscribe
        public void onUpdateParkingModeEvent(UpdateParkingModeEvent event) {
            int count = 0;
            for (TrackerData tracker : RealmManager.getInstance().getAllData()) {
                if (RealmManager.getInstance().getParkingModeSchedulerSettings(tracker.getDeviceid()) != null) {
                    count++;
                }
            }
            // Set only after the loop, so the poll never sees a partial count.
            stored = count;
        }
    }

    /** Notes the socket's disconnection notice (type 0). */
    public static class DisconnectionNotice {
        /**
         * Written on the delivering thread and read by the test's poll.
         */
        volatile boolean posted;

        @Subscribe
        public void onSocketToTracker(SocketToTracker event) {
            if (event.getUpdateType() == SocketToTracker.SHOW_DISCONNECTION_TEXT) {
                posted = true;
            }
        }
    }

    /** A re-login that fails after the third socket failure goes on to the disconnection notice. */
    @Test
    public void socketWhoseReLoginFailsStillShowsTheDisconnection() {
        // The wrong password and the stale cookie make both the socket and its re-login fail.
        logIn("wrong-password");
        session.setLoginCookie("JSESSIONID=STALE");
        final DisconnectionNotice notice = new DisconnectionNotice();
        EventBus.getDefault().register(notice);
        try {
            SocketConnection.getInstance().connectSocket(session);
            AppDriver.waitFor("the disconnection notice", new AppDriver.Condition() {
                @Override
                public boolean met() {
                    return notice.posted;
                }
            });
        } finally {
            // Removed in finally, so a failed wait leaves no subscriber on the default bus.
            EventBus.getDefault().unregister(notice);
        }
    }
}
