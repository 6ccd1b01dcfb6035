/*
 * Hosts the three immobilize tabs in one screen. The mobilized list sits directly in the layout,
 * while the immobilized and parking-mode tabs are fragments swapped into a container, and
 * selectTab marks the chosen tab. The mobilized list is rebuilt from Realm, leaving out the ids
 * SessionManager lists as immobilized and filtering by the search text. This rebuild happens
 * whenever that tab is shown, the search changes or the screen resumes while it is visible. Tab
 * changes also arrive through EventBus, registered in onCreate and unregistered in onDestroy. Back
 * and the back label both return to BoltMainActivity on its tools fragment.
 */
package app.telvarix.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.adapters.BoltMobilizedVehicleAdapterNew;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.eventBus.SwitchFragmentEvent;
import app.telvarix.fragments.BoltImmobilizedVehicleFragment;
import app.telvarix.fragments.BoltParkingModeFragment;
import app.telvarix.interfaces.AsyncDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The immobilize screen, one tab at a time: the mobilized vehicles (a switch immobilizes a
 * vehicle after a yes/no question, a tap on its row after the four-digit confirmation), the
 * immobilized vehicles (BoltImmobilizedVehicleFragment) and parking mode (BoltParkingModeFragment).
 * It is the mobilized adapter's delegate, called after each successful engine stop.
 */
public class BoltImmobilizeActivity extends AppCompatActivity implements AsyncDelegate {

