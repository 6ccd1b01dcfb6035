/*
 * Refreshes the combined tracker data of one device. The constructor turns the device id into its
 * unique id through Realm. getCombinedData requests the combined record for that id with the
 * tracking credentials and merges it into Realm only when the call succeeds. Nothing is posted or
 * returned, so the change is visible only through the stored data.
 */
package app.telvarix.networks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import app.telvarix.boltPojos.CombinedSingleDataPojo;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetSingleDevPosCombinedTask extends AsyncTask<Void, Void, Void> {
    private SessionManager mSessionManager;
    private Context mContext;
    private String imei;

    /**
     * The device is looked up by id once, at construction. Its unique id is captured
     * then, so later list changes do not alter which device is requested.
     */
    public GetSingleDevPosCombinedTask(Context context, int deviceId) {
        this.mContext = context;
        mSessionManager = SessionManager.getInstance(mContext);
        DevicesResponse devicesResponse = RealmManager.getInstance().getParticularDeviceResponse(deviceId);
        this.imei = devicesResponse.getUniqueId();
    }

    @Override
    protected Void doInBackground(Void... params) {
        getCombinedData();
        return null;
    }

    private void getCombinedData() {

        // The credentials are read when the task runs, while the device's unique id was fixed at
        // construction.
        RequestInterface retrofit = RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword());
        Call<ResponseModel<CombinedSingleDataPojo>> call = retrofit.getSingleDeviceCombineData(imei);
        call.enqueue(new Callback<ResponseModel<CombinedSingleDataPojo>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<CombinedSingleDataPojo>> call, @NonNull Response<ResponseModel<CombinedSingleDataPojo>> response) {

                // Needs both HTTP 200 and a body status of "success"; other responses are ignored
                // without a log.
                if (response.code() == HttpURLConnection.HTTP_OK && response.body().getStatus().equals("success")) {

                    // Passes a single record rather than the list that
                    // GetDevicePositionCombinedTask stores.
                    RealmManager.getInstance().updateSingleTrackerData(response.body().getData());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<CombinedSingleDataPojo>> call, @NonNull Throwable t) {
                // Failures are only logged at info level, under the same tag as the task for all
                // devices.
                Log.i("Request status:", "Failure");
            }
        });
    }
}
