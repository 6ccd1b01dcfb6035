/*
 * Fetches the extra field values of the signed-in user's devices and writes them into the Realm
 * store, then tells subscribers to refresh. The constructor only captures the session singleton.
 * doInBackground builds and enqueues the Retrofit call, so it returns at once and the response is
 * handled later in the callback. GetPositionsTask starts this task after it saves positions
 * successfully.
 */
package app.telvarix.networks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import app.telvarix.MyConstants;
import app.telvarix.boltPojos.BoltVehicleInfoUpdateResponsePojo;
import app.telvarix.eventBus.UpdateExtraFieldEvent;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the extra fields of the user's devices
 */

@SuppressLint("StaticFieldLeak")
public class GetDeviceExtraDataTask extends AsyncTask<Void, Void, String> {
    //--------------------------------------------------------------------------
    // region Private Members
    private SessionManager mSessionManager;

    // endregion Private Members

    //--------------------------------------------------------------------------
    //region Constructor

    public GetDeviceExtraDataTask(Context context) {
        // The session is only held here; the user id is read from it when the request is built,
        // not at construction.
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
        // enqueue hands the call to Retrofit, so nothing here waits for the response and the
        // String result is always null.
        getDeviceExtraInfo();
        return null;
    }

    // endregion Override Methods

    //--------------------------------------------------------------------------
    // region Private Methods

    /**
     * Requests the extra fields and stores them in the database
     */
    private void getDeviceExtraInfo() {
        RequestInterface retrofit = RetrofitGenerator.createWithoutAuthentication(RequestInterface.class);
        HashMap<String, Object> jsonParams = new HashMap<>();
        // The request goes through the client built without authentication, and the user is named
        // by this userId entry in the parameter map.
        jsonParams.put("userId", mSessionManager.getUserId());
        Call<ResponseModel<List<BoltVehicleInfoUpdateResponsePojo>>> call = retrofit.getDeviceExtraFields(jsonParams);
        call.enqueue(new Callback<ResponseModel<List<BoltVehicleInfoUpdateResponsePojo>>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<List<BoltVehicleInfoUpdateResponsePojo>>> call,
                                   @NonNull Response<ResponseModel<List<BoltVehicleInfoUpdateResponsePojo>>> response) {
                // Only a 200 stores data. Any other code, and any transport failure, leaves the
                // stored extra fields as they were and posts no event.
                if (response.code() == 200) {
                    RealmManager.getInstance().updateDeviceExtraFieldsData(response.body().getData());
                    // Posted after the Realm update, so subscribers that reload on this event read
                    // the new values.
                    EventBus.getDefault().post(new UpdateExtraFieldEvent(MyConstants.UPDATE_EXTRA_FIELD_EVENT));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<List<BoltVehicleInfoUpdateResponsePojo>>> call, @NonNull Throwable t) {
                // Failures are only logged, with no retry and no event.
                Log.d("Request response", "Fail");
            }
        });
    }
    // endregion Private Methods
}