    private SessionManager mSessionManager;
    private View mMobilizedLayout;
    private View mContainer;
    private RecyclerView mMobilizedList;
    /**
     * The rows on screen, in adapter order; the search narrows them.
     */
    private ArrayList<TrackerData> mobilizedTrackers = new ArrayList<>();
    /**
     * The current search text; an empty string keeps every name, because contains("") is true.
     */
    private String searchIndex = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_immobilize);
        mSessionManager = SessionManager.getInstance(this);
        mMobilizedLayout = findViewById(R.id.layout_mobilizedVehicles);
        mContainer = findViewById(R.id.layout_immobilizeContainer);
        mMobilizedList = findViewById(R.id.list_mobilizedVehicleList);
        mMobilizedList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter handles the switch; a tap elsewhere on a row asks for the vehicle number.
        mMobilizedList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull final View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = mMobilizedList.getChildAdapterPosition(v);
                        // NO_POSITION occurs when a clicked row is being removed or rebound.
                        if (position != RecyclerView.NO_POSITION) {
                            confirmImmobilize(mobilizedTrackers.get(position));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                view.setOnClickListener(null);
            }
        });
        ((EditText) findViewById(R.id.edt_searchMobilizedVehicle)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchIndex = s.toString();
                updateMobilizedList();
            }
        });
        findViewById(R.id.text_goBackImmobilize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMainActivity();
            }
        });
        findViewById(R.id.text_tabMobilized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMobilized();
            }
        });
        findViewById(R.id.text_tabImmobilized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new BoltImmobilizedVehicleFragment(), R.id.text_tabImmobilized);
            }
        });
        findViewById(R.id.text_tabParkingMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new BoltParkingModeFragment(), R.id.text_tabParkingMode);
            }
        });
        // The registration lasts until onDestroy, so events posted by the confirmation screen
        // arrive while this screen is stopped.
        EventBus.getDefault().register(this);

        // Opens on the immobilized list while any vehicle is immobilized.
        if (mSessionManager.getSpyModeState()) {
            showFragment(new BoltImmobilizedVehicleFragment(), R.id.text_tabImmobilized);
        } else {
            showMobilized();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming rebuilds the mobilized list only when that tab is showing, so the filter and
        // immobilized ids are read again.
        if (mMobilizedLayout.getVisibility() == View.VISIBLE) {
            updateMobilizedList();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        moveToMainActivity();
    }

    /**
     * SWITCH_TO_MOBILIZE comes from the immobilized list when its last vehicle is released,
     * SWITCH_TO_IMMOBILIZE after a vehicle is immobilized.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragmentEvent(SwitchFragmentEvent event) {
        if (event.getEvent() == MyConstants.SWITCH_TO_MOBILIZE) {
            showMobilized();
        } else if (event.getEvent() == MyConstants.SWITCH_TO_IMMOBILIZE) {
            showFragment(new BoltImmobilizedVehicleFragment(), R.id.text_tabImmobilized);
        }
    }

    /**
     * The immobilized list posts MOVE_TO_MAIN_ACTIVITY as a bare Integer once "mobilize all" has
     * released every vehicle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntegerEvent(Integer event) {
        // Any other Integer posted on the bus is ignored.
        if (event == MyConstants.MOVE_TO_MAIN_ACTIVITY) {
            moveToMainActivity();
        }
    }

    /**
     * Called by the mobilized adapter after a successful engine stop.
     */
    @Override
    public void getResult() {
        // Posting instead of calling showFragment sends the switch through onSwitchFragmentEvent
        // on the main thread, the same path the confirmation screen uses.
        EventBus.getDefault().post(new SwitchFragmentEvent(MyConstants.SWITCH_TO_IMMOBILIZE));
    }

    private void showMobilized() {
        selectTab(R.id.text_tabMobilized);
        mContainer.setVisibility(View.GONE);
        mMobilizedLayout.setVisibility(View.VISIBLE);
        updateMobilizedList();
    }

    /**
     * Allows state loss because the confirmation, shown on top, may switch the tab while this
     * screen is stopped.
     */
    private void showFragment(Fragment fragment, int tabId) {
        selectTab(tabId);
        mMobilizedLayout.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        // Replace removes the previous tab's fragment, and every tab change builds a new fragment
        // instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_immobilizeContainer, fragment).commitAllowingStateLoss();
    }

    private void selectTab(int tabId) {
        findViewById(R.id.text_tabMobilized).setSelected(tabId == R.id.text_tabMobilized);
        findViewById(R.id.text_tabImmobilized).setSelected(tabId == R.id.text_tabImmobilized);
        findViewById(R.id.text_tabParkingMode).setSelected(tabId == R.id.text_tabParkingMode);
    }

    /**
     * Every stored vehicle that is not in the immobilized list, filtered by name.
     */
    private void updateMobilizedList() {
        ArrayList<Integer> immobilizedIds = new Gson().fromJson(mSessionManager.getImmobilizedVehicleList(),
                new TypeToken<Collection<Integer>>() {
                }.getType());
        // With spy mode off, every stored vehicle counts as mobilized whatever the stored list
        // holds; a missing list also means none is immobilized.
        if (immobilizedIds == null || !mSessionManager.getSpyModeState()) {
            immobilizedIds = new ArrayList<>();
        }
        mobilizedTrackers = new ArrayList<>();
        for (TrackerData trackerData : RealmManager.getInstance().getMobilizedTrackerList(immobilizedIds)) {
            // The match ignores case: the search "mh" keeps "MH12 AB 1001".
            if (trackerData.getName().toLowerCase().contains(searchIndex.toLowerCase())) {
                mobilizedTrackers.add(trackerData);
            }
        }
        // Request code 0 with no flags returns the matching PendingIntent if one already exists,
        // so repeated rebuilds reuse it.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(MyConstants.SMS_SENT_PENDING_INTENT_STRING), 0);
        // A new adapter gets the newly built list, keeping row positions in step with
        // mobilizedTrackers.
        mMobilizedList.setAdapter(new BoltMobilizedVehicleAdapterNew(this, mobilizedTrackers, sentPI, this));
    }

    /**
     * Opens the four-digit confirmation for the vehicle, which checks it against the vehicle
     * number.
     */
    private void confirmImmobilize(TrackerData trackerData) {
        Intent intent = new Intent(this, BoltConfirmImmobilizeActivity.class);
        intent.putExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, trackerData.getDeviceid());
        // The row's name is passed as the vehicle number that the confirmation compares against.
        intent.putExtra(MyConstants.VEHICLE_NUM, trackerData.getName());
        startActivity(intent);
    }

    private void moveToMainActivity() {
        Intent intent = new Intent(this, BoltMainActivity.class);
        intent.putExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG, MyConstants.INTENT_EXTRA_VALUE_BOLT_TOOLS);
        // The main activity opens on the tools fragment and this screen finishes, so back does not
        // return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
