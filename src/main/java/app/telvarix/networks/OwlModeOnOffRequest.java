/*
 * Sends a mode-on command for one tracker. On a "true" reply it appends the tracker's id to the
 * stored immobilized list and sets the session's spy-mode flag. The constructor loads the tracker
 * and shows a blocking progress dialog on the caller's thread. doInBackground only queues the
 * call; the callback handles the reply, reports to the delegate and then closes the dialog. A
 * failed reply changes no stored list here, unlike in OwlModeOff; it only calls the delegate.
 */
package app.telvarix.networks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.widget.Toast;

import app.telvarix.R;
import app.telvarix.boltPojos.Fields;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.AsyncDelegate;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OwlModeOnOffRequest extends AsyncTask<Void, Void, Void> {
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ProgressDialog progressDialog;
    private String nameOfVehicle;
    private String mobile;
    private String type;
    private int id;
    private SessionManager sessionManager;
    private AsyncDelegate asyncDelegate;

    /**
     * Needs an Activity context, which the callbacks cast to, and a tracker already stored under
     * this id, since its name is read straight from the lookup.
     */
    public OwlModeOnOffRequest(Context context, int id, String type, AsyncDelegate listener) {
        mContext = context;
        sessionManager = SessionManager.getInstance(context);
        this.type = type;
        this.id = id;
        this.asyncDelegate = listener;

        TrackerData trackerObject = RealmManager.getInstance().getTrackerByDeviceId(id);
        nameOfVehicle = trackerObject.getName();
        mobile = trackerObject.getMobile();


        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle(context.getString(R.string.progress_please_wait));
        progressDialog.setMessage(context.getString(R.string.progress_immobilising) + " " + nameOfVehicle + context.getString(R.string.progress_this_may_take_min));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // Shown before execute() and not cancellable; only the callbacks close it.
        progressDialog.show();

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    /**
     * Finishes as soon as the call is queued, long before the reply, so the delegate, not
     * onPostExecute, signals completion.
     */
    @Override
    protected Void doInBackground(Void... voids) {

        //notifying server about engine stat
        owlModeRequestHandling(String.valueOf(id), type);
        return null;
    }


    /*
    notifying server sbout the command
     */
    private void owlModeRequestHandling(String deviceId, String type) {


        RequestInterface requestInterface = RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class, sessionManager.getUsername(), sessionManager.getPassword());

        Call<ResponseBody> call = requestInterface.owlMode(new Fields(deviceId, type));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Here the dialog is closed after the response is handled, unlike onFailure. Codes
                // other than 200 and 401 count as a failure.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String responseString;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            if (jsonObject.getString("status").equals("success")) {
                                responseString = jsonObject.getString("data");
                                // Only the literal data value "true" counts; any other value or
                                // status goes to immobilizeViaSMS and shows the failure Toast.
                                if (responseString.equals("true")) {
                                    handleEngineStop();
                                    asyncDelegate.getResult();
                                } else {
                                    immobilizeViaSMS();
                                    Toast.makeText(mContext, nameOfVehicle + mContext.getString(R.string.toast_request_failure), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                immobilizeViaSMS();
                                Toast.makeText(mContext, nameOfVehicle + mContext.getString(R.string.toast_request_failure), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            immobilizeViaSMS();
                            Toast.makeText(mContext, mContext.getString(R.string.toast_please_try_again), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A 200 without a body only shows a Toast; the delegate isn't called, the
                        // same as for a 401.
                        Toast.makeText(mContext, mContext.getString(R.string.toast_please_check_internet_conn), Toast.LENGTH_LONG).show();
                    }
                } else if (response.code() == 401) {
                    BoltCommonMethods.logoutUnauthorizedUser(mContext);
                } else {
                    // Other codes call the delegate without a Toast.
                    immobilizeViaSMS();
                }
                if (progressDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Here the dialog closes before the failure is reported.
                if (progressDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
                    progressDialog.dismiss();
                }
                immobilizeViaSMS();
                Toast.makeText(mContext, mContext.getString(R.string.toast_request_timeout_try_again), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Makes the same getResult call as the success path, so the delegate can't tell the two apart
     * from it.
     */
    private void immobilizeViaSMS() {
        asyncDelegate.getResult();
    }

    /**
     * Reads the stored list afresh, appends the id with no duplicate check and saves it; a stored
     * [5] with id 5 becomes [5,5], and OwlModeOff removes every copy on resume.
     */
    private void handleEngineStop() {

        Toast.makeText(mContext, nameOfVehicle + " " + mContext.getString(R.string.toast_is_immobilized), Toast.LENGTH_SHORT).show();
        //checking for list of immobilized vehicles
        Type collectionType = new TypeToken<Collection<Integer>>() {
        }.getType();
        ArrayList<Integer> list = (new Gson()).fromJson(sessionManager.getImmobilizedVehicleList(), collectionType);
        // Gson returns null for the "" that OwlModeOff stores once its list empties, so that case
        // starts a new list.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(id);
        // Set on every successful stop; nothing here clears it.
        sessionManager.setSpyModeState(true);
        sessionManager.setImmobilizedVehicleList((new Gson()).toJson(list));
    }


}
