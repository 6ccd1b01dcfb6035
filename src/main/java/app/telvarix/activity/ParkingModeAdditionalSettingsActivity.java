/*
 * Shows one vehicle's parking scheduler state on a toggle and saves a change to the server.
 * onCreate reads the vehicle id from the intent, the name and current scheduler state from
 * RealmManager, and wires the toggle to saveScheduler. Because the toggle has already flipped when
 * clicked, each failure path, whether no internet, an error response or a network failure, sets it
 * back to the opposite of the requested state. A success starts
 * GetParkingModeAdditionalSettingsTask to fetch the scheduler settings again and shows a
 * confirmation.
 */
package app.telvarix.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.ParkingModeSchedulerPojo;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.GetParkingModeAdditionalSettingsTask;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows and switches the parking scheduler of one vehicle (int extra deviceId). A saved change
 * fetches the scheduler settings again, so the parking list's scheduler icon follows it.
 */
public class ParkingModeAdditionalSettingsActivity extends AppCompatActivity {

    private int deviceId;
    private ToggleButton schedulerSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_mode_additional_settings);
        // A missing extra gives 0, which is then looked up in RealmManager like any other id.
        deviceId = getIntent().getIntExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, 0);
        ((TextView) findViewById(R.id.text_parkingSettingsVehicle)).setText(RealmManager.getInstance().getTrackerByDeviceId(deviceId).getName());
        schedulerSwitch = findViewById(R.id.toggle_parkingScheduler);
        // Set before the click listener is attached; setChecked does not trigger a click, so no
        // request is sent here.
        schedulerSwitch.setChecked(RealmManager.getInstance().getParkingModeStatus(deviceId));
        // The switch has flipped when this runs, so its state is the one asked for.
        schedulerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScheduler(schedulerSwitch.isChecked());
            }
        });
        findViewById(R.id.text_goBackParkingSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends isSchedulerOn "1" or "0"; anything but a 200 puts the switch back.
     */
    private void saveScheduler(final boolean isOn) {
        // Checked before any request, so with no connection the switch goes back at once and
        // nothing is sent.
        if (!SessionManager.getInstance(this).isInternetAvailable()) {
            schedulerSwitch.setChecked(!isOn);
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", String.valueOf(deviceId));
        // The server takes the state as the text "1" or "0" rather than a boolean.
        map.put("isSchedulerOn", isOn ? "1" : "0");
        RetrofitGenerator.createWithoutAuthentication(RequestInterface.class).updateParkingModeScheduler(map)
                .enqueue(new Callback<ResponseModel<ParkingModeSchedulerPojo>>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseModel<ParkingModeSchedulerPojo>> call, @NonNull Response<ResponseModel<ParkingModeSchedulerPojo>> response) {
                        // Only a 200 counts as saved; the body is not read.
                        if (response.code() == 200) {
                            // The refresh runs after the save succeeds, so the fetched settings
                            // include the new state.
                            new GetParkingModeAdditionalSettingsTask(ParkingModeAdditionalSettingsActivity.this).execute();
                            Toast.makeText(ParkingModeAdditionalSettingsActivity.this, getString(R.string.toast_parking_scheduler_saved), Toast.LENGTH_SHORT).show();
                        } else {
                            // Other status codes go through onFailure so that the switch is put
                            // back there as well.
                            onFailure(call, new IllegalStateException("HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseModel<ParkingModeSchedulerPojo>> call, @NonNull Throwable t) {
                        // isOn is final and captured, so this sets back the state of this request
                        // even if the user has clicked again since.
                        schedulerSwitch.setChecked(!isOn);
                        Toast.makeText(ParkingModeAdditionalSettingsActivity.this, getString(R.string.toast_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
