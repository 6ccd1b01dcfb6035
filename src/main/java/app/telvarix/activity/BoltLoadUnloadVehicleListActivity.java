/*
 * Lists the trackers stored in Realm in a RecyclerView and filters them as the user types. Each
 * change in the search box stores the text and rebuilds the adapter with the trackers whose names
 * contain it, ignoring case. Back opens the main activity with the tools value passed as its
 * fragment flag.
 */
package app.telvarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.adapters.BoltLoadUnloadVehicleListAdapter;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import java.util.ArrayList;

public class BoltLoadUnloadVehicleListActivity extends AppCompatActivity {

    @BindView(R.id.list_vehicleLoadUnloadList)
    RecyclerView mVehicleList;

    /**
     * Loaded once in onCreate; each filter pass reads from this list rather than querying Realm
     * again.
     */
    ArrayList<TrackerData> arrayList;

    private SessionManager mSessionManager;
    /**
     * The empty string means no filter, so the full list is shown before anything is typed.
     */
    private String searchIndex = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_load_unload_vehicle_list);
        ButterKnife.bind(this);

        mSessionManager = SessionManager.getInstance(this);
        arrayList = RealmManager.getInstance().getAllData();
        mVehicleList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list scrolls together with its parent instead of
        // separately.
        mVehicleList.setNestedScrollingEnabled(false);
        setUpVehicleList();
    }

    @OnTextChanged(value = R.id.edt_searchVehicleLoadUnloadList, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence text) {
        // Every keystroke, including deleting back to empty, rebuilds the list from the full data.
        searchIndex = text.toString();
        setUpVehicleList();
    }

    @Override
    public void onBackPressed() {
        goToMainActivity();
    }

    private void setUpVehicleList() {

        ArrayList<TrackerData> trackerDataList = new ArrayList<>();

        // With no search text, the full list reference is passed straight to the adapter without
        // copying.
        if (searchIndex.equals("")) {
            trackerDataList = arrayList;
        } else {
            for (TrackerData trackerData : arrayList) {
                // Both sides are lowercased, so for example "van" matches a tracker named
                // "Delivery VAN 2".
                if (trackerData.getName().toLowerCase().contains(searchIndex.toLowerCase())) {
                    trackerDataList.add(trackerData);
                }
            }
        }

        // A new adapter is set on every call instead of updating the existing one.
        mVehicleList.setAdapter(new BoltLoadUnloadVehicleListAdapter(this, trackerDataList));
    }

    private void goToMainActivity() {
        Intent intent = new Intent(this, BoltMainActivity.class);
        // Puts the tools value under the fragment-flag key for the main activity to read.
        intent.putExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG, MyConstants.INTENT_EXTRA_VALUE_BOLT_TOOLS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
