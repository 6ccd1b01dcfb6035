/*
 * Collects the tracker details (fitter name, vehicle name, tracker mobile number and IMEI) and a
 * vehicle category, validates them, and opens the activation screen with them as extras. The
 * category is chosen in a dialog with a search box. Each edit there rebuilds the list adapter from
 * the fixed label list, filtered by the typed text. Tapping a label maps it to a device-type
 * constant, shows the label and closes the dialog. A network receiver is registered while the
 * screen is started.
 */
package app.telvarix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.adapters.BoltSearchableStringAdapter;
import app.telvarix.interfaces.SearchSelectedDelegate;
import app.telvarix.receivers.NetworkReceiver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

public class BoltTrackerInfoActivity extends AppCompatActivity {
    @BindView(R.id.edt_trackerFitterName)
    EditText edt_fitterName;
    @BindView(R.id.edt_trackerVehicleName)
    EditText edt_vehicleName;
    @BindView(R.id.edt_trackerMobileNumber)
    EditText edt_trackerMobileNumber;
    @BindView(R.id.edt_trackerImeiNumber)
    EditText edt_imeiNumber;

    @BindView(R.id.text_selectedDeviceCategory)
    TextView selectedCategory;
    /**
     * Created in onStart and unregistered in onStop, so it is listening only between those two
     * calls.
     */
    private NetworkReceiver networkReceiver;
    /**
     * Display labels for the category dialog; each must match a case in the selection switch, or
     * it falls back to the car type.
     */
    private ArrayList<String> spinnerArray;
    /**
     * Default that is sent when the user never picks a category in the dialog.
     */
    String vehicleCategory = MyConstants.DEVICE_TYPE_CAR;

