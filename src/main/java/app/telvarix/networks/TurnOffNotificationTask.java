/*
 * Sends the login session request with the stored credentials, an empty token field and the
 * Android device type. Only when the server answers 200 with status success does it record the
 * notification choice as off and delete the Firebase instance id. doInBackground only enqueues the
 * call, so this work runs later in the Retrofit callback. Any other code, status or network
 * failure leaves local state unchanged.
 */
package app.telvarix.networks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import app.telvarix.boltPojos.LoginSessionResponse;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TurnOffNotificationTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private SessionManager mSessionManager;

    public TurnOffNotificationTask(Context context) {
        this.mContext = context;
        mSessionManager = SessionManager.getInstance(mContext);
    }


    @Override
    protected Void doInBackground(Void... voids) {
        notificationRequest();
        return null;
    }

    private void notificationRequest() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", mSessionManager.getUsername());
        map.put("password", mSessionManager.getPassword());
        map.put("token", "");
        // These four keys form the request body sent by sendLoginResponse.
        map.put("deviceType", "ANDROID");

        Call<ResponseModel<LoginSessionResponse>> call = RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword())
                .sendLoginResponse(map);
        call.enqueue(new Callback<ResponseModel<LoginSessionResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<LoginSessionResponse>> call, Response<ResponseModel<LoginSessionResponse>> response) {
                if (response.code() == 200) {
                    // The status text must equal "success" exactly; any other value leaves the
                    // notification choice as it was.
                    if (response.body().getStatus().equals("success")) {
                        try {
                            // The choice is saved before the deletion, so it stays off even if
                            // deleteInstanceId throws IOException, which is only printed.
                            mSessionManager.setNotificationChoice(false);
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Failures are ignored, leaving both the stored choice and the Firebase id untouched.
            @Override
            public void onFailure(Call<ResponseModel<LoginSessionResponse>> call, Throwable t) {

            }
        });

    }
}
