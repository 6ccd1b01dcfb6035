/*
 * Lists the stored devices in a RecyclerView and narrows the list by name as the user types in the
 * search box. Every query change rebuilds the list from RealmManager and sets a new
 * BoltVehicleSubscribeAdapter. Back navigation opens either the profile screen or the main
 * screen's tools section, depending on a session flag.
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
import app.telvarix.adapters.BoltVehicleSubscribeAdapter;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import java.util.ArrayList;

public class BoltVehicleListActivity extends AppCompatActivity {

  @BindView(R.id.list_vehicleExpiryList)RecyclerView mVehicleList;

  /**
   * Current search text; the empty string means no filter, and onTextChanged replaces it on every
   * keystroke.
   */
  private String searchIndex = "";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_activity_vehicle_list);
    ButterKnife.bind(this);

    mVehicleList.setLayoutManager(new LinearLayoutManager(this));
    mVehicleList.setNestedScrollingEnabled(false);

    // The first call shows the full list because searchIndex starts empty.
    setUpVehicleList();
  }

  @OnTextChanged(value = R.id.edt_searchVehicleList, callback = OnTextChanged.Callback.TEXT_CHANGED)
  public void onTextChanged(CharSequence text) {
    // Stores the new query, then rebuilds the adapter from scratch for it.
    searchIndex = text.toString();
    setUpVehicleList();
  }

  @Override
  public void onBackPressed() {
    moveToPreviousActivity();
  }

  private void setUpVehicleList() {
    ArrayList<DevicesResponse> searchDeviceList = new ArrayList<>();
    ArrayList<DevicesResponse> responseList = RealmManager.getInstance().getDeviceArrayList();

    if(searchIndex.equals("")) {
      // With no query the list from RealmManager is handed to the adapter as is, with no copy made
      // here.
      searchDeviceList = responseList;
    } else {
      for(DevicesResponse devicesResponse: responseList) {
        // Case-insensitive substring match: the query "ab" matches a device named "Cab 12".
        if(devicesResponse.getName().toLowerCase().contains(searchIndex.toLowerCase())) {
          searchDeviceList.add(devicesResponse);
        }
      }
    }

    // A new adapter is created on every call rather than updating the old one.
    mVehicleList.setAdapter(new BoltVehicleSubscribeAdapter(this, searchDeviceList));
  }

  private void moveToPreviousActivity() {
    // When not opened from a fragment, starts the profile screen and finishes this one; otherwise
    // starts the main screen with the tools flag and leaves this activity running.
    if(!SessionManager.getInstance(this).isFromFragment()) {
      Intent intent = new Intent(this, BoltProfileActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      finish();
    } else {
      Intent intent = new Intent(this, BoltMainActivity.class);
      intent.putExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG, MyConstants.INTENT_EXTRA_VALUE_BOLT_TOOLS);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  }
}
