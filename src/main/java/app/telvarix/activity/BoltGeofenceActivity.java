/*
 * Screen with two pages, geofences and vehicles, shown in a pager and switched by two text views
 * acting as tabs. On create it fetches the user's geofences with an authenticated Retrofit call
 * and stores them through RealmManager. It then reads them back from Realm into both fragments via
 * updateList, with a progress dialog covering the request. While started it registers for EventBus
 * InternetStatus events and a NetworkReceiver for connectivity broadcasts. Each event copies its
 * status into SessionManager's internet flag, which onCreate checks before requesting.
 */
package app.telvarix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.GeofenceResponse;
import app.telvarix.eventBus.InternetStatus;
import app.telvarix.fragments.BoltGeofenceFragment;
import app.telvarix.fragments.BoltGeofenceVehicleFragment;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.helper.NonSwipeableViewPager;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.receivers.NetworkReceiver;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoltGeofenceActivity extends AppCompatActivity {

    @BindView(R.id.text_geofences)
    TextView mGeofenceText;

    @BindView(R.id.text_vehicles)
    TextView mVehiclesText;

    @BindView(R.id.viewpager_geofence)
    NonSwipeableViewPager mGeoPager;

    /**
     * These are the fragment references that receive updateList calls; instantiateItem replaces
     * them with the instances the pager actually shows.
     */
    private BoltGeofenceFragment boltGeofenceFragment;
    private BoltGeofenceVehicleFragment boltGeofenceVehicleFragment;

    private SessionManager mSessionManager;
    private MyAdapter mAdapter;
    private NetworkReceiver networkReceiver;
    /**
     * Kept as a field so both callbacks and onDestroy can dismiss it.
     */
    private ProgressDialog showProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_geofence);
        ButterKnife.bind(this);
        mSessionManager = SessionManager.getInstance(this);

        // The fragments are created up front, so the network callback can push data into them
        // through updateList; the pager swaps in the ones it restores after a recreation.
        boltGeofenceFragment = new BoltGeofenceFragment();
        boltGeofenceVehicleFragment = new BoltGeofenceVehicleFragment();

        mAdapter = new MyAdapter(getSupportFragmentManager());

        mGeoPager.setAdapter(mAdapter);
        mGeoPager.setCurrentItem(0);
        // Offline, only a toast appears and no request is made; onEvent later updates the flag but
        // does not start one.
        if (mSessionManager.isInternetAvailable())
            getGeofencesAgainstUser();
        else
            Toast.makeText(this,getString(R.string.toast_request_failed_try_again),Toast.LENGTH_SHORT).show();

    }

    /**
     * Method to get geofence against user
     */
    private void getGeofencesAgainstUser() {
        // The dialog cannot be cancelled, so it stays up until one of the two callbacks or
        // onDestroy dismisses it.
        showProgress = new ProgressDialog(BoltGeofenceActivity.this);
        showProgress.setCancelable(false);
        showProgress.setMessage(getString(R.string.progress_please_wait_));
        showProgress.show();
        // Credentials from the session go into the client. The stored user id is parsed as an int,
        // so a non-numeric id throws NumberFormatException before any request is sent.
        RequestInterface client = RetrofitGenerator.createWithAuthentication(RequestInterface.class,
                mSessionManager.getUsername(),
                mSessionManager.getPassword());

        Call<List<GeofenceResponse>> call = client.getUserGeofences(Integer.parseInt(mSessionManager.getUserId()));
        // enqueue runs the call in the background, and on Android Retrofit delivers both callbacks
        // on the main thread, so touching views and fragments there is allowed.
        call.enqueue(new Callback<List<GeofenceResponse>>() {
            @Override
            public void onResponse(Call<List<GeofenceResponse>> call, Response<List<GeofenceResponse>> response) {
                // An answer that arrives after the screen is gone is dropped.
                if (isDestroyed()) return;
                if (showProgress.isShowing()) {
                    if (!(BoltGeofenceActivity.this.isDestroyed())) {
                        showProgress.dismiss();
                    }
                }
                // On 200 the list is saved to Realm first, and the fragments are then fed from
                // Realm's stored copy rather than from response.body().
                if (response.code() == 200) {
                    RealmManager.getInstance().saveUserGeofenceList(response.body());
                    boltGeofenceFragment.updateList(RealmManager.getInstance().getGeofenceList());
                    // The vehicle page gets the list only when Realm returns one, while the
                    // geofence page gets it even when it is null.
                    if (RealmManager.getInstance().getGeofenceList() != null) {
                        boltGeofenceVehicleFragment.updateList(RealmManager.getInstance().getGeofenceList());
                    }

                } else if(response.code() == 401){
                    // A 401 goes to BoltCommonMethods.logoutUnauthorizedUser; any other status
                    // shows only a toast.
                    BoltCommonMethods.logoutUnauthorizedUser(BoltGeofenceActivity.this);
                } else {
                    Toast.makeText(BoltGeofenceActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<GeofenceResponse>> call, Throwable t) {
                if (isDestroyed()) return;
                if (showProgress.isShowing()) {
                    if (!(BoltGeofenceActivity.this.isDestroyed())) {
                        showProgress.dismiss();
                    }
                }
                // A transport or conversion failure shows the same toast as an unexpected status
                // code.
                Toast.makeText(BoltGeofenceActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The selected device is cleared before leaving, as onDestroy also does.
        mSessionManager.setSelectedDeviceId(0);
        Intent intent = new Intent(BoltGeofenceActivity.this, BoltMainActivity.class);
        intent.putExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG, MyConstants.INTENT_EXTRA_VALUE_BOLT_TOOLS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This opens BoltMainActivity on the tools page instead of popping back; this activity is
        // not finished here.
        startActivity(intent);
    }

    @OnClick(R.id.text_geofences)
    void onClickGeofences(){
        // Highlight change and page change go together so the highlighted text view matches the
        // shown page.
        uiChangesForGeofence();
        mGeoPager.setCurrentItem(0);
    }

    @OnClick(R.id.text_vehicles)
    void onClickVehicles(){
        uiChangesForVehicles();
        mGeoPager.setCurrentItem(1);
    }

    private void uiChangesForGeofence() {
        // Exactly one of the two text views carries the gradient background at a time.
        mGeofenceText.setBackgroundResource(R.drawable.bg_rounded_default_gradient);
        mVehiclesText.setBackgroundColor(Color.TRANSPARENT);
    }

    private void uiChangesForVehicles() {
        mGeofenceText.setBackgroundColor(Color.TRANSPARENT);
        mVehiclesText.setBackgroundResource(R.drawable.bg_rounded_default_gradient);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events and broadcasts arrive only
        // while the screen is started.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is made on each start, and onStop unregisters that same instance.
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onDestroy() {
        mSessionManager.setSelectedDeviceId(0);
        // Dismissing here keeps the dialog from outliving the window when the activity is
        // destroyed mid-request.
        if (showProgress != null) showProgress.dismiss();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InternetStatus internetStatus) {
        // Mirrors the event's status into the session flag that onCreate reads.
        if (internetStatus.getStatus()) {
            SessionManager.getInstance(this).setInternetAvailable(true);
        } else {
            SessionManager.getInstance(this).setInternetAvailable(false);
        }
    }

    private class MyAdapter extends FragmentStatePagerAdapter {

        /**
         * Position-to-fragment map kept in step by instantiateItem and destroyItem.
         */
        private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Serves the prebuilt fragments; FragmentStatePagerAdapter asks for one only when it
            // has no saved fragment for that position.
            Fragment fragment = null;
            if(position==0){
                fragment = boltGeofenceFragment;
            }
            if(position==1){
                fragment = boltGeofenceVehicleFragment;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            // After a recreation the pager shows the fragments it restored, so updateList goes to
            // those.
            if(position==0){
                // The casts rely on position 0 holding the geofence fragment and position 1 the
                // vehicle fragment, as getItem arranges.
                boltGeofenceFragment = (BoltGeofenceFragment) fragment;
            }
            if(position==1){
                boltGeofenceVehicleFragment = (BoltGeofenceVehicleFragment) fragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the pager tears the fragment down, so the map never
            // points at a destroyed page.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Two pages: geofences at 0 and vehicles at 1, matching the indices used by the click
            // handlers.
            return 2;
        }
    }
}
