/*
 * Fetches the configuration for the stored user id without credentials and turns it into the
 * load/unload visibility setting. It then records the request time and posts
 * USER_CONFIG_UPDATE_EVENT. doInBackground only enqueues the call; the work happens in the
 * callback. Only a 200 response changes anything: other codes are ignored and network failures are
 * only logged.
 */
package app.telvarix.networks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import app.telvarix.MyConstants;
import app.telvarix.boltPojos.BoltUserConfigResponsePojo;
import app.telvarix.eventBus.UserConfigUpdateEvent;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserConfigRequestTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private SessionManager mSessionManager;

    public UserConfigRequestTask(Context context) {
        this.mContext = context;
        mSessionManager = SessionManager.getInstance(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        userConfigRequest();
        return null;
    }

    private void userConfigRequest() {
        Call<ResponseModel<BoltUserConfigResponsePojo>> call = RetrofitGenerator.createWithoutAuthentication(RequestInterface.class).userConfigRequest(mSessionManager.getUserId());
        call.enqueue(new Callback<ResponseModel<BoltUserConfigResponsePojo>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<BoltUserConfigResponsePojo>> call, @NonNull Response<ResponseModel<BoltUserConfigResponsePojo>> response) {
                if (response.code() == 200) {
                    // Only the exact text "1" turns the option on; any other value, such as "0",
                    // turns it off.
                    if (response.body().getData().getIsloadUnloadVisible().equals("1"))
                        mSessionManager.setShowLoadUnload(true);
                    else
                        mSessionManager.setShowLoadUnload(false);
                    // Epoch milliseconds, saved only after a 200 answer, so a failed request keeps
                    // the previous time.
                    mSessionManager.saveLastConfigRequestTime(System.currentTimeMillis());
                    // Posted after both settings are saved, so listeners see the new values.
                    EventBus.getDefault().post(new UserConfigUpdateEvent(MyConstants.USER_CONFIG_UPDATE_EVENT));
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<BoltUserConfigResponsePojo>> call, @NonNull Throwable t) {
                // No setting or time changes on failure.
                Log.d("TAG", "failure");
            }
        });
    }
}
