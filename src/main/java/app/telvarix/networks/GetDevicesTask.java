/*
 * Starts the refresh chain for the vehicle list. It fetches the device list over basic
 * authentication, stores it in Realm, records the device count, then launches GetPositionsTask
 * with the same context and delegate. onPreExecute raises the loader and sets the session's
 * device-task-running flag. On success this task leaves the flag set; GetPositionsTask sets it
 * again and clears it when its own response arrives. Every error path here clears the flag itself.
 */
package app.telvarix.networks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import app.telvarix.MyConstants;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.eventBus.InternetStatus;
import app.telvarix.eventBus.ShowLoaderEvent;
import app.telvarix.eventBus.SocketToTracker;
import app.telvarix.eventBus.VehicleListUpdateEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.DeviceTaskDelegate;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.AuthenticationInterceptor;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetDevicesTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private SessionManager mSessionManager;
    private DeviceTaskDelegate deviceDelegate;

    public GetDevicesTask(Context context, DeviceTaskDelegate deviceTaskDelegate) {
        this.context = context;
        mSessionManager = SessionManager.getInstance(context);
        this.deviceDelegate = deviceTaskDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before the request, so the loader appears even when the request
        // later fails.
        EventBus.getDefault().post(new ShowLoaderEvent(MyConstants.SHOW_LOADER_EVENT));
        // Stays true until one of the error paths below, or the response handling in
        // GetPositionsTask, sets it back to false.
        mSessionManager.setIsDeviceTaskRunning(true);
    }

    @Override
    protected String doInBackground(Void... params) {
        getDevicesTask();
        return null;
    }

    private void getDevicesTask() {

        // The interceptor adds a basic-auth header, built from the stored username and password,
        // to each request made by this client.
        AuthenticationInterceptor interceptor = new AuthenticationInterceptor(Credentials.basic(mSessionManager.getUsername(), mSessionManager.getPassword()));
        // Connect and read timeouts are both 45 seconds; a slower server ends in onFailure.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(45, TimeUnit.SECONDS).addInterceptor(interceptor).connectTimeout(45, TimeUnit.SECONDS).build();
        // A new Retrofit instance is built on each run, so the call uses this client and its
        // interceptor.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitGenerator.baseUrl("https://api.tracker.example/api/v1/index.php/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<ResponseModel<List<DevicesResponse>>> call = requestInterface.newGetDevices();
        call.enqueue(new Callback<ResponseModel<List<DevicesResponse>>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<List<DevicesResponse>>> call, @NonNull Response<ResponseModel<List<DevicesResponse>>> response) {
                if (response.code() == 200) {
                    // Saves the whole list using the UPDATE_ALL mode.
                    RealmManager.getInstance().saveDevices(response.body().getData(), SocketToTracker.UPDATE_ALL);
                    // A null list keeps the device count saved earlier, which GetPositionsTask
                    // compares against 100.
                    if (response.body().getData() != null) {
                        mSessionManager.saveDeviceCount(response.body().getData().size());
                    }
                    // Positions are fetched only after the devices are stored. The thread pool
                    // executor runs this task without waiting behind serially executed tasks.
                    new GetPositionsTask(context, deviceDelegate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (response.code() == 401) {
                    // The context must be an Activity for this cast. Logout is skipped if that
                    // Activity is already destroyed. This path clears the running flag but posts
                    // no list update.
                    mSessionManager.setIsDeviceTaskRunning(false);
                    if (!((Activity) context).isDestroyed()) {
                        BoltCommonMethods.logoutUnauthorizedUser(context);
                    }
                } else {
                    mSessionManager.setIsDeviceTaskRunning(false);
                    // Any other HTTP code posts a failed list update carrying that code; for
                    // example, a 500 response posts false with 500.
                    EventBus.getDefault().post(new VehicleListUpdateEvent(MyConstants.UPDATE_VEHICLE_LIST_EVENT, false, response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<List<DevicesResponse>>> call, @NonNull Throwable t) {
                mSessionManager.setIsDeviceTaskRunning(false);
                // A transport failure posts two events: an InternetStatus of false with a message,
                // then a failed list update with the fixed code 600.
                EventBus.getDefault().post(new InternetStatus(false, "Unable to refresh tracker data."));
                EventBus.getDefault().post(new VehicleListUpdateEvent(MyConstants.UPDATE_VEHICLE_LIST_EVENT, false, 600));
            }
        });
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs as soon as the call is enqueued, before any response arrives, and adds nothing to
        // the base behaviour.
        super.onPostExecute(result);
    }
}
