/*
 * Lists vehicles with an immobilize switch shown on and turns a tap on a switch into a
 * confirm-then-mobilize flow. After "Yes", when SessionManager reports internet, it posts the
 * device id with a mobilize action to the server. It offers a restore SMS instead when there is no
 * internet, when the reply is not 200 or 401, when the body can't be parsed, when status isn't
 * success or data isn't "true", or when the call fails. A confirmed success removes the id from
 * the JSON list of immobilized ids in SessionManager and then calls the AsyncDelegate. A 401 logs
 * the user out.
 */
package app.telvarix.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.Fields;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.AsyncDelegate;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class BoltImmobilizedVehicleAdapterNew extends RecyclerView.Adapter<BoltImmobilizedVehicleAdapterNew.ItemViewHolder> {

    /**
     * Shared session store that supplies the connectivity check, the login used for the request
     * and the saved list of immobilized device ids.
     */
    private SessionManager mSessionManager;
    private Context mContext;
    private ArrayList<TrackerData> trackerList;
    /**
     * Notified after a successful mobilize, once the stored id list has been rewritten.
     */
    private AsyncDelegate asyncDelegate;
    private PendingIntent sentPI;

    /**
     * context must be an Activity: the dialog builders and the network callbacks cast it to
     * Activity to check isDestroyed, so any other Context fails with a ClassCastException on the
     * first tap.
     */
    public BoltImmobilizedVehicleAdapterNew(Context context, ArrayList<TrackerData> trackerRows, PendingIntent sentPI, AsyncDelegate asyncDelegate) {
        this.mContext = context;
        mSessionManager = SessionManager.getInstance(mContext);
        this.trackerList = trackerRows;
        this.sentPI = sentPI;
        this.asyncDelegate = asyncDelegate;
    }

    @Override
    public int getItemCount() {
        return trackerList.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.new_item_row_immobilized_vehicle, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        final TrackerData trackerData = trackerList.get(position);

        holder.vehicleName.setText(trackerData.getName());

        // Each bind sets the switch back to checked, so a holder recycled after a tap left it off
        // does not carry that state to another vehicle.
        holder.immobilizeSwitch.setChecked(true);
        holder.immobilizeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its own state before this listener runs. While the dialog
                // is open, the switch therefore shows unchecked, and "No" or cancelling puts it back.
                setVehicleMobilizeDialog(trackerData, holder);
            }
        });
    }

    /**
     * First confirmation. Nothing is shown once the Activity is destroyed, and the switch then
     * stays unchecked from the tap. Yes continues the flow, while No and cancel restore the
     * checked state.
     */
    private void setVehicleMobilizeDialog(final TrackerData trackerData, final ItemViewHolder holder) {
        // dialog for taking confirmation to mobilize the vehicle
        if (!((Activity) mContext).isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(true)
                    .setTitle(mContext.getString(R.string.alert_are_you_sure))
                    .setMessage(mContext.getString(R.string.alert_disable_owl))
                    .setCancelable(true)
                    .setPositiveButton(mContext.getString(R.string.alert_btn_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Connectivity decides the route. Online goes to the server request;
                            // offline goes straight to the SMS dialog, with a toast saying there
                            // is no connection.
                            if (mSessionManager.isInternetAvailable()) {
                                disableSpyMode(trackerData, holder);
                            } else {
                                //if internet is unavailable, ask to mobilize via sms
                                askToMobilizeViaSms(trackerData, holder);

                                Toast.makeText(mContext, mContext.getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.alert_btn_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // keep the switch checked and close the dialog box
                            holder.immobilizeSwitch.setChecked(true);
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            // Dismissed with back or an outside tap: the vehicle stays immobilized.
                            holder.immobilizeSwitch.setChecked(true);
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Second confirmation for the SMS route, reached when offline or after any failed server
     * attempt. Yes opens the messaging app and leaves the switch unchecked; No and cancel set it
     * back to checked. The dialog is skipped when the Activity is destroyed.
     */
    private void askToMobilizeViaSms(final TrackerData trackerData, final ItemViewHolder holder) {
        if (!((Activity) mContext).isDestroyed()) {
            //set message
            final String message = mContext.getString(R.string.msg_dialog_mobilize_via_sms) + "\n\n"
                    + mContext.getString(R.string.alert_are_you_sure);

            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.alert_title_mobilize_via_sms))
                    .setMessage(message)
                    .setPositiveButton(mContext.getString(R.string.alert_btn_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //show sms app to allow user to send sms
                            sendSMS(trackerData.getMobile());
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.alert_btn_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //if negative button is clicked, keep the switch checked
                            holder.immobilizeSwitch.setChecked(true);
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            // Cancelled: nothing was sent, so the vehicle stays immobilized.
                            holder.immobilizeSwitch.setChecked(true);
                        }
                    }).create().show();
        }
    }

    private void disableSpyMode(final TrackerData trackerData, final ItemViewHolder holder) {
        // Blocking spinner shown while the request runs. Only the two callbacks below dismiss it,
        // and only while the Activity is still alive.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle(mContext.getString(R.string.progress_please_wait));
        progressDialog.setMessage(mContext.getString(R.string.alert_mobilising) + " " + trackerData.getName()
                + mContext.getString(R.string.alert_this_may_take_a_min));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A new authenticated client is built for every request from the username and password
        // held in the session.
        RequestInterface requestInterface = RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class,
                mSessionManager.getUsername(), mSessionManager.getPassword());
        // The request carries the device id as text plus the mobilize action type; for example,
        // device id 1042 goes out as "1042".
        Call<ResponseBody> responseBodyCall = requestInterface.owlMode(new Fields(String.valueOf(trackerData.getDeviceid()), MyConstants.MOBILIZE_VEHICLE_ACTION_TYPE));
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // show toasts and dialogs directly.
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Only a 200 reply is parsed. A 401 logs the user out, and every other code falls
                // back to SMS.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // string() reads the whole body once and can throw IOException, and a
                            // missing status or data key makes getString throw JSONException. Both
                            // end up in the catch below.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            //get success status
                            String status = jsonObject.getString("status");

                            // For example, {"status":"success","data":"true"} mobilizes through
                            // handleEngineResume, while {"status":"success","data":"false"} and
                            // any other status fall back to SMS with a toast naming the vehicle.
                            if (status.equals("success")) {
                                String data = jsonObject.getString("data");

                                Log.i(getClass().getSimpleName(), "success response");
                                //check if the data field in jsonObject reponse has value "true"
                                if (data.equals("true")) {
                                    handleEngineResume(trackerData);
                                } else {
                                    //if engineResume is unavailable, ask to mobilize via sms
                                    askToMobilizeViaSms(trackerData, holder);

                                    Toast.makeText(mContext, mContext.getString(R.string.toast_server_request_for) + " "
                                            + trackerData.getName() + " " + mContext.getString(R.string.toast_try_mobilize_via_sms),
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                //if status is failed, ask to mobilize via sms
                                askToMobilizeViaSms(trackerData, holder);

                                Toast.makeText(mContext, mContext.getString(R.string.toast_server_request_for) + " "
                                        + trackerData.getName() + " " + mContext.getString(R.string.toast_try_mobilize_via_sms),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException | IOException e) {
                            // A body that can't be read or parsed is treated like a failed
                            // request, but with a generic try-again toast.
                            e.printStackTrace();
                            //if mobilize is unsuccessful then ask to mobilize via sms
                            askToMobilizeViaSms(trackerData, holder);

                            Toast.makeText(mContext, mContext.getString(R.string.toast_please_try_again), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        //if response is null, ask to mobilize via sms
                        askToMobilizeViaSms(trackerData, holder);

                        Toast.makeText(mContext, mContext.getString(R.string.toast_server_request_for) + " "
                                        + trackerData.getName() + " " + mContext.getString(R.string.toast_try_mobilize_via_sms),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (response.code() == 401) {
                    //check if activity is destroyed before logging out
                    if (!((Activity) mContext).isDestroyed()) {
                        //current user is unauthorized, so logout that user
                        BoltCommonMethods.logoutUnauthorizedUser(mContext);
                    }
                } else { //response other than 200 and 401
                    //if response is unsuccessful, ask to mobilize via sms
                    askToMobilizeViaSms(trackerData, holder);

                    Toast.makeText(mContext, mContext.getString(R.string.toast_server_request_for) + " "
                                    + trackerData.getName() + " " + mContext.getString(R.string.toast_try_mobilize_via_sms),
                            Toast.LENGTH_LONG).show();
                }
                //check if activity is destroyed before dismissing progress
                if (!((Activity) mContext).isDestroyed()) {
                    // This runs after every branch above, including the 401 logout, so the spinner
                    // closes once the outcome has been handled. A destroyed Activity leaves the
                    // spinner alone.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                //check if activity is destroyed before dismissing progress
                if (!((Activity) mContext).isDestroyed()) {
                    // Calls that produced no response, such as a network error or timeout, land
                    // here. Unlike onResponse, the spinner is closed before the SMS dialog opens.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                //if mobilize is unsuccessful then ask to mobilize via sms
                askToMobilizeViaSms(trackerData, holder);

                Toast.makeText(mContext, mContext.getString(R.string.toast_server_request_for) + " "
                                + trackerData.getName() + " " + mContext.getString(R.string.toast_try_mobilize_via_sms),
                        Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Called only after the server confirms mobilization. The stored value is a JSON array of
     * device ids, such as "[12,34]". Resuming device 34 saves "[12]", while resuming the last id,
     * as in "[34]", clears the stored string to "" and turns spy mode off. The delegate is called
     * last, so it sees the updated store.
     */
    private void handleEngineResume(TrackerData trackerData) {
        // Gson fills a Collection type with an ArrayList, which the assignment below relies on.
        Type type = new TypeToken<Collection<Integer>>() {
        }.getType();
        ArrayList<Integer> immobilizeList = new Gson().fromJson(mSessionManager.getImmobilizedVehicleList(), type);

        // Gson returns null when parsing an empty string, which is how the store is left once it
        // has been cleared, so null is replaced with an empty list.
        if (immobilizeList == null) {
            immobilizeList = new ArrayList<>();
        }

        Toast.makeText(mContext, trackerData.getName() + " " + mContext.getString(R.string.toast_is_reactivated), Toast.LENGTH_SHORT).show();

        // Walks backwards so that removing an index does not shift the next candidate. Every copy
        // of the id is removed, not just the first.
        for (int i = immobilizeList.size() - 1; i >= 0; i--) {
            if (immobilizeList.get(i) == trackerData.getDeviceid()) {
                immobilizeList.remove(i);
            }
        }

        // An empty result is stored as "" rather than "[]", and spy mode is switched off along
        // with it.
        if (immobilizeList.size() > 0) {
            mSessionManager.setImmobilizedVehicleList(new Gson().toJson(immobilizeList));
        } else {
            mSessionManager.setSpyModeState(false);
            mSessionManager.setImmobilizedVehicleList("");
        }

        asyncDelegate.getResult();
    }

    private void sendSMS(String phoneNumber) {
        // ACTION_SENDTO with an "smsto:" number and the "sms_body" extra opens an SMS app prefilled.
        // The user still sends the message, and the body is a fixed command text for the tracker.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The number is set both as an extra and in the smsto: URI that ACTION_SENDTO resolves
        // against.
        intent.putExtra(MyConstants.SMS_INTENT_EXTRA_KEY_ADDRESS, phoneNumber);
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        intent.putExtra(MyConstants.SMS_INTENT_EXTRA_KEY_BODY, MyConstants.COMMAND_FUEL_CUT_OFF_RESTORE);
        mContext.startActivity(intent);
    }

    /**
     * Holds one row's views; ButterKnife.bind fills all three annotated fields from the inflated
     * row when the holder is created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_immobilizeVehicleRow)
        LinearLayout vehicleRow;
        @BindView(R.id.text_vehicleNameImmobilized)
        TextView vehicleName;
        @BindView(R.id.toggle_immobilizeVehicleSwitch)
        ToggleButton immobilizeSwitch;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
