/*
 * Keeps one vehicle picked from the stored device list, and each SMS command first checks through
 * hasPhone that a vehicle with a tracker phone is chosen. A command then builds its text, opens
 * the messaging app on the tracker's number through sendSms, and records the matching setting
 * through saveNumbers, which applies a NumbersChange to the vehicle's Realm row inside a
 * transaction. Stored values are read back through RealmManager to prefill inputs and show current
 * states.
 */
package app.telvarix.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.managers.RealmManager;
import app.telvarix.realmModels.DeviceNumbersRealm;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import io.realm.Realm;

/**
 * SMS commands for one chosen vehicle. Each command opens the SMS app with the command text
 * addressed to the tracker's phone; the numbers and alerts it sets are kept per vehicle
 * (DeviceNumbersRealm).
 */
public class BoltConfigurationActivity extends AppCompatActivity {

    /**
     * Shows the chosen vehicle's name; bound by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.text_searchedItemConfiguration)
    TextView searchedVehicle;
    @BindView(R.id.layout_bleMobilize)
    LinearLayout layout_bleMobilize;

    /**
     * Null until picked in onClickSelectVehicle; hasPhone runs before every command reads it.
     */
    private DevicesResponse selectedVehicle;

    /**
     * A change to the chosen vehicle's stored numbers and alerts.
     */
    private interface NumbersChange {
        void apply(DeviceNumbersRealm row);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_configuration);
        ButterKnife.bind(this);
        findViewById(R.id.text_goBackConfiguration).setOnClickListener(v -> finish());
    }

    void onClickSelectVehicle() {
        // The names are listed in device order, so the tapped position indexes this same list.
        final ArrayList<DevicesResponse> devices = RealmManager.getInstance().getDeviceArrayList();
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_select_vehicle))
                .setItems(names, (dialog, which) -> {
                    selectedVehicle = devices.get(which);
                    searchedVehicle.setText(selectedVehicle.getName());
                })
                .create().show();
    }

    /**
     * Opens the system Bluetooth settings; no vehicle has to be chosen for this.
     */
    void openBluetoothSettings() {
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    void onClickRebootTracker() {
        if (hasPhone()) {
            sendSms(MyConstants.COMMAND_REBOOT);
        }
    }

    void onClickFuelCutOff() {
        if (hasPhone()) {
            sendSms(MyConstants.COMMAND_FUEL_CUT_OFF);
        }
    }

    void onClickFuelRestore() {
        if (hasPhone()) {
            sendSms(MyConstants.COMMAND_FUEL_CUT_OFF_RESTORE);
        }
    }

    void onClickCheckLocation() {
        if (hasPhone()) {
            sendSms(MyConstants.COMMAND_CHECK_LOCATION);
        }
    }

    void onClickDeleteAlertNum() {
        if (hasPhone()) {
            sendSms(MyConstants.COMMAND_DELETE_ALERT_NUM);
            // The alert number is cleared to an empty string in the vehicle's row rather than the
            // row being removed.
            saveNumbers(row -> row.setAlertNumber(""));
        }
    }

    void onClickSetAlertNum() {
        askNumber(R.string.label_set_alert_number, "alertNumber", MyConstants.COMMAND_SET_ALERT_NUM);
    }

    void onClickSetCenterNumber() {
        askNumber(R.string.label_set_center_number, "centerNumber", MyConstants.COMMAND_SET_CENTER_NUM);
    }

    /**
     * On sends the speed limit after the fixed 30 s of the prefix ("SPEED,ON,30,80#"), off sends
     * SPEED,OFF#.
     */
    void onClickOverspeed() {
        if (!hasPhone()) {
            return;
        }
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The stored speed is prefilled only when the stored alert flag reads "1"; otherwise the
        // box starts empty.
        if ("1".equals(RealmManager.getInstance().getInformationOfDevice(selectedVehicle.getId(), "overspeedAlert"))) {
            input.setText(RealmManager.getInstance().getInformationOfDevice(selectedVehicle.getId(), "overspeedValue"));
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_overspeed))
                .setView(input)
                .setPositiveButton(getString(R.string.text_on), (dialog, which) -> {
                    final String value = input.getText().toString().trim();
                    // An empty value returns before any SMS is sent, and the dialog still closes.
                    if (value.isEmpty()) {
                        Toast.makeText(this, getString(R.string.toast_enter_a_value), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendSms(MyConstants.COMMAND_OVER_SPEED_ON + value + "#");
                    // The row is updated once the messaging app has been opened; whether the
                    // message is then sent is not known here.
                    saveNumbers(row -> {
                        row.setOverspeedAlert(1);
                        row.setOverspeedValue(Integer.parseInt(value));
                    });
                })
                .setNegativeButton(getString(R.string.text_off), (dialog, which) -> {
                    sendSms(MyConstants.COMMAND_OVER_SPEED_OFF);
                    // Off clears only the flag and keeps the stored speed, so the next dialog
                    // starts empty.
                    saveNumbers(row -> row.setOverspeedAlert(0));
                })
                .create().show();
    }

    void setVibrationAlert() {
        if (!hasPhone()) {
            return;
        }
        // The state shown as the message comes from the stored flag, "1" meaning on and anything
        // else off.
        boolean isOn = "1".equals(RealmManager.getInstance().getInformationOfDevice(selectedVehicle.getId(), "vibrationAlert"));
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_vibration_alert))
                .setMessage(getString(isOn ? R.string.text_on : R.string.text_off))
                .setPositiveButton(getString(R.string.text_on), (dialog, which) -> {
                    sendSms(MyConstants.COMMAND_VIBRATION_ON);
                    saveNumbers(row -> row.setVibrationAlert(1));
                })
                .setNegativeButton(getString(R.string.text_off), (dialog, which) -> {
                    sendSms(MyConstants.COMMAND_VIBRATION_OFF);
                    saveNumbers(row -> row.setVibrationAlert(0));
                })
                .create().show();
    }

    /**
     * Asks for a phone number, then sends command + number + "#" and keeps the number under
     * infoType ("alertNumber" or "centerNumber").
     */
    private void askNumber(int title, final String infoType, final String command) {
        if (!hasPhone()) {
            return;
        }
        final EditText input = new EditText(this);
        // Prefilled with the number stored under infoType for the chosen vehicle.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setText(RealmManager.getInstance().getInformationOfDevice(selectedVehicle.getId(), infoType));
        new AlertDialog.Builder(this)
                .setTitle(getString(title))
                .setView(input)
                .setPositiveButton(getString(R.string.label_submit), (dialog, which) -> {
                    final String number = input.getText().toString().trim();
                    if (number.isEmpty()) {
                        Toast.makeText(this, getString(R.string.toast_non_empty_mobile_number), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendSms(command + number + "#");
                    saveNumbers(row -> {
                        // infoType picks the column; any value other than "alertNumber" writes the
                        // centre number.
                        if (infoType.equals("alertNumber")) {
                            row.setAlertNumber(number);
                        } else {
                            row.setCenterNumber(number);
                        }
                    });
                })
                .setNegativeButton(getString(R.string.alert_btn_cancel), null)
                .create().show();
    }

    /**
     * False, with a toast, when no vehicle is chosen or the tracker has no phone number.
     */
    private boolean hasPhone() {
        if (selectedVehicle == null) {
            Toast.makeText(this, getString(R.string.toast_select_vehicle_first), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedVehicle.getPhone() == null || selectedVehicle.getPhone().isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_no_tracker_number), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendSms(String command) {
        // The smsto uri addresses the message and the address and body extras carry the command
        // too, so the messaging app opens ready to send; nothing is sent from here.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + selectedVehicle.getPhone()));
        intent.putExtra(MyConstants.SMS_INTENT_EXTRA_KEY_ADDRESS, selectedVehicle.getPhone());
        intent.putExtra(MyConstants.SMS_INTENT_EXTRA_KEY_BODY, command);
        startActivity(intent);
    }

    private void saveNumbers(final NumbersChange change) {
        // Taken as an int before the transaction so the lambda captures only the id.
        final int deviceId = selectedVehicle.getId();
        // try-with-resources closes this Realm instance after executeTransaction, which runs its
        // block synchronously on this thread.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> {
                // An existing row keeps its other values; a new row starts from the
                // DeviceNumbersRealm constructor with only the device id.
                DeviceNumbersRealm row = transactionRealm.where(DeviceNumbersRealm.class).equalTo("deviceId", deviceId).findFirst();
                if (row == null) {
                    row = new DeviceNumbersRealm(deviceId);
                }
                change.apply(row);
                // insertOrUpdate writes the row whether it was found or newly built.
                transactionRealm.insertOrUpdate(row);
            });
        }
    }
}
