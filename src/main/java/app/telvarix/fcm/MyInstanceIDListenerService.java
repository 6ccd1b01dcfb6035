/*
 * Keeps the server and Freshchat in step with the device's Firebase push token. When the token
 * changes, onTokenRefresh gives it to Freshchat. sendRegistrationToServer then stores it in the
 * session and marks it as sent, and tokenRefreshRequest posts the stored login details with the
 * token so the server can link this device to the account.
 */
package app.telvarix.fcm;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import app.telvarix.boltPojos.LoginSessionResponse;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {


    private SessionManager sessionManager;
    /**
     * Called if InstanceID token is updated. This may occur if the security of the previous token had
     * been compromised. Note that this is called when the InstanceID token is initially generated so
     * this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Freshchat.getInstance(this).setPushRegistrationToken(refreshedToken);
        // Send the Instance ID token to the app server.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Joining the token to an empty string stores a null token as the text "null". The
     * "sentTokenToServer" flag is set before the request goes out, whatever the request's outcome.
     */
    private void sendRegistrationToServer(String refreshedToken) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sessionManager = SessionManager.getInstance(getApplicationContext());
        sessionManager.saveGCMToken("" + refreshedToken);
        sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();

        tokenRefreshRequest(sessionManager);
    }

    /**
     * Reads the token again from FirebaseInstanceId instead of using the stored value, and builds
     * a new Retrofit client with Gson conversion on every call.
     */
    private void tokenRefreshRequest(SessionManager sessionManager) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", sessionManager.getUsername());
        map.put("password", sessionManager.getPassword());
        map.put("token", FirebaseInstanceId.getInstance().getToken());
        map.put("deviceType" ,"ANDROID");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitGenerator.baseUrl("https://bolt.server.example/api/v1/index.php/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<ResponseModel<LoginSessionResponse>> call = requestInterface.sendLoginResponse(map);
        // The call runs asynchronously. Only an HTTP 200 reply updates the session with the
        // country code and group id; other codes and network failures are ignored.
        call.enqueue(new Callback<ResponseModel<LoginSessionResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<LoginSessionResponse>> call, @NonNull Response<ResponseModel<LoginSessionResponse>> response) {

                if (response.code() == 200){
                    // The sessionManager used here is the method parameter, which hides the field
                    // of the same name; in this flow both refer to the same session.
                    sessionManager.saveCountryCode(response.body().getData().getAttributes().getCountryCode());
                    sessionManager.saveGroupId(response.body().getData().getGroupId());
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<LoginSessionResponse>> call, @NonNull Throwable t) {

            }
        });
    }
}
