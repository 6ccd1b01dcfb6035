/*
 * Hosts four tabs whose content views sit in one layout; only one is visible at a time, and the
 * tools fragment is created the first time its tab opens. onCreate starts the config, device,
 * version and user-tree tasks in parallel and connects the socket. Results come back through
 * delegates, EventBus events and a notification broadcast. Most events end in refreshVehicleList,
 * which refills the shared device list from Realm for the chosen state filter and branches.
 * Receivers and EventBus are registered in onStart and removed in onStop. A 30-second position
 * refresh runs only between onResume and onPause.
 */
package app.telvarix.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.MyHolder;
import app.telvarix.R;
import app.telvarix.SelectableHeaderHolder;
import app.telvarix.adapters.BoltAddEditVehiclesAdapter;
import app.telvarix.adapters.BoltNotificationAdapter;
import app.telvarix.boltPojos.NotificationResponse;
import app.telvarix.fcm.StoredNotificationAlert;
import app.telvarix.eventBus.InternetStatus;
import app.telvarix.eventBus.LastIgnitionTimeEvent;
import app.telvarix.eventBus.NotificationEvent;
import app.telvarix.eventBus.SetUpMapEvent;
import app.telvarix.eventBus.SocketToTracker;
import app.telvarix.eventBus.UpdateDeviceListEvent;
import app.telvarix.eventBus.UpdateVehicleListEvent;
import app.telvarix.eventBus.VehicleListUpdateEvent;
import app.telvarix.fragments.BoltMapFragment;
import app.telvarix.fragments.BoltToolsFragment;
import app.telvarix.interfaces.AsyncDelegate;
import app.telvarix.interfaces.CheckAppVersionDelegate;
import app.telvarix.interfaces.DeviceTaskDelegate;
import app.telvarix.interfaces.VehicleListAddressDelegateAll;
import app.telvarix.interfaces.VehicleSelectedDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.CheckAppVersionTask;
import app.telvarix.networks.GetAddressForVehicleListAll;
import app.telvarix.networks.GetDevicePositionCombinedTask;
import app.telvarix.networks.GetDevicesTask;
import app.telvarix.networks.GetNotificationTask;
import app.telvarix.networks.SocketConnection;
import app.telvarix.networks.UserConfigRequestTask;
import app.telvarix.networks.UserListDataExtractTask;
import app.telvarix.realmModels.DevicesRealm;
import app.telvarix.receivers.NetworkReceiver;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import io.realm.RealmList;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The hub every screen returns to: tabs for the map, the vehicle list, the notifications and the
 * tools. On start it loads the user config, the devices (and their chain), the app version and
 * the user tree, and connects the socket with the login cookie.
 */
