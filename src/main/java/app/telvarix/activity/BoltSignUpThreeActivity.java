/*
 * Sends the sign-up request as soon as the screen is created, built from the intent extras and
 * sent without authentication. A 200 answer moves on to BoltLoginActivity.login with the same user
 * name, password and country code. Any other answer, or a network failure, shows a message and the
 * button back to the login screen.
 */
package app.telvarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.LoginSessionResponse;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last sign-up step: creates the account from the extras the terms screen passes on, then logs in
 * with the same user name and password.
 */
public class BoltSignUpThreeActivity extends AppCompatActivity {

    private TextView statusText;
    private Button backToLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_sign_up_three);
        statusText = findViewById(R.id.text_signUpStatus);
        backToLoginButton = findViewById(R.id.btn_signUpBackToLogin);
        backToLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BoltSignUpThreeActivity.this, BoltLoginActivity.class);
                // CLEAR_TOP goes back to a login screen already in the stack and closes the
                // screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        signUp();
    }

    private void signUp() {
        // Credentials are kept in final locals because the callback reuses them for the login.
        final String userName = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_USERNAME);
        final String password = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_PASSWORD);
        final String countryCode = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_COUNTRY_CODE);
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("countryCode", countryCode);
        map.put("DEVICE_ID", getIntent().getStringExtra(MyConstants.INTENT_EXTRA_SIGN_UP_DEVICE_ID));
        map.put("MODEL_NUMBER", getIntent().getStringExtra(MyConstants.INTENT_EXTRA_MODEL_NUMBER));
        // A missing timestamp extra is sent as 0.
        map.put("TIMESTAMP", getIntent().getLongExtra(MyConstants.INTENT_EXTRA_TIMESTAMP, 0));
        statusText.setText(getString(R.string.signup_text_creating_account));
        Call<ResponseModel<LoginSessionResponse>> call = RetrofitGenerator.createWithoutAuthentication(RequestInterface.class).signUpRequest(map);
        call.enqueue(new Callback<ResponseModel<LoginSessionResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<LoginSessionResponse>> call, @NonNull Response<ResponseModel<LoginSessionResponse>> response) {
                // Only the status code is checked; the body of the answer is not read here.
                if (response.code() == 200) {
                    statusText.setText(getString(R.string.signup_text_logging_in));
                    BoltLoginActivity.login(BoltSignUpThreeActivity.this, userName, password, countryCode);
                } else {
                    signUpFailed(getString(R.string.signup_text_failed));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<LoginSessionResponse>> call, @NonNull Throwable t) {
                // A failed request, such as no connection, gets the login screen's request-failed
                // text rather than the sign-up failure text.
                signUpFailed(getString(R.string.login_toast_request_failed));
            }
        });
    }

    private void signUpFailed(String message) {
        statusText.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // The way back to login is shown only after a failure, so the user can leave without a new
        // account.
        backToLoginButton.setVisibility(View.VISIBLE);
    }
}
