/*
 * Shows the user's notification filter types in a list and lets them switch every type at once
 * from one toggle. On create it draws the list from what SessionManager already holds. If online,
 * it then fetches the types, saves them to SessionManager and rebuilds the list, and
 * pull-to-refresh repeats that fetch. Confirming the all-alerts toggle sends one request per saved
 * item, in order, then a summary request; only after that succeeds is the list saved and redrawn,
 * and any failure flips the toggle back. SessionManager is the store that the fetch, the bulk
 * switch and the list share.
 */
package app.telvarix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.telvarix.R;
import app.telvarix.adapters.BoltNotificationFilterOnOffAdapter;
import app.telvarix.boltPojos.BoltNotificationFilterPojo;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoltNotificationFilterActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.toggle_notificationAllAlertsSwitch)
    ToggleButton mAllAlertToggle;

    @BindView(R.id.list_switchNotificationAlert)
    RecyclerView mRecyclerAlertType;

    @BindView(R.id.layout_swipeRefreshNotificationAlertOnOff)
    SwipeRefreshLayout mSwipeRefresh;

    private SessionManager mSessionManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_notification_filter_on_off);
        ButterKnife.bind(this);
        // A RecyclerView lays out no rows without a layout manager, so one is set before
        // updateAdapter attaches the first adapter.
        mRecyclerAlertType.setLayoutManager(new LinearLayoutManager(this));
        mSessionManager = SessionManager.getInstance(this);
        mSwipeRefresh.setOnRefreshListener(this);

        // Draws the list before any network call so stored data shows at once; offline, no fetch
        // follows and no message is shown, unlike onRefresh.
        updateAdapter();

        if(mSessionManager.isInternetAvailable()) {
            getNotificationFilterData();
        }
    }

    @OnClick(R.id.img_goBackNotificationFilter)
    void onClickGoBack() {
        moveToPreviousActivity();
    }

    @OnClick(R.id.toggle_notificationAllAlertsSwitch)
    void onClickAllAlertOnOff() {
        // The ToggleButton has already flipped when this click handler runs, so isChecked is the
        // state the user is asking for, not the old one.
        boolean isChecked = mAllAlertToggle.isChecked();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        if (isChecked) {
            builder.setTitle(R.string.alert_title_noti_on);
            builder.setMessage(getString(R.string.alert_are_you_sure));
        } else {
            builder.setTitle(R.string.alert_title_noti_off);
            builder.setMessage(getString(R.string.alert_msg_noti_off) + "\n\n" + getString(R.string.alert_are_you_sure));
        }
        // The bulk switch starts at index 0 on the list read from SessionManager at the moment the
        // user confirms.
        builder.setPositiveButton(getString(R.string.alert_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isChecked) {
                    switchAllAlerts(mSessionManager.getNotificationFilterData(), 0, true);
                } else {
                    switchAllAlerts(mSessionManager.getNotificationFilterData(), 0, false);
                }
            }
        });

        // Declining sets the toggle back to its state before the click, since the click itself
        // already changed it.
        builder.setNegativeButton(getString(R.string.alert_btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isChecked) {
                    mAllAlertToggle.setChecked(false);
                } else {
                    mAllAlertToggle.setChecked(true);
                }
            }
        });
        builder.create().show();
    }

    /**
     * The progress dialog cannot be cancelled, so both callbacks close it and stop the swipe
     * spinner whether the call succeeds or fails.
     */
    private void getNotificationFilterData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.progress_msg_fetching_details));
        progressDialog.setMessage(getString(R.string.progress_please_wait_));
        progressDialog.show();

        RetrofitGenerator.createWithAuthentication(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword())
                .getNotificationFilterRequests().enqueue(new Callback<List<BoltNotificationFilterPojo>>() {
            @Override
            public void onResponse(Call<List<BoltNotificationFilterPojo>> call, Response<List<BoltNotificationFilterPojo>> response) {
                // The response can arrive after the user has left, so the dialog is only dismissed
                // while the activity still exists.
                if (progressDialog.isShowing() && !isDestroyed()) {
                    progressDialog.dismiss();
                }
                mSwipeRefresh.setRefreshing(false);

                // Only a 200 with a body replaces the stored data; any other code or a null body
                // leaves SessionManager and the list unchanged, and no message is shown.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        mSessionManager.saveNotificationFilterData(response.body());
                        // The save comes first because updateAdapter gives the new adapter only
                        // the activity, not response.body().
                        updateAdapter();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<BoltNotificationFilterPojo>> call, Throwable t) {
                if (progressDialog.isShowing() && !isDestroyed()) {
                    progressDialog.dismiss();
                }
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner that the swipe started is stopped here and a toast is shown;
        // online, the fetch callbacks stop it.
        if(mSessionManager.isInternetAvailable()) {
            getNotificationFilterData();
        } else {
            mSwipeRefresh.setRefreshing(false);
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        moveToPreviousActivity();
    }

    /**
     * Both the back image and the system back button end here: this screen finishes and
     * BoltAppSettingsActivity is started with FLAG_ACTIVITY_NEW_TASK, whichever screen opened this
     * one.
     */
    private void moveToPreviousActivity() {
        finish();
        Intent i = new Intent(this, BoltAppSettingsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Switches every type, one at a time, through the per-type request the rows use; after the
     * last, sends the enabled types as the rows do and, on 200, saves and redraws the list. Any
     * failure puts the all-alerts toggle back.
     */
    private void switchAllAlerts(final List<BoltNotificationFilterPojo> filterList, final int index, final boolean isChecked) {
        // Each call sends one request and returns; the next index is sent only from the success
        // callback, so requests go out one after another and a failure ends the chain. Example
        // with three types and isChecked true: the calls at index 0, 1 and 2 set web to true and
        // send that item, and the call at index 3 equals size and falls through to the summary
        // step. An empty list goes straight to the summary.
        RequestInterface requestInterface;
        if (index < filterList.size()) {
            BoltNotificationFilterPojo pojo = filterList.get(index);
            // The item is changed in place, so the summary step below reads the new flag from
            // these same objects.
            pojo.setWeb(isChecked);
            requestInterface = RetrofitGenerator.createWithAuthentication(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword());
            requestInterface.updateNotificationFilterStatus(pojo.getId(), pojo).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Both 200 and 204 count as success here, while the summary step accepts only
                    // 200.
                    if (response.code() == 200 || response.code() == 204) {
                        switchAllAlerts(filterList, index + 1, isChecked);
                    } else {
                        allAlertsFailed(isChecked);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    allAlertsFailed(isChecked);
                }
            });
            // Without this return the summary request would go out before this item's request had
            // answered.
            return;
        }
        // Turning all on collects every type; turning all off leaves this empty, so the body sent
        // is {"data": []}.
        ArrayList<String> selectedTypes = new ArrayList<>();
        for (BoltNotificationFilterPojo pojo : filterList) {
            if (pojo.isWeb()) {
                selectedTypes.add(pojo.getType());
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", selectedTypes);
        // The summary uses the ForTrack client and is addressed by the user id rather than by a
        // type id.
        requestInterface = RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword());
        requestInterface.notifyNotiFilterChanges(mSessionManager.getUserId(), map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    // The rows are rebuilt from the bulk change only after every request in the
                    // chain has succeeded.
                    mSessionManager.saveNotificationFilterData(filterList);
                    updateAdapter();
                    Toast.makeText(BoltNotificationFilterActivity.this, getString(R.string.toast_changes_successfully_done), Toast.LENGTH_SHORT).show();
                } else {
                    allAlertsFailed(isChecked);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                allAlertsFailed(isChecked);
            }
        });
    }

    /**
     * !isChecked is the toggle's state before the user's click, so a failure at any step, per-item
     * or summary, shows the toggle as it was.
     */
    private void allAlertsFailed(boolean isChecked) {
        mAllAlertToggle.setChecked(!isChecked);
        Toast.makeText(this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the adapter outright instead of notifying the old one, so every call rebuilds all
     * rows.
     */
    private void updateAdapter() {
        mRecyclerAlertType.setAdapter(new BoltNotificationFilterOnOffAdapter(this));
    }

}
