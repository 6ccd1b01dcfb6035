/*
 * Asks the user to type the last four characters of a vehicle's number before that vehicle is
 * immobilized. onCreate reads the device id and vehicle number from the intent. When online,
 * onClickConfirmation checks the four fields against that number and starts OwlModeOnOffRequest,
 * with this activity passed as its AsyncDelegate. getResult then looks for the device in the
 * immobilized-id list kept by SessionManager. If it is there, the activity posts
 * SWITCH_TO_IMMOBILIZE and closes; otherwise it offers the SMS fallback, which the offline path
 * also opens.
 */
package app.telvarix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.eventBus.SwitchFragmentEvent;
import app.telvarix.interfaces.AsyncDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.OwlModeOnOffRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;

/**
 * Confirms the immobilization of one vehicle (extras deviceId and VEHICLE_NUM) with the last four
 * digits of its vehicle number, then sends engineStop through OwlModeOnOffRequest. When the
 * request fails, or there is no internet, it offers the RELAY,1# SMS to the tracker instead.
 */
public class BoltConfirmImmobilizeActivity extends AppCompatActivity implements AsyncDelegate {

    @BindView(R.id.edt_immobilizeConfirm1)
    EditText mConfirm1;
    @BindView(R.id.edt_immobilizeConfirm2)
    EditText mConfirm2;
    @BindView(R.id.edt_immobilizeConfirm3)
    EditText mConfirm3;
    @BindView(R.id.edt_immobilizeConfirm4)
    EditText mConfirm4;

    private int deviceId;
    private String vehicleNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_confirm_immobilize);
        ButterKnife.bind(this);
        // deviceId falls back to 0 when the extra is absent.
        deviceId = getIntent().getIntExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, 0);
        // The same string is shown in the heading and used as the reference for the four-digit
        // check.
        vehicleNumber = getIntent().getStringExtra(MyConstants.VEHICLE_NUM);
        ((TextView) findViewById(R.id.text_confirmImmobilizeVehicle)).setText(getString(R.string.text_confirm_immobilize, vehicleNumber));
    }

    void onClickGoBack() {
        finish();
    }

    /**
     * The four digits must be the last four characters of the vehicle number, spaces left out
     * ("MH12 AB 1001" takes 1001); anything shorter or different is refused.
     */
    void onClickConfirmation() {
        // The fields are joined in order, so an empty field shortens the code: 1, 0, empty, 1
        // gives "101", whose length of 3 the next test refuses.
        String code = mConfirm1.getText().toString() + mConfirm2.getText() + mConfirm3.getText() + mConfirm4.getText();
        // Spaces are removed before comparing: "MH12 AB 1001" becomes "MH12AB1001", so "1001"
        // passes and "0011" does not.
        if (code.length() != 4 || !vehicleNumber.replace(" ", "").endsWith(code)) {
            Toast.makeText(this, getString(R.string.toast_enter_last_four_digits), Toast.LENGTH_SHORT).show();
            return;
        }
        // The request runs asynchronously; its outcome comes back through getResult, since this
        // activity is passed both as context and as delegate.
        if (SessionManager.getInstance(this).isInternetAvailable()) {
            new OwlModeOnOffRequest(this, deviceId, MyConstants.IMMOBILIZE_VEHICLE_ACTION_TYPE, this).execute();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
            // Offline, the user goes straight to the SMS offer; if they answer no, the
            // confirmation screen stays open.
            askToImmobilizeViaSms();
        }
    }

    /**
     * OwlModeOnOffRequest reports every outcome but a 401 here; the stored list tells success.
     */
    @Override
    public void getResult() {
        // The list is kept as a JSON array of ints; a null string makes Gson return null, which
        // the next check treats as "not immobilized".
        ArrayList<Integer> immobilizedIds = new Gson().fromJson(SessionManager.getInstance(this).getImmobilizedVehicleList(),
                new TypeToken<Collection<Integer>>() {
                }.getType());
        if (immobilizedIds != null && immobilizedIds.contains(deviceId)) {
            // BoltImmobilizeActivity listens for this event and switches to its immobilized tab.
            EventBus.getDefault().post(new SwitchFragmentEvent(MyConstants.SWITCH_TO_IMMOBILIZE));
            finish();
        } else {
            askToImmobilizeViaSms();
        }
    }

    private void askToImmobilizeViaSms() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_title_immobilize_via_sms))
                .setMessage(getString(R.string.msg_dialog_immobilize_via_sms) + "\n\n" + getString(R.string.alert_are_you_sure))
                .setPositiveButton(getString(R.string.alert_btn_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The SMS goes to the tracker's own number stored in Realm, and its body
                        // is the fuel-cut-off command.
                        String phone = RealmManager.getInstance().getTrackerByDeviceId(deviceId).getMobile();
                        if (phone != null && !phone.isEmpty()) {
                            // ACTION_SENDTO with an smsto: URI opens a messaging app with the
                            // fields filled in; the user still has to send the message.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                            intent.putExtra(MyConstants.SMS_INTENT_EXTRA_KEY_ADDRESS, phone);
                            intent.putExtra(MyConstants.SMS_INTENT_EXTRA_KEY_BODY, MyConstants.COMMAND_FUEL_CUT_OFF);
                            startActivity(intent);
                        } else {
                            Toast.makeText(BoltConfirmImmobilizeActivity.this, getString(R.string.toast_unable_to_immobiize_without_internet_contact_customer_care), Toast.LENGTH_SHORT).show();
                        }
                        // After yes, the screen closes whether or not the messaging app was
                        // opened.
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.alert_btn_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No only closes the dialog, so the user can try the confirmation again.
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
