/*
 * Runs the screen for an active location-sharing session. A two-page pager shows chat at position
 * 0 and followers at position 1, and the tab labels highlight whichever page is selected. onCreate
 * initialises the Firebase handler and posts an ongoing notification that reopens this screen. On
 * a fresh launch with a stored traceable value and generated code, it also opens a share chooser.
 * While the activity is started, EventBus events refresh the lists and update the connectivity
 * flag that the close dialog checks before it tears down the session, clears local data and
 * returns to the main screen.
 */
package app.telvarix.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.BoltFollowersPojo;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.eventBus.FollowerExitEvent;
import app.telvarix.eventBus.InternetStatus;
import app.telvarix.eventBus.MessageEvent;
import app.telvarix.fragments.BoltChatFragment;
import app.telvarix.fragments.BoltFollowerFragment;
import app.telvarix.helper.BoltFirebaseHandler;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.receivers.NetworkReceiver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoltLeaderActivity extends AppCompatActivity {

    @BindView(R.id.viewpager_chat)
    ViewPager mChatPager;
    @BindView(R.id.text_chat)
    TextView mTextChat;
    @BindView(R.id.text_followers)
    TextView mTextFollowers;
    /**
     * Serves the two fragment instances created in onCreate, so the pager and the event handlers
     * work on the same objects.
     */
    MyAdapter myAdapter;
    /**
     * True unless the launching intent sets it false; the notification's intent sets it false so
     * reopening from the notification does not offer the share chooser again.
     */
    boolean check;
    /**
     * Created once in onCreate; the event handlers call refreshUserList on it directly.
     */
    private BoltFollowerFragment followerFragment;
    private BoltChatFragment chatFragment;
    private NetworkReceiver networkReceiver;
    private SessionManager sessionManager;
    /**
     * Non-cancelable dialog shown while the session is being torn down in setUserStatusExit.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_leader);
        ButterKnife.bind(this);

        // Defaults to true when the extra is absent, so an ordinary launch counts as a fresh
        // start.
        check = getIntent().getBooleanExtra(MyConstants.INTENT_EXTRA_CHECK, true);

        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.progress_exiting));

        sessionManager = SessionManager.getInstance(getApplicationContext());

        chatFragment = new BoltChatFragment();
        followerFragment = new BoltFollowerFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();

        myAdapter = new MyAdapter(fragmentManager);
        mChatPager.setAdapter(myAdapter);

        // Opens on the chat page, but a login type of exactly "user" switches to the followers
        // page.
        mChatPager.setCurrentItem(0);
        if (sessionManager.getLoginType().equals("user")) {
            mChatPager.setCurrentItem(1);
            mChatPager.beginFakeDrag();
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BoltFirebaseHandler.getInstance(BoltLeaderActivity.this).firebaseVariableInitialise();
            }
        };

        // run() executes the Runnable synchronously on the calling main thread; no other thread is
        // involved.
        runnable.run();

        // buildNotification reads this tracker's name, so the notification is only built when a
        // tracker exists for the selected device; id 2 is cancelled first and then re-posted under
        // the same id.
        TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(sessionManager.getSelectedDeviceId());
        if (trackerData != null) {
            NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationMgr.cancel(2);
            buildNotification();
        }

        // For example, when reopened from the notification, check is false and no chooser appears;
        // after setUserStatusExit both stored values are empty, so it also does not appear.
        if (check && !sessionManager.getTraceable().equals("") && !sessionManager.getGeneratedCode().equals("")) {

            // The link is the share URL prefix with the generated code appended; the message wraps
            // it with the vehicle name and the surrounding strings.
            String shareBody = getString(R.string.text_share_url) + sessionManager.getGeneratedCode();
            String sub = getString(R.string.dialog_view_) + " " + sessionManager.getSharedVehicleName() + getString(R.string.dialog_location_by_opening_this_link) + "\n" + shareBody + "\n" + getString(R.string.dialog_sent_via_mosfet_findme);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, sub);

            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getString(R.string.choose_app_intent_text_please_choose_app)));
        }
    }

    private void buildNotification() {

        // CLEAR_TOP with SINGLE_TOP brings an existing instance of this screen forward instead of
        // stacking a new one, and the false extra suppresses the share chooser.
        Intent notificationIntent = new Intent(this, BoltLeaderActivity.class);
        notificationIntent.putExtra(MyConstants.INTENT_EXTRA_CHECK, false);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // Ongoing and not auto-cancelled, so it stays in the shade until setUserStatusExit cancels
        // id 2.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.notification_sharing_started))
                .setContentText(getString(R.string.sharing) + RealmManager.getInstance().getTrackerByDeviceId(sessionManager.getSelectedDeviceId()).getName() + getString(R.string._s_location))
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 2 is the same id that onCreate and setUserStatusExit cancel.
        notificationMgr.notify(2, builder.build());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceivedEvent(MessageEvent event) {
        // Only the MESSAGE_EVENT code reloads the chat list from Realm; any other event code is
        // ignored.
        if (event.getEvent() == MyConstants.MESSAGE_EVENT) {
            chatFragment.refreshMessageList(RealmManager.getChatMessages());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddedEvent(BoltFollowersPojo userAddedEvent) {
        // Refreshes only while the followers page is on screen; onClickFollowers refreshes again
        // when the user switches to it.
        if (followerFragment != null && followerFragment.isVisible()) {
            followerFragment.refreshUserList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteUserEvent(FollowerExitEvent event) {
        // Unlike userAddedEvent, this refresh has no visibility check.
        if (event.getEvent() == MyConstants.FOLLOWER_DELETE_EVENT) {
            followerFragment.refreshUserList();
        }
    }

    @OnPageChange(value = R.id.viewpager_chat, callback = OnPageChange.Callback.PAGE_SELECTED)
    public void onPageChangeListener(int position) {
        // Also runs after the click handlers change the page, so a tap and a swipe end with the
        // same highlight.
        if (position == 0) {
            mTextChat.setBackgroundResource(R.drawable.bg_rounded_default_gradient);
            mTextFollowers.setBackgroundColor(Color.TRANSPARENT);
        } else if (position == 1) {
            mTextChat.setBackgroundColor(Color.TRANSPARENT);
            mTextFollowers.setBackgroundResource(R.drawable.bg_rounded_default_gradient);
        }
    }

    @OnClick(R.id.text_chat)
    void onClickChat() {
        mTextChat.setBackgroundResource(R.drawable.bg_rounded_default_gradient);
        mTextFollowers.setBackgroundColor(Color.TRANSPARENT);
        mChatPager.setCurrentItem(0);
    }

    @OnClick(R.id.text_followers)
    void onClickFollowers() {
        mTextChat.setBackgroundColor(Color.TRANSPARENT);
        mTextFollowers.setBackgroundResource(R.drawable.bg_rounded_default_gradient);
        mChatPager.setCurrentItem(1);
        // The isVisible guard means the refresh happens only if the fragment is already visible
        // when this runs.
        if (followerFragment != null && followerFragment.isVisible()) {
            followerFragment.refreshUserList();
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts the main activity in a new task instead of finishing this one, so the
        // session screen stays in the back stack.
        Intent intent = new Intent(this, BoltMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.layout_closeShareActivity)
    void onClickClose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.text_stop_sharing));
        builder.setMessage(getString(R.string.text_are_u_sure_u_want_to_exit));
        builder.setCancelable(true);
        builder.setPositiveButton(
                getString(R.string.alert_button_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Exit only proceeds when the session flag says the internet is available;
                        // offline, the dialog just closes and nothing is torn down.
                        if (sessionManager.isInternetAvailable()) {
                            // Showing a dialog on a destroyed activity's window would fail, so the
                            // progress dialog is skipped in that case.
                            if (!isDestroyed()) {
                                if (!pd.isShowing()) {
                                    pd.show();
                                }
                            }
                            sessionManager.resetSharedVehicleName();
                            setUserStatusExit();
                        }
                    }
                });
        builder.setNegativeButton(
                getString(R.string.alert_btn_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Clearing the traceable value and the code first makes a later onCreate skip the share
     * chooser. Firebase listeners are removed before the chat room is deleted, and then the local
     * follower and message lists are emptied.
     */
    private void setUserStatusExit() {
        sessionManager.saveTraceable("");
        sessionManager.saveGeneratedCode("");
        BoltFirebaseHandler.getInstance(this).removeListeners();
        BoltFirebaseHandler.getInstance(this).deleteChatRoom();
        RealmManager.getInstance().clearFollowersList();
        RealmManager.getInstance().clearMessagesList();

        if (!isDestroyed() && pd.isShowing())
            pd.dismiss();

        // NEW_TASK with CLEAR_TOP returns to the main activity and clears the activities above it.
        Intent intent = new Intent(this, BoltMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Removes the ongoing notification that buildNotification posted under id 2.
        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events posted while the screen is
        // stopped do not reach this instance.
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A fresh receiver is made on each start and unregistered in onStop, which keeps each
        // register paired with one unregister.
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InternetStatus internetStatus) {

        // Copies the broadcast status into the shared flag that onClickClose reads.
        if (internetStatus.getStatus()) {
            SessionManager.getInstance(this).setInternetAvailable(true);
        } else {
            SessionManager.getInstance(this).setInternetAvailable(false);
        }
    }

    /**
     * Position 0 returns the chat fragment and position 1 the followers fragment; any other index
     * yields null, but getCount limits the pager to 2.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            if (i == 1) {
                fragment = followerFragment;
            }
            if (i == 0) {
                fragment = chatFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
