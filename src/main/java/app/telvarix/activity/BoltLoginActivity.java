/*
 * Signs the user in, or skips straight to the main screen when the session already marks the login
 * as complete. The form checks for empty fields, disables its button and calls the static login.
 * login can also run from other screens, so loginFailed finds its views by id. A 200 response
 * stores the credentials, name, id and cookie in SessionManager, marks the login complete,
 * registers the Firebase push token and opens BoltMainActivity as a fresh task. Sign-up hands the
 * typed values to the terms screen.
 */
package app.telvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.LoginSessionResponse;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Launcher. A completed login goes straight to the main screen; otherwise a form takes the user
 * name, password and country code. Logout and a 401 also land here.
 */
public class BoltLoginActivity extends AppCompatActivity {

    private EditText userNameEdit;
    private EditText passwordEdit;
    private EditText countryCodeEdit;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before any layout is inflated, so every string on this screen
        // uses the chosen language.
        BoltAppSettingsActivity.applyLanguage(getApplicationContext());
        if (SessionManager.getInstance(this).isCompleteLogin()) {
            openMainScreen(this);
            // Returning before setContentView leaves the fields unset. This is harmless only
            // because openMainScreen has already finished this activity.
            return;
        }
        setContentView(R.layout.activity_bolt_login);
        userNameEdit = findViewById(R.id.edit_loginUserName);
        passwordEdit = findViewById(R.id.edit_loginPassword);
        countryCodeEdit = findViewById(R.id.edit_loginCountryCode);
        loginButton = findViewById(R.id.btn_login);
        TextView signUpText = findViewById(R.id.text_loginSignUp);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field only shows a toast. The button stays enabled and no request is
                // made.
                if (hasEmptyField()) {
                    return;
                }
                // The button stays disabled while the request runs, so repeated taps do not send
                // parallel logins. loginFailed enables it again.
                loginButton.setEnabled(false);
                login(BoltLoginActivity.this, text(userNameEdit), text(passwordEdit), text(countryCodeEdit));
            }
        });
        // Sign-up starts with the terms, carrying what was typed here.
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-up requires the same three fields as login, because the values are handed
                // on to the next screen.
                if (hasEmptyField()) {
                    return;
                }
                Intent intent = new Intent(BoltLoginActivity.this, BoltTermsConditionsActivity.class);
                intent.putExtra(MyConstants.INTENT_EXTRA_USERNAME, text(userNameEdit));
                intent.putExtra(MyConstants.INTENT_EXTRA_PASSWORD, text(passwordEdit));
                intent.putExtra(MyConstants.INTENT_EXTRA_COUNTRY_CODE, text(countryCodeEdit));
                startActivity(intent);
            }
        });
    }

    private static String text(EditText editText) {
        // Surrounding spaces are trimmed, so a field holding only spaces counts as empty.
        return editText.getText().toString().trim();
    }

    /**
     * An empty field is refused with a toast before any request is made.
     */
    private boolean hasEmptyField() {
        if (text(userNameEdit).isEmpty() || text(passwordEdit).isEmpty() || text(countryCodeEdit).isEmpty()) {
            Toast.makeText(this, getString(R.string.login_toast_fill_all_fields), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Logs in as the socket's re-login does: on 200 the password, user name, name, id and the
     * Set-Cookie login cookie are stored and the login is marked complete; the push token is then
     * registered and the main screen opened. Any other outcome shows a toast and stays.
     */
    static void login(final Activity activity, final String userName, final String password, final String countryCode) {
        // Everything here is static and captured in final locals, so other screens, such as
        // sign-up, can run this same login with their own activity.
        final SessionManager sessionManager = SessionManager.getInstance(activity);
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", userName);
        map.put("password", password);
        // The credentials go both to the authenticated client built by RetrofitGenerator and into
        // the body map.
        Call<ResponseBody> call = RetrofitGenerator.createWithAuthentication(RequestInterface.class, userName, password).sessionRequest(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        // The body is read once. A malformed body or a missing "name" or "id"
                        // throws, which falls through to the wrong-credentials toast.
                        JSONObject responseObject = new JSONObject(response.body().string());
                        sessionManager.setPassword(password);
                        sessionManager.saveUsername(userName);
                        sessionManager.setName(responseObject.getString("name"));
                        // OkHttp's headers().get returns null when the header is absent, so the
                        // stored cookie may be null.
                        sessionManager.setLoginCookie(response.headers().get("Set-Cookie"));
                        sessionManager.setUserId(responseObject.getString("id"));
                        sessionManager.saveCountryCode(countryCode);
                        // The login is marked complete only after every field is stored. onCreate
                        // checks this flag to skip the form on later launches.
                        sessionManager.setIsCompleteLogin(true);
                        registerPushToken(sessionManager);
                        openMainScreen(activity);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                // Every non-200 code ends here as well, so a server error shows the same toast as
                // bad credentials.
                loginFailed(activity, activity.getString(R.string.login_toast_wrong_credentials));
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                loginFailed(activity, activity.getString(R.string.login_toast_request_failed));
            }
        });
    }

    private static void loginFailed(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // The login form gets its button back; the sign-up screen shows its way back to login.
        View loginButton = activity.findViewById(R.id.btn_login);
        // Either view may be missing depending on which screen called login, so each one is
        // null-checked before use.
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
        View backToLogin = activity.findViewById(R.id.btn_signUpBackToLogin);
        if (backToLogin != null) {
            backToLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the push token as fcm/MyInstanceIDListenerService does; a 200 stores the country
     * code and group id sent back. Failures are ignored.
     */
    private static void registerPushToken(final SessionManager sessionManager) {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Concatenating with "" stores a string even when getToken returns null.
        sessionManager.saveGCMToken("" + token);
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", sessionManager.getUsername());
        map.put("password", sessionManager.getPassword());
        map.put("token", token);
        map.put("deviceType", "ANDROID");
        // This client is built separately from RetrofitGenerator.createWithAuthentication and adds
        // only a Gson converter, so the request carries the credentials in its body map.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitGenerator.baseUrl("https://bolt.server.example/api/v1/index.php/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Call<ResponseModel<LoginSessionResponse>> call = retrofit.create(RequestInterface.class).sendLoginResponse(map);
        call.enqueue(new Callback<ResponseModel<LoginSessionResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<LoginSessionResponse>> call, @NonNull Response<ResponseModel<LoginSessionResponse>> response) {
                if (response.code() == 200) {
                    // The country code returned by the server replaces the one typed at login.
                    sessionManager.saveCountryCode(response.body().getData().getAttributes().getCountryCode());
                    sessionManager.saveGroupId(response.body().getData().getGroupId());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<LoginSessionResponse>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Opens the main screen as a new task, so Back from it does not return to the login form.
     */
    static void openMainScreen(Activity activity) {
        Intent intent = new Intent(activity, BoltMainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK, and it removes
        // every activity already in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
