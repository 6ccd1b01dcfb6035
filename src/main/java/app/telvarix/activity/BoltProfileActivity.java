/*
 * Shows the signed-in user's name, login email, vehicle count and app version, and lets the name,
 * email or password be edited. showProfile reads the values from the session and runs on every
 * resume and after each successful save. An edit goes from a click handler to askValue, which
 * shows an input dialog, and then to updateProfile. updateProfile sends only the changed key with
 * the current session credentials and writes the new value into the session only after a 200
 * reply. A 401 logs the user out, and any other code or a network failure shows a retry toast.
 */
package app.telvarix.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's profile. Name, email (the login name) and password changes are saved on the tracking
 * server, then in the session.
 */
public class BoltProfileActivity extends AppCompatActivity {

    @BindView(R.id.text_name)
    TextView mOwnerName;
    @BindView(R.id.text_email)
    TextView email;
    @BindView(R.id.text_resetPassword)
    TextView resetPassword;
    @BindView(R.id.text_noOfVehicles)
    TextView noOfVehicles;
    @BindView(R.id.text_appVersion)
    TextView appVersion;
    @BindView(R.id.text_userName)
    TextView textUserName;
    @BindView(R.id.text_view_image)
    TextView text_view_image;

    private SessionManager mSessionManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_profile);
        ButterKnife.bind(this);
        mSessionManager = SessionManager.getInstance(this);
        findViewById(R.id.text_goBackProfile).setOnClickListener(v -> onBackPressed());
        try {
            // If the package lookup fails, only the stack trace is printed and the version text
            // keeps whatever the layout gives it.
            appVersion.setText(getString(R.string.text_app_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, and not only in onCreate, picks up values that changed while this
        // screen was away, such as the vehicle count.
        showProfile();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen in the stack; it opens the main activity on
        // its tools fragment and closes this one.
        Intent intent = new Intent(this, BoltMainActivity.class);
        intent.putExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG, MyConstants.INTENT_EXTRA_VALUE_BOLT_TOOLS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void showProfile() {
        textUserName.setText(mSessionManager.getName());
        mOwnerName.setText(mSessionManager.getName());
        email.setText(mSessionManager.getUsername());
        // The vehicle count comes from the local Realm store, not from the server.
        noOfVehicles.setText(String.valueOf(RealmManager.getInstance().getDeviceCount()));
    }

    void onClickChangeUsername() {
        askValue(R.string.label_name, mSessionManager.getName(), InputType.TYPE_CLASS_TEXT, "name");
    }

    void onClickChangeEmail() {
        askValue(R.string.label_email, mSessionManager.getUsername(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "email");
    }

    void onClickResetPassword() {
        // The password field starts empty and does not show the stored password.
        askValue(R.string.label_change_password, "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "password");
    }

    /**
     * Shows the profile picture that the tools tab shows.
     */
    void onViewImageClick() {
        String userId = mSessionManager.getUserId();
        // The path is built from the user id twice, once as the folder and once in the file name,
        // and is stored in the session before the full-screen screen is started.
        mSessionManager.saveSelectedImageString("user_docs/user_" + userId + "/" + MyConstants.USER_CERTIFICATE_IMAGE_PREFIX + userId + ".jpg");
        startActivity(new Intent(this, BoltFullScreenImageActivity.class));
    }

    /**
     * The vehicle list comes back here on back, so this screen closes.
     */
    void onClickNumberOfVehicles() {
        // The flag is cleared before the vehicle list opens, and this screen closes so that it is
        // not left in the stack behind the list.
        mSessionManager.setFromFragment(false);
        startActivity(new Intent(this, BoltVehicleListActivity.class));
        finish();
    }

    private void askValue(int title, String value, int inputType, final String key) {
        final EditText input = new EditText(this);
        input.setInputType(inputType);
        input.setText(value);
        new AlertDialog.Builder(this)
                .setTitle(getString(title))
                .setView(input)
                .setPositiveButton(getString(R.string.label_save), (dialog, which) -> {
                    // Input is trimmed, so a value made only of spaces counts as empty and no
                    // request is sent.
                    String newValue = input.getText().toString().trim();
                    if (newValue.isEmpty()) {
                        Toast.makeText(this, getString(R.string.toast_enter_a_value), Toast.LENGTH_SHORT).show();
                    } else {
                        updateProfile(key, newValue);
                    }
                })
                .setNegativeButton(getString(R.string.alert_btn_cancel), null)
                .create().show();
    }

    /**
     * Sends one changed key (name, email or password); on 200 the session takes the new value, so
     * the next requests log in with it.
     */
    private void updateProfile(final String key, final String value) {
        // Without a connection nothing is sent and the session is left unchanged.
        if (!mSessionManager.isInternetAvailable()) {
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // The body holds the edited key alone, so other profile fields are not sent with it.
        map.put(key, value);
        // The request authenticates with the credentials held before this change, so an email or
        // password change is checked against the old login. Integer.parseInt needs the stored user
        // id to be a decimal number; otherwise it throws before anything is sent.
        RetrofitGenerator.createWithAuthentication(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword())
                .updateUserRequest(Integer.parseInt(mSessionManager.getUserId()), map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    // Any key other than name and email is stored as the password; the three click
                    // handlers pass only these three keys.
                    if (key.equals("name")) {
                        mSessionManager.setName(value);
                    } else if (key.equals("email")) {
                        mSessionManager.saveUsername(value);
                    } else {
                        mSessionManager.setPassword(value);
                    }
                    // Redraws from the session so that the new name or email appears at once.
                    showProfile();
                    Toast.makeText(BoltProfileActivity.this, getString(R.string.toast_changes_successfully_done), Toast.LENGTH_SHORT).show();
                } else if (response.code() == 401) {
                    BoltCommonMethods.logoutUnauthorizedUser(BoltProfileActivity.this);
                } else {
                    // Other status codes reuse onFailure, so they get the same retry toast as a
                    // network error.
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Toast.makeText(BoltProfileActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
