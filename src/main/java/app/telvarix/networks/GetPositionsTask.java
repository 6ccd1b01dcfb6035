/*
 * Second step of the vehicle refresh chain. It downloads the raw position array for all devices,
 * passing basic credentials as a header argument, parses it with Gson into PositionResponse
 * objects and saves them to Realm. After a successful save it posts a sync event and starts
 * GetDeviceExtraDataTask. When the stored device count is at most 100, it also queues an ignition
 * time update. It shares the session's device-task-running flag with GetDevicesTask, setting it in
 * onPreExecute and clearing it when any response or failure arrives.
 */
package app.telvarix.networks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import app.telvarix.MyConstants;
import app.telvarix.boltPojos.PositionResponse;
import app.telvarix.eventBus.InternetStatus;
import app.telvarix.eventBus.ShowLoaderEvent;
import app.telvarix.eventBus.SocketToTracker;
import app.telvarix.eventBus.SyncImmobilizeAndParkingVehicles;
import app.telvarix.eventBus.VehicleListUpdateEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.DeviceTaskDelegate;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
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

/**
 * Fetches the positions of all devices and stores them. It then chains the extra-data task and,
 * when at most 100 devices are stored, an ignition time update.
 */
public class GetPositionsTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private SessionManager mSessionManager;
    private DeviceTaskDelegate deviceDelegate;

    public GetPositionsTask(Context context, DeviceTaskDelegate deviceDelegate) {
        this.context = context;
        mSessionManager = SessionManager.getInstance(context);
        this.deviceDelegate = deviceDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        EventBus.getDefault().post(new ShowLoaderEvent(MyConstants.SHOW_LOADER_EVENT));
        mSessionManager.setIsDeviceTaskRunning(true);
    }

    @Override
    protected String doInBackground(Void... params) {
        getPosition();
        return null;
    }

    private void getPosition() {

        // Taken before the request is built, so the logged time covers building, queueing and the
        // round trip.
        final long startTime = System.currentTimeMillis();
        // The credentials go to getPositions as a parameter, so this client carries no auth
        // interceptor.
        String credentials = Credentials.basic(mSessionManager.getUsername(), mSessionManager.getPassword());
        @SuppressWarnings("deprecation") OkHttpClient client = new OkHttpClient.Builder().readTimeout(45, TimeUnit.SECONDS).connectTimeout(45, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(RetrofitGenerator.baseUrl("https://positions.tracker.example/api/")).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<JsonArray> call = requestInterface.getPositions(credentials, "application/json");
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(@NonNull Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                // Cleared before the code check, so the flag is reset alike on 200, 401 and every
                // other code.
                mSessionManager.setIsDeviceTaskRunning(false);
                if (response.code() == 200) {
                    // The body stays a raw JsonArray, and this TypeToken lets Gson turn it into a
                    // typed list.
                    @SuppressWarnings("unchecked") Type listType = new TypeToken<Collection<PositionResponse>>() {
                    }.getType();
                    // An empty array gives an empty list, which is still saved with UPDATE_ALL.
                    List<PositionResponse> posList = new Gson().fromJson(response.body(), listType);
                    RealmManager.getInstance().savePositions(posList, SocketToTracker.UPDATE_ALL);
                    Log.d("Request time", String.valueOf(System.currentTimeMillis() - startTime));
                    // Posted after the save, so subscribers handling the sync read the new
                    // positions.
                    EventBus.getDefault().post(new SyncImmobilizeAndParkingVehicles(MyConstants.SYNC_IMMOBILIZE_AND_PARKING));
                    // Runs on the thread pool executor, alongside other tasks on that pool.
                    new GetDeviceExtraDataTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // Uses the count saved by GetDevicesTask: 100 devices runs the update, while
                    // 101 skips it. If that task got a null device list, the count is whatever was
                    // saved earlier.
                    if (mSessionManager.getDeviceCount() <= 100) {
                        // Queued on the serial executor, so it waits behind other serially
                        // executed AsyncTasks.
                        new UpdateIgnitionTimeTask(mSessionManager.getUserId()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                } else if (response.code() == 401) {
                    // As in GetDevicesTask, a 401 posts no list update. Logout needs an Activity
                    // context that is not yet destroyed.
                    if (!((Activity) context).isDestroyed()) {
                        BoltCommonMethods.logoutUnauthorizedUser(context);
                    }
                } else {
                    // Any other code posts a failed list update with that code, and neither
                    // follow-up task starts.
                    EventBus.getDefault().post(new VehicleListUpdateEvent(MyConstants.UPDATE_VEHICLE_LIST_EVENT, false, response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t) {
                mSessionManager.setIsDeviceTaskRunning(false);
                EventBus.getDefault().post(new InternetStatus(false, "Unable to refresh tracker data."));
                // A transport failure posts the fixed code 600 in the list update, the same as
                // GetDevicesTask.
                EventBus.getDefault().post(new VehicleListUpdateEvent(MyConstants.UPDATE_VEHICLE_LIST_EVENT, false, 600));
            }
        });
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // enqueue returns at once, so this hides the loader through the delegate before the
        // position response arrives.
        deviceDelegate.shouldShowLoader(false);
    }
}