public class BoltMainActivity extends AppCompatActivity implements DeviceTaskDelegate, VehicleSelectedDelegate,
        CheckAppVersionDelegate {

    /**
     * Set by the vehicle list when the selection changes, so the map drops what it drew before.
     */
    public static boolean shouldClearMap = false;
    /**
     * True while the map shows a route playback.
     */
    public static boolean isPlaybackVisible = false;

    /**
     * These are indices into tabViews and tabContents, so their order must match the arrays built
     * in onCreate.
     */
    static final int TAB_MAP = 0;
    static final int TAB_VEHICLES = 1;
    static final int TAB_NOTIFICATIONS = 2;
    static final int TAB_TOOLS = 3;

    /**
     * The quick refresh of every tracker runs this often while the screen is in front.
     */
    private static final long REFRESH_INTERVAL_MS = 30000;

    private SessionManager mSessionManager;
    private NetworkReceiver networkReceiver;
    private BoltMapFragment mapFragment;
    private BoltToolsFragment toolsFragment;
    /**
     * The clickable tab headers, in TAB_ order.
     */
    private View[] tabViews;
    /**
     * The views that showTab makes visible or hides, in the same order as tabViews.
     */
    private View[] tabContents;
    private TextView[] filterViews;

    /**
     * This list is cleared and refilled in place, so the adapter keeps the same reference and
     * notifyDataSetChanged is enough.
     */
    private final RealmList<DevicesRealm> devicesList = new RealmList<>();
    private BoltAddEditVehiclesAdapter vehiclesAdapter;
    private TextView noVehiclesText;
    private TextView branchFilterText;
    private LinearLayout userTreeLayout;
    /**
     * The chosen state filter. Together with branchDeviceIds, it decides what refreshVehicleList
     * loads.
     */
    private int vehicleState = MyConstants.BOLT_VEHICLE_ALL;
    /**
     * Replaced by onUpdateDeviceListEvent. An empty list means no branch filter.
     */
    private ArrayList<String> branchDeviceIds = new ArrayList<>();

    /**
     * Refilled in place for the same reason as devicesList.
     */
    private final ArrayList<NotificationResponse> notificationList = new ArrayList<>();
    private BoltNotificationAdapter notificationAdapter;
    private TextView notificationStatusText;
    private ProgressBar notificationProgress;

    /**
     * MyFcmListenerService's broadcast for a new push: the notifications list is fetched again.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotifications();
        }
    };

    private final Handler refreshHandler = new Handler();
    /**
     * The runnable posts itself again after each run, whether or not it refreshed, so it keeps
     * going until onPause removes it.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped while the device list and its chain are still loading.
            if (!mSessionManager.isDeviceTaskRunning()) {
                new GetDevicePositionCombinedTask(BoltMainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            refreshHandler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_main);
        mSessionManager = SessionManager.getInstance(this);

        tabViews = new View[]{findViewById(R.id.tab_map), findViewById(R.id.tab_vehicles),
                findViewById(R.id.tab_notifications), findViewById(R.id.tab_tools)};
        // This array must follow the same tab order as tabViews, because showTab pairs the two by
        // index.
        tabContents = new View[]{findViewById(R.id.frame_map), findViewById(R.id.layout_vehicleTab),
                findViewById(R.id.layout_notificationTab), findViewById(R.id.frame_tools)};
        for (int i = 0; i < tabViews.length; i++) {
            // The loop index is copied into a final local so each click listener keeps its own tab
            // number.
            final int tab = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(tab);
                }
            });
        }

        setUpVehicleList();
        setUpNotificationList();

        // After the activity is recreated, the fragment manager already holds the map fragment, so
        // it is reused rather than added twice.
        mapFragment = (BoltMapFragment) getSupportFragmentManager().findFragmentById(R.id.frame_map);
        if (mapFragment == null) {
            mapFragment = new BoltMapFragment();
            // commitNow attaches the fragment before onCreate continues, so mapFragment is ready
            // for calls from the tasks and events that start below.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_map, mapFragment).commitNow();
        }
        toolsFragment = (BoltToolsFragment) getSupportFragmentManager().findFragmentById(R.id.frame_tools);

        // The vehicle tab is shown first so that handleIntent can still switch to another tab.
        showTab(TAB_VEHICLES);
        handleIntent(getIntent());

        // The four tasks run in parallel on the thread pool, so their results may arrive in any
        // order.
        new UserConfigRequestTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetDevicesTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new CheckAppVersionTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new UserListDataExtractTask(this, new AsyncDelegate() {
            @Override
            public void getResult() {
                buildUserTree();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The socket connects using the session, which holds the login cookie.
        SocketConnection.getInstance().connectSocket(mSessionManager);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * fragmentFlag picks the tab (bolt_tools, add_vehicle) or opens the immobilize screen
     * (spy_mode); a command-result push shows its result.
     */
    private void handleIntent(Intent intent) {
        String fragmentFlag = intent.getStringExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG);
        if (MyConstants.INTENT_EXTRA_VALUE_BOLT_TOOLS.equals(fragmentFlag)) {
            showTab(TAB_TOOLS);
        } else if (MyConstants.INTENT_EXTRA_VALUE_ADD_VEHICLE.equals(fragmentFlag)) {
            showTab(TAB_VEHICLES);
        } else if (MyConstants.INTENT_EXTRA_VALUE_SPY_MODE.equals(fragmentFlag)) {
            startActivity(new Intent(this, BoltImmobilizeActivity.class));
        }
        String settingMessage = intent.getStringExtra("settingMessage");
        if (settingMessage != null) {
            // A command result arrives as these two extras: the title comes from
            // trackerNumMessage, and the message body from settingMessage.
            new AlertDialog.Builder(this)
                    .setTitle(intent.getStringExtra("trackerNumMessage"))
                    .setMessage(settingMessage)
                    .setPositiveButton(getString(R.string.main_btn_ok), null)
                    .show();
        }
        StoredNotificationAlert.showIfPending(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new receiver is created on each start and unregistered in onStop, which keeps the two
        // registrations paired.
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(notificationReceiver, new IntentFilter("app.telvarix.helper.notification"));
        // Realm may have changed while the screen was stopped, so the list is rebuilt each time it
        // becomes visible.
        refreshVehicleList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first quick refresh runs 30 seconds after resuming, not immediately.
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
    }

    @Override
    protected void onPause() {
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(notificationReceiver);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back from the map, notification or tools tab returns to the vehicle list. Only Back from
        // the list itself leaves the activity.
        if (!tabContents[TAB_VEHICLES].isShown()) {
            showTab(TAB_VEHICLES);
        } else {
            super.onBackPressed();
        }
    }

    void showTab(int tab) {
        // The tools fragment is created only when its tab is first opened, unless onCreate already
        // found one in the fragment manager.
        if (tab == TAB_TOOLS && toolsFragment == null) {
            toolsFragment = new BoltToolsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_tools, toolsFragment).commitNow();
        }
        for (int i = 0; i < tabContents.length; i++) {
            // Exactly one content view is visible, and its header is marked selected.
            tabContents[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
            tabViews[i].setSelected(i == tab);
        }
        if (tab == TAB_NOTIFICATIONS) {
            // The notification list is fetched again each time its tab is shown.
            loadNotifications();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Vehicle list

    private void setUpVehicleList() {
        RecyclerView vehicleRecycler = findViewById(R.id.list_vehicles);
        noVehiclesText = findViewById(R.id.text_noVehicles);
        branchFilterText = findViewById(R.id.text_branchFilter);
        userTreeLayout = findViewById(R.id.layout_userTree);
        vehiclesAdapter = new BoltAddEditVehiclesAdapter(this, devicesList, this);
        vehicleRecycler.setLayoutManager(new LinearLayoutManager(this));
        vehicleRecycler.setAdapter(vehiclesAdapter);

        filterViews = new TextView[]{findViewById(R.id.text_filterAll), findViewById(R.id.text_filterActive),
                findViewById(R.id.text_filterInactive), findViewById(R.id.text_filterOffline)};
        // The states array is matched to filterViews by index: the first filter shows all
        // vehicles, then active, inactive and offline.
        final int[] states = {MyConstants.BOLT_VEHICLE_ALL, MyConstants.BOLT_VEHICLE_ACTIVE,
                MyConstants.BOLT_VEHICLE_INACTIVE, MyConstants.BOLT_VEHICLE_OFFLINE};
        for (int i = 0; i < filterViews.length; i++) {
            final int state = states[i];
            filterViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vehicleState = state;
                    refreshVehicleList();
                }
            });
        }
        branchFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch label shows or hides the user tree.
                userTreeLayout.setVisibility(userTreeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.btn_addVehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add button opens BoltTrackerInfoActivity without any extras.
                startActivity(new Intent(BoltMainActivity.this, BoltTrackerInfoActivity.class));
            }
        });
    }

    /**
     * Rebuilds the list from Realm for the chosen state and branches (no branch means all).
     */
    void refreshVehicleList() {
        devicesList.clear();
        devicesList.addAll(RealmManager.getInstance().getFilteredDevicesFromVehicleState(vehicleState, branchDeviceIds, branchDeviceIds));
        vehiclesAdapter.notifyDataSetChanged();
        // The empty text appears when the state filter and branch filter together leave no
        // vehicles.
        noVehiclesText.setVisibility(devicesList.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < filterViews.length; i++) {
            filterViews[i].setSelected(i + 1 == vehicleState);
        }
    }

    /**
     * A single selection reaches the map through SetUpMapEvent; multiple selection (and its last
     * vehicle unselected) posts none, so the map is set up here.
     */
    @Override
    public void selectionUpdated() {
        vehiclesAdapter.notifyDataSetChanged();
        if (mSessionManager.isMultipleSelectionAllowed() || mSessionManager.getSelectedDeviceIdList().isEmpty()) {
            mapFragment.setUpMap();
        }
    }

    @Override
    public void shouldShowLoader(boolean show) {
        mapFragment.showLoader(show);
    }

    /**
     * The user's sub-users and branches as a tree above the list, starting from the user; its rows
     * expand to their own sub-users, and selecting branches narrows the list.
     */
    private void buildUserTree() {
        // Old tree views are removed first, so the tree is replaced rather than stacked each time
        // the user list loads again.
        userTreeLayout.removeAllViews();
        String userId = mSessionManager.getUserId();
        // When the user's id is not a key in this map, the layout is left empty and no tree is
        // shown.
        if (!mSessionManager.getIdsAgainstSuperUsers().containsKey(userId)) {
            return;
        }
        TreeNode root = TreeNode.root();
        String name = mSessionManager.getName();
        // The root row is the user's own name, drawn as selected when that name is in the stored
        // branch list.
        root.addChild(new TreeNode(new MyHolder.IconTreeItem(R.drawable.ic_arrow_gradient, name, userId,
                mSessionManager.getSelectedBranchList().contains(name))).setViewHolder(new SelectableHeaderHolder(this)));
        AndroidTreeView treeView = new AndroidTreeView(this, root);
        // Child rows use MyHolder unless they set their own view holder.
        treeView.setDefaultViewHolder(MyHolder.class);
        userTreeLayout.addView(treeView.getView());
    }

    // ---------------------------------------------------------------------------------------
    // Notifications

    private void setUpNotificationList() {
        RecyclerView notificationRecycler = findViewById(R.id.list_notifications);
        notificationStatusText = findViewById(R.id.text_notificationStatus);
        notificationProgress = findViewById(R.id.progress_notifications);
        notificationAdapter = new BoltNotificationAdapter(this, notificationList);
        notificationRecycler.setLayoutManager(new LinearLayoutManager(this));
        notificationRecycler.setAdapter(notificationAdapter);
    }

    private void loadNotifications() {
        // The spinner is hidden again only by the request-ended event handled in
        // onNotificationEvent.
        notificationProgress.setVisibility(View.VISIBLE);
        notificationStatusText.setVisibility(View.GONE);
        // The vehicles chosen in the app settings, or every vehicle ("") when none is chosen.
        new GetNotificationTask(this, android.text.TextUtils.join(",", mSessionManager.getNotificationDeviceIdList()))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showNotificationStatus(int stringId) {
        // A status message replaces the list, so any earlier notifications are cleared first.
        notificationList.clear();
        notificationAdapter.notifyDataSetChanged();
        notificationStatusText.setText(getString(stringId));
        notificationStatusText.setVisibility(View.VISIBLE);
    }

    // ---------------------------------------------------------------------------------------
    // App version

    /**
     * An installed version below the forced-update version gets a prompt that cannot be dismissed
     * and leads to the store.
     */
    @Override
    public void checkAppVersion() {
        String installedVersion;
        try {
            installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // The forced version is turned into a string so compareVersions can split it into parts.
        String forcedVersion = String.valueOf(mSessionManager.getForcedUpdateVersion());
        // A missing version name, or one equal to or above the forced version, shows no prompt.
        if (installedVersion == null || compareVersions(installedVersion, forcedVersion) >= 0) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.main_title_update_required))
                .setMessage(getString(R.string.main_text_update_required, forcedVersion))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.main_btn_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The prompt opens the store page for this package.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(BoltMainActivity.this, getString(R.string.main_toast_no_store), Toast.LENGTH_SHORT).show();
                        }
                        // The activity finishes whether or not the store opened, so the outdated
                        // app does not continue past this screen.
                        finish();
                    }
                })
                .show();
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. "1.10" is above "1.9". Parts that are
     * not numbers count as 0.
     */
    static int compareVersions(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        // The shorter version is padded with 0 parts. For example, "2.0" against "2" compares 2
        // with 2 and then 0 with 0, and returns 0.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parsePart(a[i]) : 0;
            int y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                // For "1.10" against "1.9", the first parts are equal and then 10 is above 9, so
                // the result is 1. The result is always -1, 0 or 1.
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            // Spaces are trimmed first. A part such as "2-beta" fails to parse and counts as 0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Events

    /**
     * Devices or positions were saved: the list is redrawn, and after a full position load the
     * street addresses of the changed trackers are looked up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketToTracker(SocketToTracker event) {
        // The disconnection notice is ignored here, and the list is not rebuilt for it.
        if (event.getUpdateType() == SocketToTracker.SHOW_DISCONNECTION_TEXT) {
            return;
        }
        refreshVehicleList();
        // Addresses are looked up only after a full update that carries positions and lists the
        // changed ids. The list is drawn again once the lookup finishes.
        if (event.getUpdateType() == SocketToTracker.UPDATE_ALL && event.isPositionUpdate() && event.getChangedIds() != null) {
            new GetAddressForVehicleListAll(this, event.getChangedIds(), new VehicleListAddressDelegateAll() {
                @Override
                public void getResult() {
                    refreshVehicleList();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleListUpdateEvent(VehicleListUpdateEvent event) {
        refreshVehicleList();
        // The list is rebuilt in every case. A toast appears only when the list was not updated
        // and the response code is 600.
        if (!event.isListUpdated() && event.getResponseCode() == 600) {
            Toast.makeText(this, getString(R.string.main_toast_refresh_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVehicleListEvent(UpdateVehicleListEvent event) {
        refreshVehicleList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLastIgnitionTimeEvent(LastIgnitionTimeEvent event) {
        refreshVehicleList();
    }

    /**
     * A vehicle was tapped in the list: the map tab shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetUpMapEvent(SetUpMapEvent event) {
        showTab(TAB_MAP);
    }

    /**
     * Branches were selected in the user tree.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDeviceListEvent(UpdateDeviceListEvent event) {
        // The event's list replaces the branch filter. An empty list removes the filter.
        branchDeviceIds = event.getDeviceIdList();
        if (event.getBranchNames().isEmpty()) {
            // The label falls back to all branches when no branch name is selected.
            branchFilterText.setText(getString(R.string.main_text_all_branches));
        } else {
            branchFilterText.setText(getString(R.string.main_text_branches, event.getBranchNames()));
        }
        refreshVehicleList();
    }

    /**
     * 100014 new notifications (shown from the session), 100023 none, 100024 failure, 100036 the
     * request has ended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationEvent event) {
        switch (event.getEvent()) {
            case MyConstants.UPDATE_NOTIFICATIONS:
                notificationList.clear();
                // The new notifications are read from the session, not from the event itself.
                notificationList.addAll(mSessionManager.getNewNotification());
                notificationAdapter.notifyDataSetChanged();
                // The no-notifications text is set in every case but shown only when the list is
                // empty.
                notificationStatusText.setVisibility(notificationList.isEmpty() ? View.VISIBLE : View.GONE);
                notificationStatusText.setText(getString(R.string.main_text_no_notifications));
                break;
            case MyConstants.ZERO_NOTIFICATIONS:
                showNotificationStatus(R.string.main_text_no_notifications);
                break;
            case MyConstants.NOTIFICATION_REQUEST_FAILURE:
                showNotificationStatus(R.string.main_text_notifications_failed);
                break;
            case MyConstants.DISMISS_PROGRESS:
                // This only hides the spinner. The list and the status text stay as they are.
                notificationProgress.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetStatus(InternetStatus internetStatus) {
        // Each connectivity change is stored in the session, where other code can read it.
        mSessionManager.setInternetAvailable(internetStatus.getStatus());
    }
}
