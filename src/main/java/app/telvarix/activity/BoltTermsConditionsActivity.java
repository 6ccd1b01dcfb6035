/*
 * Shows terms in a web view and keeps the agree button disabled until the view reports that its
 * bottom was reached. Pressing agree forwards the sign-up details received from the previous
 * screen to the next sign-up screen. Along with them it sends the device id, a readable device
 * name and the time this screen was opened.
 */
package app.telvarix.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.helper.ScrollEndWebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class BoltTermsConditionsActivity extends AppCompatActivity implements ScrollEndWebView.OnBottomReachedListener {
    private String userName;
    private String password;
    private String countryCode;
    String android_id;
    long timestamp;
    @BindView(R.id.webview_terms)
    ScrollEndWebView webView;
    @BindView(R.id.btn_agree)
    Button agreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_terms_conditions);
        ButterKnife.bind(this);
        // The button starts disabled, and onBottomReached is the only place that enables it.
        agreeButton.setEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/test.html");
        webView.setOnBottomReachedListener(this, 250);
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Taken once at creation, so the forwarded timestamp is when the terms were shown, not
        // when agree was tapped.
        timestamp = System.currentTimeMillis();
        // The credentials are copied only when a username extra exists; otherwise all three fields
        // stay null and submit forwards nulls.
        if(getIntent().getStringExtra(MyConstants.INTENT_EXTRA_USERNAME) != null) {
            userName = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_USERNAME);
            password = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_PASSWORD);
            countryCode = getIntent().getStringExtra(MyConstants.INTENT_EXTRA_COUNTRY_CODE);
        }
    }

    @OnClick(R.id.btn_agree)
    public void submit(){
        Intent signUpThreeIntent = new Intent(BoltTermsConditionsActivity.this, BoltSignUpThreeActivity.class);
        signUpThreeIntent.putExtra(MyConstants.INTENT_EXTRA_USERNAME, userName);
        signUpThreeIntent.putExtra(MyConstants.INTENT_EXTRA_PASSWORD, password);
        signUpThreeIntent.putExtra(MyConstants.INTENT_EXTRA_COUNTRY_CODE, countryCode);
        signUpThreeIntent.putExtra(MyConstants.INTENT_EXTRA_SIGN_UP_DEVICE_ID, android_id);
        signUpThreeIntent.putExtra(MyConstants.INTENT_EXTRA_MODEL_NUMBER, getDeviceName());
        signUpThreeIntent.putExtra(MyConstants.INTENT_EXTRA_TIMESTAMP, timestamp);
        startActivity(signUpThreeIntent);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive: manufacturer "abc" with model "abc z1" gives "Abc Z1",
        // while model "ABC z1" gives "Abc ABC z1", because the model is not capitalized in the
        // second branch.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Uppercases the first letter at the start and the first letter after any whitespace, leaving
     * all other characters unchanged. A digit does not use up the pending capital, so "x 1a"
     * becomes "X 1A". Empty or null input is returned as it is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }


    @Override
    public void onBottomReached(View webView) {
        Log.d("TAG", "Bottom");
        agreeButton.setEnabled(true);
    }

    /**
     * The body is empty and does not call super, so the back key does not leave this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
