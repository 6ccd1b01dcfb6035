package app.telvarix;

import android.content.Context;
import android.os.AsyncTask;

import app.telvarix.activity.AppDriver;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.interfaces.DeviceTaskDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.GetDevicesTask;
import app.telvarix.standin.SeedData;

import org.robolectric.RuntimeEnvironment;

/**
 * A session of the seed's owner (user 1) without going through the login screen, and the
 * vehicles the app's refresh stores from the stand-in server.
 */
public class SignedIn {

    public static Context owner() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = SessionManager.getInstance(context);
        session.setUserId("1");
        session.saveUsername(SeedData.OWNER_EMAIL);
        session.setPassword(SeedData.OWNER_PASSWORD);
        session.setName("Demo Owner");
        session.setIsCompleteLogin(true);
        session.setInternetAvailable(true);
        return context;
    }

    /**
     * Runs the devices and positions refresh and waits until the vehicle named name is stored.
     */
    public static void loadVehicles(Context context, final String name) {
        new GetDevicesTask(context, new DeviceTaskDelegate() {
            @Override
            public void shouldShowLoader(boolean show) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AppDriver.waitFor("the vehicle " + name, new AppDriver.Condition() {
            @Override
            public boolean met() {
                return deviceId(name) != 0;
            }
        });
    }

    /** The stored vehicle's device id, 0 when it is not stored. */
    public static int deviceId(String name) {
        for (TrackerData trackerData : RealmManager.getInstance().getAllData()) {
            if (name.equals(trackerData.getName())) {
                return trackerData.getDeviceid();
            }
        }
        return 0;
    }
}
