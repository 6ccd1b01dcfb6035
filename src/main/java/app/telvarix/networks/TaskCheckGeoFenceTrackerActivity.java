/*
 * Fetches the geofences attached to one device using the stored credentials, and reports them to
 * an optional delegate and, when there are any, to the event bus. doInBackground only enqueues the
 * Retrofit call, so the task ends at once and the result arrives later in the callback. Every
 * outcome except a 401 gives the delegate a list. That list is empty when the call fails, returns
 * another code or has no geofences. A 401 logs the user out instead.
 */
package app.telvarix.networks;

import android.content.Context;
import android.os.AsyncTask;

import app.telvarix.MyConstants;
import app.telvarix.boltPojos.GeofenceResponse;
import app.telvarix.eventBus.CheckGeofenceEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.CheckGeofenceDelegate;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskCheckGeoFenceTrackerActivity extends AsyncTask<Void, Void, String> {
    /**
     * Optional receiver of the result; every call to it below is guarded by a null check.
     */
    private CheckGeofenceDelegate delegate;
    /**
     * Device whose geofences are requested; it is set once by the constructor.
     */
    private int deviceId;
    private SessionManager mSessionManager;
    private Context context;

    public TaskCheckGeoFenceTrackerActivity(Context context, int deviceId, CheckGeofenceDelegate delegate) {
        this.context = context;
        this.deviceId = deviceId;
        mSessionManager = SessionManager.getInstance(context);
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        getGeofenceRequest(deviceId);
        return null;
    }

    private void getGeofenceRequest(int deviceId) {
        Call<List<GeofenceResponse>> call = RetrofitGenerator.createWithAuthentication(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword()).getDeviceGeofences(deviceId);
        call.enqueue(new Callback<List<GeofenceResponse>>() {
            @Override
            public void onResponse(Call<List<GeofenceResponse>> call, Response<List<GeofenceResponse>> response) {
                if (response.code() == 200) {
                    // A non-empty body goes to the delegate and to the bus with
                    // CREATE_GEOFENCE_EVENT. A null or empty body gives the delegate an empty list
                    // and posts nothing.
                    if (response.body() != null && (response.body().size() > 0)) {
                        if (delegate != null)
                            delegate.checkGeofence(response.body());
                        EventBus.getDefault().post(new CheckGeofenceEvent(response.body(), MyConstants.CREATE_GEOFENCE_EVENT));
                    } else {
                        if (delegate != null)
                            delegate.checkGeofence(new ArrayList<GeofenceResponse>());
                    }
                } else if (response.code() == 401) {
                    // On a 401 the delegate is not called; only the logout helper runs.
                    BoltCommonMethods.logoutUnauthorizedUser(context);
                } else {
                    if (delegate != null)
                        delegate.checkGeofence(new ArrayList<GeofenceResponse>());
                }
            }

            @Override
            public void onFailure(Call<List<GeofenceResponse>> call, Throwable t) {
                // A network failure looks the same to the delegate as having no geofences.
                if (delegate != null)
                    delegate.checkGeofence(new ArrayList<GeofenceResponse>());
            }
        });
    }
}