    boolean check = true;
    String fitterName, vehicleName, imeiNumber, trackerMobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_tracker_info);
        ButterKnife.bind(this);
        spinnerArray = new ArrayList<>();
        spinnerArray.add("Car");
        spinnerArray.add("Truck");
        spinnerArray.add("Bike");
        spinnerArray.add("Personal");
        spinnerArray.add("Bus");
        spinnerArray.add("Train");
        spinnerArray.add("E-Rickshaw");
    }

    @Override
    public void onBackPressed() {
        // Opens the main screen with a flag asking it for the add-vehicle view instead of calling
        // super, so this method does not finish this activity.
        Intent intent = new Intent(BoltTrackerInfoActivity.this, BoltMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG, MyConstants.INTENT_EXTRA_VALUE_ADD_VEHICLE);
        startActivity(intent);
    }

    @OnClick(R.id.img_deviceCategory)
    void onClickDeviceCategory() {
        showSearchVehicleDialog();
    }

    @OnClick(R.id.text_selectedDeviceCategory)
    void onClickDeviceCategoryText() {
        showSearchVehicleDialog();
    }

    /**
     * The checks run in order, and the first failure shows its toast and stops; only when all of
     * them pass are the trimmed values stored and sent. The mobile number must be 9 to 13
     * characters after trimming, so 8 fails and 13 passes. The IMEI must be at least 15
     * characters, with no upper limit. Neither value is checked for digits.
     */
    @OnClick(R.id.img_trackerInfoSubmit)
    void submit() {
            if (edt_fitterName.getText().toString().trim().isEmpty()) {
                Toast.makeText(BoltTrackerInfoActivity.this, getString(R.string.toast_non_empty_fitter_name), Toast.LENGTH_SHORT).show();
            } else if (edt_vehicleName.getText().toString().trim().isEmpty()) {
                Toast.makeText(BoltTrackerInfoActivity.this, getString(R.string.toast_non_empty_vehicle_name), Toast.LENGTH_SHORT).show();
            } else if (edt_trackerMobileNumber.getText().toString().trim().isEmpty()) {
                Toast.makeText(BoltTrackerInfoActivity.this, getString(R.string.toast_non_empty_mobile_number), Toast.LENGTH_SHORT).show();
            } else if(edt_trackerMobileNumber.getText().toString().trim().length() < 9|| edt_trackerMobileNumber.getText().toString().trim().length() > 13){
                Toast.makeText(BoltTrackerInfoActivity.this, getString(R.string.toast_invalid_mobile_number), Toast.LENGTH_SHORT).show();
            }
            else if (edt_imeiNumber.getText().toString().trim().isEmpty()) {
                Toast.makeText(BoltTrackerInfoActivity.this, getString(R.string.toast_non_empty_imei_number), Toast.LENGTH_SHORT).show();
            } else if (edt_imeiNumber.getText().toString().trim().length() < 15) {
                Toast.makeText(BoltTrackerInfoActivity.this, getString(R.string.toast_invalid_imei_number), Toast.LENGTH_SHORT).show();
            } else {
                fitterName = edt_fitterName.getText().toString().trim();
                vehicleName = edt_vehicleName.getText().toString().trim();
                trackerMobileNumber = edt_trackerMobileNumber.getText().toString().trim();
                imeiNumber = edt_imeiNumber.getText().toString().trim();
                // The category is sent as the mapped constant in vehicleCategory, not as the label
                // shown on screen.
                Intent trackerActivationIntent = new Intent(this, BoltActivateTrackerActivity.class);
                trackerActivationIntent.putExtra(MyConstants.INTENT_EXTRA_NAME, vehicleName);
                trackerActivationIntent.putExtra(MyConstants.INTENT_EXTRA_IMEI, imeiNumber);
                trackerActivationIntent.putExtra(MyConstants.INTENT_EXTRA_PHONE, trackerMobileNumber);
                trackerActivationIntent.putExtra(MyConstants.INTENT_EXTRA_FITTER_NAME, fitterName);
                trackerActivationIntent.putExtra(MyConstants.INTENT_EXTRA_CATEGORY, vehicleCategory);
                startActivity(trackerActivationIntent);
            }
    }

    /**
     * A new dialog is built on each open; the watcher and the adapter capture this dialog so that
     * a selection can dismiss it.
     */
    private void showSearchVehicleDialog() {
        final Dialog dialog = new Dialog(BoltTrackerInfoActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_searchable_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final RecyclerView recyclerView = dialog.findViewById(R.id.list_searchDialog);
        final EditText edt_findCategory = dialog.findViewById(R.id.edt_searchIndexSearchDialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(BoltTrackerInfoActivity.this));
        edt_findCategory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the adapter after every edit; the text is lowercased here and again
                // inside the filter.
                updateVehicleListAdapter(BoltTrackerInfoActivity.this, recyclerView, s.toString().toLowerCase(), spinnerArray, dialog);
            }
        });
        // An empty search shows every label when the dialog first opens.
        updateVehicleListAdapter(BoltTrackerInfoActivity.this, recyclerView, "", spinnerArray, dialog);
        dialog.show();
    }

    /**
     * Filters with a case-insensitive substring match on the trimmed search, so "us" keeps only
     * "Bus" and "bi" keeps only "Bike"; a blank search keeps the list it was given. The matches go
     * into a new list, so spinnerArray itself is never changed.
     */
    private void updateVehicleListAdapter(Context context, RecyclerView recyclerView, String search, ArrayList<String> categoryList, final Dialog dialog) {
        ArrayList<String> newlist = new ArrayList<>();
        if (!search.trim().equals("")) {
            for (int i = 0; i < categoryList.size(); i++) {
                String eachVehicle = categoryList.get(i);
                if (eachVehicle.toLowerCase().contains(search.trim().toLowerCase())) {
                    newlist.add(eachVehicle);
                }
            }
            categoryList = newlist;
        }
        recyclerView.setAdapter(new BoltSearchableStringAdapter(context, categoryList, new SearchSelectedDelegate() {
            @Override
            public void onItemSelected(String selectedItem) {
                // Labels map to device-type constants, with "Train" mapped to the subway type; an
                // unknown label falls back to car.
                switch (selectedItem) {
                    case "Car":
                        vehicleCategory = MyConstants.DEVICE_TYPE_CAR;
                        break;
                    case "Truck":
                        vehicleCategory = MyConstants.DEVICE_TYPE_TRUCK;
                        break;
                    case "Bike":
                        vehicleCategory = MyConstants.DEVICE_TYPE_BIKE;
                        break;
                    case "Personal":
                        vehicleCategory = MyConstants.DEVICE_TYPE_PERSONAL;
                        break;
                    case "Bus":
                        vehicleCategory = MyConstants.DEVICE_TYPE_BUS;
                        break;
                    case "Train":
                        vehicleCategory = MyConstants.DEVICE_TYPE_SUBWAY;
                        break;
                    case "E-Rickshaw":
                        vehicleCategory = MyConstants.DEVICE_TYPE_E_RICKSHAW;
                        break;
                    default:
                        vehicleCategory = MyConstants.DEVICE_TYPE_CAR;
                        break;
                }
                // The label, not the constant, is shown, and the dialog closes after a single
                // pick.
                selectedCategory.setText(selectedItem);
                dialog.dismiss();
            }
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens for the platform connectivity-change broadcast, matched by its action string.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; each start creates a new receiver, so only one
        // is registered at a time.
        unregisterReceiver(networkReceiver);
    }
}
