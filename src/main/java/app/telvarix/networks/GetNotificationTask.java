/*
 * Loads notifications for a set of devices and reports the outcome through NotificationEvent posts
 * and, on errors, a toast. The constructor fixes the comma separated device id string, using
 * either the value passed in or one built from every vehicle in Realm. getNotifications enqueues
 * the request on a client with no auth interceptor and long timeouts. A 200 stores the list in the
 * session, 204 reports no notifications, 401 logs the user out, and other outcomes report failure.
 * A DISMISS_PROGRESS event follows every response and every transport failure.
 */
package app.telvarix.networks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.boltPojos.NotificationResponse;
import app.telvarix.eventBus.NotificationEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Get notifications task
 */

public class GetNotificationTask extends AsyncTask<Void, Void, String> {
    //--------------------------------------------------------------------------
    // region Private Members

    private SessionManager mSessionManager;
    private Context mContext;
    /**
     * Starts empty so the loop can append to it. It stays empty when no vehicles are stored.
     */
    private String deviceIdString = "";
    // endregion Private Members

    //--------------------------------------------------------------------------
    //region Constructor

    public GetNotificationTask(Context context, String stringId) {
        mContext = context;
        mSessionManager = SessionManager.getInstance(context);
        // An empty id asks for all stored vehicles; any other value is sent as given.
        if (stringId.equals("")) {
            // Read from Realm on the constructing thread, so the ids reflect the vehicles stored
            // at construction, not at execution.
            ArrayList<DevicesResponse> vehicles = RealmManager.getInstance().getListOfVehicles();
            // Joins the ids with commas and no trailing comma. Ids 5, 9 and 12 give "5,9,12", and
            // a single vehicle with id 7 gives "7".
            for (int i = 0; i < vehicles.size(); i++) {
                if (i == 0) {
                    deviceIdString += String.valueOf(vehicles.get(i).getId());
                } else {
                    deviceIdString += "," + String.valueOf(vehicles.get(i).getId());
                }
            }
        } else {
            deviceIdString = stringId;
        }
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
        getNotifications();
        return null;
    }

    // endregion Override Methods

    //--------------------------------------------------------------------------
    // region Private Methods

    private void getNotifications() {
        // Timeouts are 120 seconds, longer than the 45 seconds used by the device and position
        // tasks.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(120, TimeUnit.SECONDS).connectTimeout(120, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(RetrofitGenerator.baseUrl("https://api.tracker.example/api/v1/index.php/")).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<ResponseModel<List<NotificationResponse>>> call = requestInterface.getNotifications(deviceIdString);
        call.enqueue(new Callback<ResponseModel<List<NotificationResponse>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<NotificationResponse>>> call, Response<ResponseModel<List<NotificationResponse>>> response) {
                if (response.code() == 200) {
                    // The session keeps the data list; the event only signals subscribers to
                    // reload it.
                    mSessionManager.setNewNotification(response.body().getData());
                    EventBus.getDefault().post(new NotificationEvent(MyConstants.UPDATE_NOTIFICATIONS));
                } else if (response.code() == 204) {
                    // A 204 stores nothing, so the notifications already held in the session are
                    // not replaced.
                    EventBus.getDefault().post(new NotificationEvent(MyConstants.ZERO_NOTIFICATIONS));
                } else if (response.code() == 401) {
                    // The context must be an Activity for this cast. No failure event or toast is
                    // shown on this path.
                    if (!((Activity) mContext).isDestroyed()) {
                        BoltCommonMethods.logoutUnauthorizedUser(mContext);
                    }
                } else {
                    EventBus.getDefault().post(new NotificationEvent(MyConstants.NOTIFICATION_REQUEST_FAILURE));
                    // Retrofit delivers callbacks on the Android main thread, which is where this
                    // toast is shown.
                    Toast.makeText(mContext, mContext.getString(R.string.toast_notification_request_failure), Toast.LENGTH_SHORT).show();
                }
                // Posted after every branch above, including 401, so subscribers receive it
                // whatever the code.
                EventBus.getDefault().post(new NotificationEvent(MyConstants.DISMISS_PROGRESS));
            }

            @Override
            public void onFailure(Call<ResponseModel<List<NotificationResponse>>> call, Throwable t) {
                // On a transport failure the dismiss event comes before the failure event, the
                // reverse of the order on the response path.
                EventBus.getDefault().post(new NotificationEvent(MyConstants.DISMISS_PROGRESS));
                EventBus.getDefault().post(new NotificationEvent(MyConstants.NOTIFICATION_REQUEST_FAILURE));
                Toast.makeText(mContext, mContext.getString(R.string.toast_notification_request_failure), Toast.LENGTH_SHORT).show();
            }
        });

    }

    // endregion Private Methods
}
