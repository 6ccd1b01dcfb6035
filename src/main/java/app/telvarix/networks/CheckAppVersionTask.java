/*
 * Fetches the app configuration through Retrofit without authentication and stores two version
 * values from it in the session. It then notifies the delegate so the caller can compare them with
 * the installed version. Execution goes through AsyncTask, but the actual request is queued with
 * enqueue, so the result arrives in the Retrofit callback, not in doInBackground's return value.
 */
package app.telvarix.networks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import app.telvarix.boltPojos.BoltAppConfigResponsePojo;
import app.telvarix.interfaces.CheckAppVersionDelegate;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckAppVersionTask extends AsyncTask<Void, Void, String> {
    private CheckAppVersionDelegate delegate;
    private Context mContext;
    private SessionManager mSessionManager;

    public CheckAppVersionTask(Context context, CheckAppVersionDelegate delegate) {
        this.mContext = context;
        mSessionManager = SessionManager.getInstance(mContext);
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // enqueue returns at once, so this returns null before the response arrives; all result
        // handling happens in the callback below.
        checkAppVersion();
        return null;
    }

    private void checkAppVersion() {
        RequestInterface requestInterface = RetrofitGenerator.createWithoutAuthentication(RequestInterface.class);
        Call<ResponseModel<BoltAppConfigResponsePojo>> call = requestInterface.checkAppVersion();
        call.enqueue(new Callback<ResponseModel<BoltAppConfigResponsePojo>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<BoltAppConfigResponsePojo>> call, @NonNull Response<ResponseModel<BoltAppConfigResponsePojo>> response) {
                // Only HTTP 200 updates the session and calls the delegate. Both version values
                // are stored before the delegate runs, so the delegate can read them from
                // SessionManager.
                if (response.code() == 200) {
                    mSessionManager.setCurrentAppVersionOnAppStore(response.body().getData().getBoltAndroidPlaystoreCurrentVersion());
                    mSessionManager.setForcedUpdateVersion(response.body().getData().getBoltAndroidForceUpdateVersion());
                    delegate.checkAppVersion();
                }
            }

            // On a network failure the delegate is never called and the stored versions keep their
            // previous values.
            @Override
            public void onFailure(@NonNull Call<ResponseModel<BoltAppConfigResponsePojo>> call, @NonNull Throwable t) {
                Log.d("TAG", "failure");
            }
        });
    }
}
