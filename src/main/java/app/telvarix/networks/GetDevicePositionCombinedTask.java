/*
 * Downloads combined tracker data for all of the user's devices in one authenticated request and
 * merges it into the Realm store. doInBackground only enqueues the call, and the callback writes
 * the result. Nothing is posted or returned, so callers see the change only through the stored
 * data. GetSingleDevPosCombinedTask does the same for one device.
 */
package app.telvarix.networks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import app.telvarix.boltPojos.CombinedDataResponsePojo;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetDevicePositionCombinedTask extends AsyncTask<Void, Void, Void> {
    private SessionManager mSessionManager;
    private Context mContext;

    public GetDevicePositionCombinedTask(Context context) {
        this.mContext = context;
        mSessionManager = SessionManager.getInstance(mContext);
    }

    @Override
    protected Void doInBackground(Void... params) {
        getCombinedData();
        return null;
    }

    private void getCombinedData() {

        // Uses the tracking-authenticated client, built from the username and password stored in
        // the session and read at run time.
        RequestInterface retrofit = RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword());
        Call<ResponseModel<List<CombinedDataResponsePojo>>> call = retrofit.getCombinedTrackerDataRequest();
        call.enqueue(new Callback<ResponseModel<List<CombinedDataResponsePojo>>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<List<CombinedDataResponsePojo>>> call, Response<ResponseModel<List<CombinedDataResponsePojo>>> response) {

                // Needs both HTTP 200 and a body status of exactly "success". Any other
                // combination is dropped without a log.
                if (response.code() == HttpURLConnection.HTTP_OK && response.body().getStatus().equals("success")) {

                    RealmManager.getInstance().updateCombinedTrackerData(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<CombinedDataResponsePojo>>> call, Throwable t) {
                // Transport failures are only logged at info level, and stored data stays
                // unchanged.
                Log.i("Request status:", "Failure");
            }
        });
    }
}
