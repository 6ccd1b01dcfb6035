/*
 * Sends a mode-off command for one tracker to the server, then updates the stored lists of
 * immobilized and failed tracker ids to match the reply. The constructor runs on the caller's
 * thread. It loads the tracker, parses the immobilized list from the session and shows a blocking
 * progress dialog, so it must be built from the UI with an Activity context. doInBackground only
 * queues the Retrofit call. The callback closes the dialog, then goes to handleEngineResume on a
 * "true" reply and to handleFailure on most other replies. Both handlers edit the list parsed in
 * the constructor and save it back.
 */
package app.telvarix.networks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;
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

/**
 * Asks the server to switch the mode off for one tracker. On success it removes that tracker's id
 * from the stored immobilized list. Every outcome but a 401 is reported once through the
 * delegate's getResult(), after the lists are saved.
 */
public class OwlModeOff extends AsyncTask<Void, Void, Void> {
    /**
     * Used for the dialog, Toasts and strings; the callbacks cast it to Activity, so it must be
     * one.
     */
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ProgressDialog progressDialog;
    private SessionManager sessionManager;
    private String mobile;
    private String nameOfVehicle;
    private int id;
    /**
     * Parsed once, in the constructor; the handlers save this copy, so a change made to the stored
     * list after construction is overwritten.
     */
    private ArrayList<Integer> list;
    private String type;
    private AsyncDelegate asyncDelegate;

    public OwlModeOff(Context context, int id, String type, AsyncDelegate listener) {
        mContext = context;
        sessionManager = SessionManager.getInstance(context);
        this.type = type;
        this.id = id;
        this.asyncDelegate = listener;


        // The tracker must already be stored under this id, since its name is read straight from
        // the lookup result.
        TrackerData trackerObject = RealmManager.getInstance().getTrackerByDeviceId(id);
        mobile = trackerObject.getMobile();
        nameOfVehicle = trackerObject.getName();
        //checking for list of immobilized vehices
        Type collectionType = new TypeToken<Collection<Integer>>() {
        }.getType();
        // Gson returns null for an absent or empty string, such as the "" handleEngineResume saves
        // once the list empties, so null becomes an empty list.
        list = (new Gson()).fromJson(sessionManager.getImmobilizedVehicleList(), collectionType);
        if (list == null) {
            list = new ArrayList<>();
        }

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle(context.getString(R.string.progress_please_wait));
        progressDialog.setMessage(context.getString(R.string.alert_mobilising) + " " + nameOfVehicle + context.getString(R.string.alert_this_may_take_a_min));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // Shown before execute() and not cancellable; only the callbacks dismiss it.
        progressDialog.show();


    }

    @Override
    protected void onPreExecute() {


        super.onPreExecute();
    }

    /**
     * Returns as soon as the call is queued; Retrofit delivers the callbacks on Android's main
     * thread, where the Toasts and dialog calls below run.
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

                // isDestroyed keeps the dialog from being dismissed after its Activity has gone;
                // this runs first, so the dialog also closes on a 401.
                if (progressDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
                    progressDialog.dismiss();
                }
                // A code other than 200 and 401 counts as a failure.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String responseString;
                        try {
                            JSONObject responseJsonObject = new JSONObject(response.body().string());
                            if (responseJsonObject.getString("status").equals("success")) {
                                responseString = responseJsonObject.getString("data");
                                Log.i(getClass().getSimpleName(), "success response");
                                // Only the literal string "true" counts;
                                // {"status":"success","data":"false"} takes the failure path and
                                // shows two Toasts, one from handleFailure and the SMS hint.
                                if (responseString.equals("true")) {

                                    handleEngineResume();
                                    asyncDelegate.getResult();
                                } else {
                                    handleFailure();
                                    mobilizeViaSms();

                                    Toast.makeText(mContext, mContext.getString(R.string.toast_server_request_for) + " " + nameOfVehicle + " " + mContext.getString(R.string.toast_try_mobilize_via_sms), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                handleFailure();
                                mobilizeViaSms();

                                Toast.makeText(mContext, mContext.getString(R.string.toast_server_request_for) + " " + nameOfVehicle + " " + mContext.getString(R.string.toast_try_mobilize_via_sms), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            handleFailure();
                            mobilizeViaSms();

                            Toast.makeText(mContext, mContext.getString(R.string.toast_please_try_again), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A 200 without a body skips handleFailure, so both lists stay unchanged,
                        // yet the delegate is still called.
                        mobilizeViaSms();

                        Toast.makeText(mContext, mContext.getString(R.string.toast_server_request_for) + " " + nameOfVehicle + " " + mContext.getString(R.string.toast_try_mobilize_via_sms), Toast.LENGTH_LONG).show();
                    }
                } else if (response.code() == 401) {
                    // A 401 logs the user out and never calls the delegate.
                    BoltCommonMethods.logoutUnauthorizedUser(mContext);
                } else {
                    handleFailure();
                    mobilizeViaSms();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                if (progressDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
                    progressDialog.dismiss();
                }
                handleFailure();
                mobilizeViaSms();

                Toast.makeText(mContext, mContext.getString(R.string.toast_server_request_for) + " " + nameOfVehicle + " " + mContext.getString(R.string.toast_try_mobilize_via_sms), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Makes the same getResult call as the success path, so the delegate can't tell the outcomes
     * apart from it.
     */
    private void mobilizeViaSms() {
        asyncDelegate.getResult();

    }

    /**
     * Moves every copy of this id from the immobilized list to the failure list and saves both;
     * e.g. list [4,9,4] with id 4 adds 4 twice to the failure list and saves "[9]". An emptied
     * list is saved here as "[]".
     */
    private void handleFailure() {

        Toast.makeText(mContext, nameOfVehicle + " " + mContext.getString(R.string.toast_request_failure), Toast.LENGTH_LONG).show();

        //refresh immobilize list
        Type collectionType = new TypeToken<Collection<Integer>>() {
        }.getType();
        ArrayList<Integer> failureList = (new Gson()).fromJson(sessionManager.getImmobilizedFailureList(), collectionType);
        if (failureList == null) {
            failureList = new ArrayList<>();
        }
        // Walks backward so removing index i doesn't shift entries still to be checked;
        // remove(int) removes by position, and == unboxes, so values are compared.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == id) {
                failureList.add(list.get(i));
                list.remove(i);
            }
        }

        sessionManager.setImmobilizedFailureList((new Gson()).toJson(failureList));
        sessionManager.setImmobilizedVehicleList((new Gson()).toJson(list));
    }

    //handling engine resume request
    private void handleEngineResume() {
        Toast.makeText(mContext, nameOfVehicle + " " + mContext.getString(R.string.toast_is_reactivated), Toast.LENGTH_SHORT).show();
        //removing vehicle from immobilize list
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == id) {

                list.remove(i);
            }
        }
        // An emptied list is stored as "" rather than "[]"; readers turn it back into an empty
        // list through Gson's null result.
        if (list.size() > 0) {
            sessionManager.setImmobilizedVehicleList((new Gson()).toJson(list));
        } else {
            sessionManager.setImmobilizedVehicleList("");
        }
    }
}
