/*
 * Lists the trackers that RealmManager reports as streaming devices and narrows the list as the
 * user types in the search box. onCreate loads the full list once; each text change stores the
 * query and rebuilds a filtered copy, which is shown through a fresh
 * BoltStreamingVehicleListAdapter. Back does not pop the stack: it opens BoltMainActivity on the
 * tools screen and closes this one.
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
import app.telvarix.adapters.BoltStreamingVehicleListAdapter;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.managers.RealmManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import java.util.ArrayList;

/**
 * Trackers that can stream video (protocol "jc..."), filtered by name as the user types. A tap is
 * handled by the adapter, which sends the camera command.
 */
public class BoltStreamVehicleListActivity extends AppCompatActivity {

    @BindView(R.id.list_vehicleStreamList)
    RecyclerView mVehicleList;

    /**
     * The unfiltered source, loaded once in onCreate and never changed by filtering, so deleting
     * search text brings hidden trackers back.
     */
    private ArrayList<TrackerData> arrayList;
    /**
     * Starts empty so the first fill from onCreate keeps every tracker.
     */
    private String searchIndex = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_stream_vehicle_list);
        ButterKnife.bind(this);

        // Must be loaded before setUpVehicleList runs, because that method iterates over it.
        arrayList = RealmManager.getInstance().getStreamingDeviceArrayList();
        mVehicleList.setLayoutManager(new LinearLayoutManager(this));
        setUpVehicleList();
    }

    @OnTextChanged(value = R.id.edt_searchStreamVehicleList, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence text) {
        searchIndex = text.toString();
        setUpVehicleList();
    }

    /**
     * Case-insensitive substring match on the name, e.g. "ab" matches "Cab 3".
     */
    private void setUpVehicleList() {
        // A new list per call, so the adapter never shares a list with the one it replaces.
        ArrayList<TrackerData> trackerDataList = new ArrayList<>();
        for (TrackerData trackerData : arrayList) {
            if (trackerData.getName().toLowerCase().contains(searchIndex.toLowerCase())) {
                trackerDataList.add(trackerData);
            }
        }
        // Each call swaps in a new adapter rather than updating the old one, so the whole list is
        // redrawn on every keystroke.
        mVehicleList.setAdapter(new BoltStreamingVehicleListAdapter(this, trackerDataList));
    }

    @Override
    public void onBackPressed() {
        // Goes forward to the main screen with a flag that selects its tools fragment, instead of
        // returning to whatever screen came before.
        Intent intent = new Intent(this, BoltMainActivity.class);
        intent.putExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG, MyConstants.INTENT_EXTRA_VALUE_BOLT_TOOLS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing here keeps this list from staying behind the main screen.
        finish();
    }
}
