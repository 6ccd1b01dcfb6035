/*
 * Shows the tools screen: the user's name, a round profile picture loaded by Glide, and a menu
 * list whose entries depend on the build's app name, session flags and stored streaming devices.
 * onAttach must run first, because it stores the context and SessionManager that onCreateView and
 * every click handler read. Fixed layout areas open other activities, and the help area either
 * opens HelpActivity or starts a Freshchat conversation. Between onStart and onStop the fragment
 * listens on the default EventBus and rebuilds the menu when a matching user-config event arrives
 * while it is visible.
 */
package app.telvarix.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.activity.BoltImmobilizeActivity;
import app.telvarix.activity.BoltLeaderActivity;
import app.telvarix.activity.BoltMainActivity;
import app.telvarix.activity.BoltProfileActivity;
import app.telvarix.activity.BoltReportsActivity;
import app.telvarix.activity.BoltShareVehicleActivity;
import app.telvarix.activity.HelpActivity;
import app.telvarix.adapters.BoltToolsMenuAdapter;
import app.telvarix.eventBus.UserConfigUpdateEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatNotificationConfig;
import com.freshchat.consumer.sdk.FreshchatUser;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoltToolsFragment extends Fragment {
    private Context mContext;
    @BindView(R.id.recycler_toolsMenu)
    RecyclerView toolsMenuRecycler;
    @BindView(R.id.text_toolsUserName)
    TextView userName;
    @BindView(R.id.img_profilePic)
    AppCompatImageView profilePic;
    /**
     * Session store used for the name label, the profile image address, the menu flags and the
     * share-vehicle routing.
     */
    private SessionManager mSessionManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mSessionManager = SessionManager.getInstance(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_activity_bolt_tools, container, false);
        ButterKnife.bind(this, view);
        // ButterKnife.bind must run before this, because it fills userName, toolsMenuRecycler and
        // profilePic; without it these fields stay null.
        userName.setText(mSessionManager.getName());
        toolsMenuRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        toolsMenuRecycler.setNestedScrollingEnabled(false);
        loadProfileImage();
        updateViewForLoadUnload();
        return view;
    }

    @OnClick(R.id.layout_shareVehicle)
    void onClickShareVehicle() {
        // A non-empty traceable value sends the user to BoltLeaderActivity; an empty string opens
        // BoltShareVehicleActivity instead.
        if (!mSessionManager.getTraceable().equals("")) {
            startChatActivity();
        } else {
            startShareVehicleActivity();
        }

    }

    @OnClick(R.id.layout_reports)
    void onClickReportLayout() {
        Intent intent = new Intent(mContext, BoltReportsActivity.class);
        // This launch adds FLAG_ACTIVITY_NEW_TASK, as the profile, chat and share launches do; the
        // immobilize launch does not.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.layout_immobilize)
    void onClickImmobilizeLayout() {
        Intent intent = new Intent(mContext, BoltImmobilizeActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.layout_profilePage)
    void onClickProfile() {
        Intent intent = new Intent(mContext, BoltProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.layout_help)
    void onClickHelpLayout() {

        // Any exception from either branch, including Freshchat setup, is caught and only printed,
        // so the tap then has no visible effect.
        try {
            if (!BoltCommonMethods.shouldUseFreshChat(mContext)) {
                Intent intent = new Intent(mContext, HelpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // The app id and key come from string resources. init runs on every tap, before
                // the user is read, filled with the session name and phone, and written back.
                FreshchatConfig freshchatConfig = new FreshchatConfig(getString(R.string.fresh_chat_app_id), getString(R.string.fresh_chat_app_key));

                Freshchat.getInstance(mContext.getApplicationContext()).init(freshchatConfig);

                FreshchatUser user = Freshchat.getInstance(mContext.getApplicationContext()).getUser();
                user.setFirstName(mSessionManager.getName()).setPhone(mSessionManager.getCountryCode(), mSessionManager.getUsername());
                Freshchat.getInstance(mContext.getApplicationContext()).setUser(user);

                // The notification config is set only after the conversation screen opens. It uses
                // the launcher icon for both sizes and priority 1, and names this fragment's class
                // as the activity to launch on finish.
                Freshchat.showConversations(mContext.getApplicationContext());

                FreshchatNotificationConfig notificationConfig = new FreshchatNotificationConfig()
                        .setNotificationSoundEnabled(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(R.mipmap.ic_launcher)
                        .launchActivityOnFinish(BoltToolsFragment.class.getName()).setPriority(1);
                Freshchat.getInstance(mContext.getApplicationContext()).setNotificationConfig(notificationConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startChatActivity() {
        Intent intent = new Intent(mContext, BoltLeaderActivity.class);
        // Passes false under INTENT_EXTRA_CHECK for BoltLeaderActivity to read.
        intent.putExtra(MyConstants.INTENT_EXTRA_CHECK, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startShareVehicleActivity() {
        Intent intent = new Intent(mContext, BoltShareVehicleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops a repeated onStart from registering twice, which EventBus
        // rejects with an exception; onStop does the same check before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Clears this static flag on BoltMainActivity each time the screen starts.
        BoltMainActivity.isPlaybackVisible = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserConfigUpdateEvent(UserConfigUpdateEvent userConfigUpdateEvent) {
        // 100045: user config event that requires the tools menu to be rebuilt
        if (isVisible() && userConfigUpdateEvent.getEvent() == MyConstants.USER_CONFIG_UPDATE_EVENT) {
            // Nothing is rebuilt while the fragment is not visible, or for any other event code; a
            // matching event replaces the adapter with a freshly built list.
            updateViewForLoadUnload();
        }
    }

    private void updateViewForLoadUnload() {
        // Builds the menu from scratch on each call: four fixed entries, up to two optional ones,
        // and logout last. Example: if the app name is not in the list below, shouldShowLoadUnload
        // is true and two streaming devices are stored, the list has seven items with logout at
        // index 6; for a listed app name it has five.
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.text_manage_vehicles));
        items.add(getString(R.string.text_manage_geofences));
        items.add(getString(R.string.text_sms_commands_));
        items.add(getString(R.string.xml_app_settings));
        // Load/unload and live streaming entries are not offered in these branded builds
        if (!getString(R.string.app_name).equals("Client App 01") && !getString(R.string.app_name).equals("Client App 02")
                && !getString(R.string.app_name).equals("Client App 03") && !getString(R.string.app_name).equals("Client App 04")
                && !getString(R.string.app_name).equals("Client App 05") && !getString(R.string.app_name).equals("Client App 06")
                && !getString(R.string.app_name).equals("Client App 07") && !getString(R.string.app_name).equals("Client App 08") && !getString(R.string.app_name).equals("Client App 09")
                && !getString(R.string.app_name).equals("Client App 10") && !getString(R.string.app_name).equals("Client App 11")
                && !getString(R.string.app_name).equals("Client App 12") && !getString(R.string.app_name).equals("Client App 13") && !getString(R.string.app_name).equals("Client App 14")) {
            if (mSessionManager.shouldShowLoadUnload()) {
                items.add(getString(R.string.text_load_unload));
            }
            // Live streaming is offered only while RealmManager holds at least one streaming
            // device.
            if (RealmManager.getInstance().getStreamingDeviceArrayList().size() > 0) {
                items.add(getString(R.string.text_live_streaming));
            }
        }
        items.add(getString(R.string.xml_logout));
        // A new adapter is set each time rather than the old one being updated, so repeated events
        // simply replace the whole list.
        toolsMenuRecycler.setAdapter(new BoltToolsMenuAdapter(mContext, items));
    }

    private void loadProfileImage() {
        // The memory cache is skipped, so a changed picture at the same address is not served from
        // memory. The address is built from the base address and the user id, which appears again
        // in the file name.
        Glide.with(mContext)
                .setDefaultRequestOptions(new RequestOptions().skipMemoryCache(true)
                        .fitCenter().circleCrop())
                .load(RetrofitGenerator.baseUrl("https://tracker.example//user_docs/user_") + mSessionManager.getUserId()
                        + "/PROFILE_" + mSessionManager.getUserId() + ".jpg")
                .into(profilePic)
                .onLoadFailed(getResources().getDrawable(R.drawable.ic_profile_pic_white));
    }
}
