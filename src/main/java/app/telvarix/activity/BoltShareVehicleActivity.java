/*
 * Starts a location share as leader, or joins one as follower, with BoltFirebaseHandler handling
 * the room. Both paths store the room code in SessionManager, rebuild the handler singleton and
 * sign in. The leader path then hands over to BoltLeaderActivity and finishes. The follower path
 * waits for a LeaderEvent to show the map and chat fragments; after that, MessageEvent refreshes
 * the chat and ChatExitEvent ends the screen. isFollowing guards these steps. Registration lasts
 * from onStart to onDestroy, so events that arrive while the screen is stopped are still received.
 */
package app.telvarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.eventBus.ChatExitEvent;
import app.telvarix.eventBus.LeaderEvent;
import app.telvarix.eventBus.MessageEvent;
import app.telvarix.fragments.BoltChatFragment;
import app.telvarix.fragments.BoltMapFragmentForFollowers;
import app.telvarix.helper.BoltFirebaseHandler;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Starts a location share or joins one. The leader picks a vehicle, a share code is generated and
 * BoltLeaderActivity takes over. A follower enters a code; once the leader's entry is seen the
 * follower's map and the room's chat are shown here until the leader stops or Back is pressed.
 */
public class BoltShareVehicleActivity extends AppCompatActivity {

    /**
     * The number of characters in a generated share code.
     */
    private static final int SHARE_CODE_LENGTH = 6;

    private Spinner mVehicleSpinner;
    private EditText mShareCode;
    private LinearLayout mShareLayout;
    private LinearLayout mFollowLayout;

    private SessionManager sessionManager;
    private ArrayList<TrackerData> trackerList;
    private BoltChatFragment chatFragment;
    private boolean isFollowing = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_share_vehicle);
        sessionManager = SessionManager.getInstance(getApplicationContext());

        mVehicleSpinner = findViewById(R.id.spinner_shareVehicle);
        mShareCode = findViewById(R.id.edt_shareCode);
        mShareLayout = findViewById(R.id.layout_shareOrJoin);
        mFollowLayout = findViewById(R.id.layout_following);

        // The spinner lists the names in the order of trackerList, so the spinner's position also
        // indexes trackerList.
        trackerList = RealmManager.getInstance().getAllData();
        ArrayList<String> names = new ArrayList<>();
        for (TrackerData trackerData : trackerList) {
            names.add(trackerData.getName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mVehicleSpinner.setAdapter(spinnerAdapter);

        findViewById(R.id.btn_shareLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShare();
            }
        });
        findViewById(R.id.btn_joinShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickJoin();
            }
        });
    }

    /**
     * The code and the vehicle are stored before signing in, because the handler takes its room
     * path from the stored code when it is built.
     */
    void onClickShare() {
        // With no vehicles the spinner's position would be -1 (INVALID_POSITION), and
        // trackerList.get would throw.
        if (trackerList.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_share_no_vehicle), Toast.LENGTH_SHORT).show();
            return;
        }
        TrackerData trackerData = trackerList.get(mVehicleSpinner.getSelectedItemPosition());
        int deviceId = trackerData.getDeviceid();

        sessionManager.saveGeneratedCode(generateShareCode());
        sessionManager.saveTraceable(String.valueOf(deviceId));
        sessionManager.saveSharedVehicleName(trackerData.getName());
        sessionManager.setSelectedDeviceId(deviceId);

        // clearInstance comes before the next getInstance, so the leader signs in on a handler
        // built after the new code was stored.
        BoltFirebaseHandler.getInstance(this).clearInstance();
        BoltFirebaseHandler.getInstance(this).firebaseAuthLeader(this, deviceId);

        Intent intent = new Intent(this, BoltLeaderActivity.class);
        // finish runs right after, so Back on the leader screen does not come back to this
        // chooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * An unknown code is refused by the handler with a toast; a known one adds this user as a
     * follower, and the leader's entry then arrives as a LeaderEvent.
     */
    void onClickJoin() {
        // Trimming and upper-casing let a code typed in lower case or with spaces match the
        // generated code.
        String code = mShareCode.getText().toString().trim().toUpperCase();
        if (code.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_share_enter_code), Toast.LENGTH_SHORT).show();
            return;
        }
        // The entered code is stored before the handler is rebuilt, so the handler looks in that
        // code's room.
        sessionManager.saveGeneratedCode(code);
        BoltFirebaseHandler.getInstance(this).clearInstance();
        BoltFirebaseHandler.getInstance(this).firebaseAuthFollower(this);
    }

    /**
     * Upper-case letters and digits, e.g. "K7Q2ZD".
     */
    private String generateShareCode() {
        Random random = new Random();
        StringBuilder code = new StringBuilder();
        // Each character is drawn at random from DEFAULT_ALPHA_NUMERIC_CHAR_STRING.
        for (int i = 0; i < SHARE_CODE_LENGTH; i++) {
            code.append(MyConstants.DEFAULT_ALPHA_NUMERIC_CHAR_STRING.charAt(random.nextInt(MyConstants.DEFAULT_ALPHA_NUMERIC_CHAR_STRING.length())));
        }
        return code.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaderEvent(LeaderEvent event) {
        // Only the first LeaderEvent builds the follower view; later ones are ignored, and so is
        // any event while the screen is finishing.
        if (isFollowing || isFinishing()) {
            return;
        }
        isFollowing = true;
        mShareLayout.setVisibility(View.GONE);
        mFollowLayout.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        // The leader's device id, device name and name reach the map fragment as arguments under
        // these keys.
        bundle.putInt("deviceId", event.getLeader().getDeviceId());
        bundle.putString("deviceName", event.getLeader().getDeviceName());
        bundle.putString("leaderName", event.getLeader().getName());
        BoltMapFragmentForFollowers mapFragment = new BoltMapFragmentForFollowers();
        mapFragment.setArguments(bundle);
        chatFragment = new BoltChatFragment();
        // commitNow runs the transaction before returning, so chatFragment is attached before any
        // later MessageEvent refreshes it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_followerMap, mapFragment)
                .replace(R.id.frame_followerChat, chatFragment)
                .commitNow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceivedEvent(MessageEvent event) {
        // Messages that arrive before following starts are ignored here; the chat reads them from
        // Realm when it is created or refreshed.
        if (chatFragment != null && event.getEvent() == MyConstants.MESSAGE_EVENT) {
            chatFragment.refreshMessageList(RealmManager.getChatMessages());
        }
    }

    /**
     * Posted when the listeners are removed: the leader stopped sharing, or this follower left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatExitEvent(ChatExitEvent event) {
        // The stored messages and the room code are cleared only when following, so that state is
        // not wiped before a share is joined.
        if (isFollowing) {
            isFollowing = false;
            RealmManager.getInstance().clearMessagesList();
            sessionManager.saveGeneratedCode("");
            finish();
        }
    }

    /**
     * A follower leaving removes its own entry from the room.
     */
    @Override
    public void onBackPressed() {
        // Back while following does not finish the screen directly; the screen closes when the
        // ChatExitEvent that follows arrives.
        if (isFollowing) {
            BoltFirebaseHandler.getInstance(this).removeListeners();
            BoltFirebaseHandler.getInstance(this).removeFollower();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground, but registration is only removed in
        // onDestroy. The check avoids registering twice, which EventBus refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
