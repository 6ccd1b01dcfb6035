/*
 * Tests the first screens through AppDriver. Good credentials lead to BoltMainActivity with a
 * filled session, while a wrong password or an empty field keeps the user on the form. Logout from
 * the tools tab reopens login in a new task, a session already marked complete skips the form, and
 * sign-up runs from the terms screen through BoltSignUpThreeActivity to the main screen. Each
 * screen is started through app with the Intent that the screen before it started, and tearDown
 * closes the driver after each test.
 */
package app.telvarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.helper.ScrollEndWebView;
import app.telvarix.managers.SessionManager;
import app.telvarix.standin.SeedData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the app: the login form, a completed session and sign-up, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void goodCredentialsLogInAndOpenTheMainScreen() {
        BoltLoginActivity login = app.start(BoltLoginActivity.class, new Intent());
        // The country code is submitted with the email and password; the owner uses "+91".
        AppDriver.submitLogin(login, SeedData.OWNER_EMAIL, SeedData.OWNER_PASSWORD, "+91");

        // AppDriver.nextStarted gives the Intent that login started; the test checks that it
        // targets the main screen and that login itself is finishing.
        Intent next = AppDriver.nextStarted(login);
        assertEquals(BoltMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SessionManager session = SessionManager.getInstance(login);
        assertTrue(session.isCompleteLogin());
        assertEquals("Demo Owner", session.getName());
        assertEquals(SeedData.OWNER_EMAIL, session.getUsername());
        // A cookie shows that the server's login reply was stored, not only the form fields.
        assertNotNull(session.getLoginCookie());
    }

    @Test
    public void wrongPasswordShowsToastAndStays() {
        final BoltLoginActivity login = app.start(BoltLoginActivity.class, new Intent());
        AppDriver.submitLogin(login, SeedData.OWNER_EMAIL, "wrong-password", "+91");

        // The toast only comes after the server replies, so it is polled, unlike the empty-field
        // case that reads it at once.
        AppDriver.waitFor("the toast", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return login.getString(R.string.login_toast_wrong_credentials).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.getInstance(login).isCompleteLogin());
        // The button is usable again after the failed reply, so the user can try once more.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        BoltLoginActivity login = app.start(BoltLoginActivity.class, new Intent());
        AppDriver.submitLogin(login, SeedData.OWNER_EMAIL, "", "+91");

        // The refusal is immediate: no request was sent, so the button stays enabled.
        assertEquals(login.getString(R.string.login_toast_fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logoutFromTheToolsTabStartsTheLoginScreenInANewTask() {
        final BoltMainActivity main = app.login(SeedData.OWNER_EMAIL, SeedData.OWNER_PASSWORD);
        main.findViewById(R.id.tab_tools).performClick();
        RecyclerView menu = main.findViewById(R.id.recycler_toolsMenu);
        // Logout is found by its visible text among the menu rows, and the click goes to that
        // row's inner layout, which handles taps.
        AppDriver.row(menu, main.getString(R.string.xml_logout)).findViewById(R.id.layout_mainToolsMenu).performClick();
        // Confirms the logout dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-slot array lets the lambda hand out the Intent it finds. Each poll takes the next
        // started Intent and keeps it only if it targets the login screen, so other starts along
        // the way are passed over.
        final Intent[] login = new Intent[1];
        AppDriver.waitFor("the login screen", () -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && BoltLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                login[0] = next;
            }
            return login[0] != null;
        });
        // Masking with both flags checks that they are set and ignores any other flags on the
        // Intent.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, login[0].getFlags() & flags);
        assertFalse(SessionManager.getInstance(main).isCompleteLogin());
    }

    @Test
    public void completedSessionSkipsTheForm() {
        // Set before the screen is created, so the activity sees a completed session as soon as it
        // starts.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setIsCompleteLogin(true);

        BoltLoginActivity login = app.start(BoltLoginActivity.class, new Intent());

        // No login button means the form layout was never set up before the screen moved on.
        assertNull(login.findViewById(R.id.btn_login));
        assertTrue(login.isFinishing());
        assertEquals(BoltMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpFromTheTermsEndsLoggedInOnTheMainScreen() {
        BoltLoginActivity login = app.start(BoltLoginActivity.class, new Intent());
        AppDriver.submitLogin(login, "new.user@telvarix.test", "secret99", "+44");
        // Sign-up is clicked after the form is filled, so the Intent login starts can carry that
        // data to the terms screen.
        login.findViewById(R.id.text_loginSignUp).performClick();

        // Each screen gets exactly the Intent its predecessor started, with whatever extras that
        // screen added.
        BoltTermsConditionsActivity terms = app.start(BoltTermsConditionsActivity.class, shadowOf(login).getNextStartedActivity());
        // Agree stays disabled until the terms have been scrolled to the end.
        assertFalse(terms.findViewById(R.id.btn_agree).isEnabled());
        ScrollEndWebView webView = terms.findViewById(R.id.webview_terms);
        // Scrolling far past the content reaches the end of the ScrollEndWebView, which is what
        // enables Agree.
        webView.scrollTo(0, 10000);
        assertTrue(terms.findViewById(R.id.btn_agree).isEnabled());
        terms.findViewById(R.id.btn_agree).performClick();

        BoltSignUpThreeActivity signUp = app.start(BoltSignUpThreeActivity.class, shadowOf(terms).getNextStartedActivity());
        // The last sign-up screen moves on to the main screen by itself, with no action from the
        // test.
        BoltMainActivity main = app.start(BoltMainActivity.class, AppDriver.nextStarted(signUp));

        SessionManager session = SessionManager.getInstance(main);
        assertTrue(session.isCompleteLogin());
        assertEquals("new.user@telvarix.test", session.getUsername());
        // A new account has no vehicles yet.
        TextView noVehicles = main.findViewById(R.id.text_noVehicles);
        assertTrue(noVehicles.isShown());
    }
}
