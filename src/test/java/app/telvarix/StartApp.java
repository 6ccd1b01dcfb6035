package app.telvarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import app.telvarix.activity.AppDriver;
import app.telvarix.activity.BoltLoginActivity;
import app.telvarix.activity.BoltMainActivity;
import app.telvarix.managers.SessionManager;
import app.telvarix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric: the stand-in server, then the launcher screen, and
 * prints what the screen shows. Given -Duser=NAME -Dpassword=PASS it logs in and prints the main
 * screen once its vehicle list has loaded. Run it with
 * {@code mvn -B test -Dtest=StartApp [-Duser=demo@telvarix.test -Dpassword=demo1234]}; the name
 * keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        AppDriver app = new AppDriver();
        System.out.println("Stand-in server: " + StandInServer.start());
        try {
            BoltLoginActivity login = app.start(BoltLoginActivity.class, new Intent());
            print("Launcher screen (BoltLoginActivity)", login);

            String user = System.getProperty("user");
            String password = System.getProperty("password");
            if (user == null || password == null) {
                return;
            }
            AppDriver.submitLogin(login, user, password, "+91");
            AppDriver.waitFor("the login answer", new AppDriver.Condition() {
                @Override
                public boolean met() {
                    return shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null;
                }
            });
            if (shadowOf(login).peekNextStartedActivity() == null) {
                System.out.println("Login refused: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            final BoltMainActivity main = app.start(BoltMainActivity.class, shadowOf(login).getNextStartedActivity());
            final RecyclerView vehicles = main.findViewById(R.id.list_vehicles);
            // Loaded once the device and position requests have ended.
            AppDriver.waitFor("the vehicle list", new AppDriver.Condition() {
                @Override
                public boolean met() {
                    return !SessionManager.getInstance(main).isDeviceTaskRunning()
                            && (vehicles.getAdapter().getItemCount() > 0 || main.findViewById(R.id.text_noVehicles).isShown());
                }
            });
            print("Main screen (BoltMainActivity)", main);
        } finally {
            app.close();
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println();
        System.out.println("===== " + title + " =====");
        for (String line : AppDriver.screen(activity.getWindow().getDecorView())) {
            System.out.println(line);
        }
        System.out.println("=====");
    }
}
