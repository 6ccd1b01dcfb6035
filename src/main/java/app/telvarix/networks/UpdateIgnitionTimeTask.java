/*
 * Fetches the last ignition times for one user id without credentials. It stores them through
 * RealmManager and posts LAST_IGNITION_TIME_EVENT so listeners can reload. doInBackground only
 * enqueues the call, so the callback runs after the task has finished. Non-200 responses and
 * network failures are only logged, and the stored times stay as they were.
 */
package app.telvarix.networks;

import android.os.AsyncTask;
import android.util.Log;

import app.telvarix.MyConstants;
import app.telvarix.boltPojos.LastIgnitionTimePojo;
import app.telvarix.eventBus.LastIgnitionTimeEvent;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateIgnitionTimeTask extends AsyncTask<Void, Void, String> {
    /**
     * Sent as-is in the request; it is set once by the constructor.
     */
    private String userId;

    public UpdateIgnitionTimeTask(String userId) {
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        updateIgnitionTime();
        return null;
    }

    private void updateIgnitionTime() {
        Call<ResponseModel<List<LastIgnitionTimePojo>>> call = RetrofitGenerator.createWithoutAuthentication(RequestInterface.class).getLastIgnitionTime(userId);
        call.enqueue(new Callback<ResponseModel<List<LastIgnitionTimePojo>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<LastIgnitionTimePojo>>> call, Response<ResponseModel<List<LastIgnitionTimePojo>>> response) {
                if (response.code() == 200) {
                    Log.d("TAG", "Ignition time request success.");
                    // The times are stored first and the event is posted after, so listeners
                    // reacting to it read the updated values.
                    RealmManager.getInstance().updateLastIgnitionTime(response.body().getData());
                    EventBus.getDefault().post(new LastIgnitionTimeEvent(MyConstants.LAST_IGNITION_TIME_EVENT));
                } else {
                    Log.d("TAG", "Ignition time request failure.");
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<LastIgnitionTimePojo>>> call, Throwable t) {
                // A failed call is logged with the same text as a non-200 answer.
                Log.d("TAG", "Ignition time request failure.");
            }
        });
    }
}
