/*
 * Reads five intent extras into fields in onCreate, shows them in read-only labels and prepares a
 * progress dialog; the activate button then sends those same fields in one authenticated request.
 * The callback dismisses the dialog and branches on the HTTP status: 200 returns to the main
 * screen, 401 logs the user out, and any other status or a network failure leaves the user on this
 * screen with a toast, so the button can be pressed again.
 */
package app.telvarix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the tracker details entered on BoltTrackerInfoActivity (extras name, imei, phone,
 * fitterName, category) and registers the tracker with the server. The new device is listed
 * after the next vehicle refresh.
 */
public class BoltActivateTrackerActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate and read again when the request is built; an extra that is absent
     * stays null and goes into the request map as null.
     */
    private String name, imei, phone, fitterName, category;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_activate_tracker);
        name = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_NAME);
        imei = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_IMEI);
        phone = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_PHONE);
        fitterName = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_FITTER_NAME);
        category = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_CATEGORY);

        ((TextView) findViewById(R.id.text_activateVehicleName)).setText(name);
        ((TextView) findViewById(R.id.text_activateImei)).setText(imei);
        ((TextView) findViewById(R.id.text_activatePhone)).setText(phone);
        ((TextView) findViewById(R.id.text_activateFitterName)).setText(fitterName);
        ((TextView) findViewById(R.id.text_activateCategory)).setText(category);

        // Not cancellable, so the dialog stays up until one of the two callbacks dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_please_wait_));

        findViewById(R.id.btn_activateTracker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickActivate();
            }
        });
    }

    /**
     * Returns before the dialog is shown when there is no connection, so no dialog is left open
     * without a request behind it.
     */
    void onClickActivate() {
        SessionManager sessionManager = SessionManager.getInstance(getApplicationContext());
        if (!sessionManager.isInternetAvailable()) {
            Toast.makeText(this, getString(R.string.toast_tracker_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // Keys are the names the server receives; values are the extras exactly as this screen
        // received them.
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("imei", imei);
        map.put("phone", phone);
        map.put("fitterName", fitterName);
        map.put("category", category);

        progressDialog.show();
        // Authenticates with the username and password kept in the session.
        RequestInterface requestInterface = RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class, sessionManager.getUsername(), sessionManager.getPassword());
        requestInterface.addTrackerRequest(map).enqueue(new Callback<ResponseModel<DevicesResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<DevicesResponse>> call, @NonNull Response<ResponseModel<DevicesResponse>> response) {
                // The response can arrive after the screen has been destroyed; the isDestroyed
                // check keeps the dismiss from touching a dialog whose window is gone.
                if (progressDialog.isShowing() && !isDestroyed()) {
                    progressDialog.dismiss();
                }
                if (response.code() == 200) {
                    Toast.makeText(BoltActivateTrackerActivity.this, getString(R.string.toast_tracker_activated), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(BoltActivateTrackerActivity.this, BoltMainActivity.class);
                    // CLEAR_TOP removes the screens above an existing main screen, so back does
                    // not return to this form; finish() removes this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (response.code() == 401) {
                    // A 401 means the stored credentials were rejected, so the session is ended
                    // instead of offering a retry.
                    BoltCommonMethods.logoutUnauthorizedUser(BoltActivateTrackerActivity.this);
                } else {
                    Toast.makeText(BoltActivateTrackerActivity.this, getString(R.string.toast_tracker_activation_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<DevicesResponse>> call, @NonNull Throwable t) {
                if (progressDialog.isShowing() && !isDestroyed()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(BoltActivateTrackerActivity.this, getString(R.string.toast_tracker_activation_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
