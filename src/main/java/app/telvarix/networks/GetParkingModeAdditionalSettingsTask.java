/*
 * Fetches the parking mode scheduler settings for every stored tracker and overwrites the stored
 * copies. getParkingModeTask joins the tracker IMEIs from Realm into one comma separated query and
 * sends it to a separate scheduler host with 30 second timeouts. On a 200 with a body, it replaces
 * all stored scheduler settings with the returned list. Other outcomes are only logged and nothing
 * is posted, so callers learn of the result only from the stored data.
 */
package app.telvarix.networks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import app.telvarix.boltPojos.ParkingModeSchedulerPojo;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches the parking mode scheduler settings of all trackers
 */
public class GetParkingModeAdditionalSettingsTask extends AsyncTask<Void, Void, String> {
    //--------------------------------------------------------------------------
    // region Private Members
    private SessionManager mSessionManager;
    private Context context;

    // endregion Private Members

    //--------------------------------------------------------------------------
    //region Constructor

    public GetParkingModeAdditionalSettingsTask(Context context) {
        this.context = context;
        mSessionManager = SessionManager.getInstance(context);
    }
    // endregion Constructor

    //--------------------------------------------------------------------------
    //region Override Methods

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

        getParkingModeTask();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    // endregion Override Methods

    //--------------------------------------------------------------------------
    // region Private Methods

    /**
     * Requests the scheduler settings for the comma separated tracker IMEIs
     */
    private void getParkingModeTask() {
        // Read on the background thread at execution time, so trackers stored after construction
        // are included.
        ArrayList<String> deviceIMEI = RealmManager.getInstance().getTrackerArray();
        StringBuilder imeiSeparatedByComma = new StringBuilder();
        // Commas go only between entries, so "111", "222" and "333" give "111,222,333". An empty
        // list gives an empty string, and the request is still sent.
        for (int i = 0; i < deviceIMEI.size(); i++) {
            imeiSeparatedByComma.append(deviceIMEI.get(i));
            if (i != deviceIMEI.size() - 1) {
                imeiSeparatedByComma.append(",");
            }
        }

        // Timeouts are 30 seconds, shorter than the 45 or 120 seconds the other tasks use.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).build();
        // Uses a host and port separate from the base URLs of the other tasks, with its own
        // client.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(RetrofitGenerator.baseUrl("https://api.tracker.example:8300/")).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<ResponseModel<List<ParkingModeSchedulerPojo>>> call = requestInterface.getParkingModeSchedulerDetails(imeiSeparatedByComma.toString());
        call.enqueue(new Callback<ResponseModel<List<ParkingModeSchedulerPojo>>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<List<ParkingModeSchedulerPojo>>> call, @NonNull Response<ResponseModel<List<ParkingModeSchedulerPojo>>> response) {
                if (response.code() == 200) {
                    Log.d("TAG", "SUCCESS");
                    // A null body skips the replace and keeps the settings already stored.
                    if (response.body() != null) {
                        RealmManager.getInstance().replaceAllParkingModeSchedulerSettings(response.body().getData());
                    }
                } else if (response.code() == 400) {
                    // A 400 is logged apart from other codes; neither case changes the stored
                    // data.
                    Log.d("TAG", "BAD REQUEST");
                } else {
                    Log.d("TAG", "FAIL");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<List<ParkingModeSchedulerPojo>>> call, @NonNull Throwable t) {
                Log.d("TAG", "FAILURE");
            }
        });
    }

    // endregion Private Methods
}
