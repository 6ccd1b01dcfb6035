package app.telvarix.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.managers.RealmManager;
import app.telvarix.networks.SocketConnection;
import app.telvarix.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app in Robolectric against the stand-in server: waits for network answers, logs in
 * through the login form and reads what a screen shows.
 */
public class AppDriver {

    /** A condition waited for. */
    public interface Condition {
        boolean met();
    }

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Starts the stand-in server (once per JVM) with its seed data. */
    public AppDriver() {
        StandInServer.start();
        StandInServer.reset();
    }

    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Ends every started screen and the socket, runs what is still queued on the main looper and
     * empties the local store. Robolectric drops the queue between tests, and a library waiting
     * for a queued runnable would stay stuck for every later test: ButterKnife's click debounce
     * (its re-enable) and EventBus's main-thread delivery of an event posted from another thread.
     */
    public void close() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        SocketConnection.getInstance().disconnectSocket();
        shadowOf(Looper.getMainLooper()).idle();
        RealmManager.getInstance().deleteAllRealm();
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Fills the login form and taps Log in. */
    public static void submitLogin(Activity login, String userName, String password, String countryCode) {
        ((EditText) login.findViewById(R.id.edit_loginUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.edit_loginPassword)).setText(password);
        ((EditText) login.findViewById(R.id.edit_loginCountryCode)).setText(countryCode);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Waits until the screen starts another and returns that intent.
     */
    public static Intent nextStarted(final Activity activity) {
        waitFor("the next screen", new Condition() {
            @Override
            public boolean met() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Logs in through the login form and opens the main screen it starts.
     */
    public BoltMainActivity login(String userName, String password) {
        BoltLoginActivity login = start(BoltLoginActivity.class, new Intent());
        submitLogin(login, userName, password, "+91");
        return start(BoltMainActivity.class, nextStarted(login));
    }

    /**
     * The rows of a list, each as the texts of its visible TextViews joined with " | ".
     */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(join(texts(holder.itemView)));
        }
        return rows;
    }

    /**
     * The row of a list whose texts contain the given text, bound to a holder, or null.
     */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * The view that takes the clicks of the shown text: the TextView or the nearest parent with a
     * click listener. Null when the text is not shown.
     */
    public static View clickable(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * What a screen shows, line by line: each visible text (an empty field by its hint) and, for
     * a list, its rows.
     */
    public static List<String> screen(View root) {
        List<String> lines = new ArrayList<>();
        collect(root, lines, true);
        return lines;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, false);
        return texts;
    }

    private static void collect(View view, List<String> lines, boolean listRows) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView && listRows) {
            for (String row : rows((RecyclerView) view)) {
                lines.add("  - " + row);
            }
        } else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            lines.add(editText.getText().length() > 0 ? "[" + editText.getText() + "]" : "[" + editText.getHint() + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                lines.add(text.toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines, listRows);
            }
        }
    }

    private static String join(List<String> texts) {
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(text);
        }
        return builder.toString();
    }
}
