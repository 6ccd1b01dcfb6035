/*
 * Shows one row per tracker, each with a toggle that starts an immobilize flow. Tapping the toggle
 * opens a confirmation dialog. When a connection is available, the command goes to the server.
 * Offline, or when the server does not confirm, an SMS-compose fallback is offered instead. A
 * confirmed stop appends the device id to a JSON list kept by SessionManager, sets its spy-mode
 * flag and notifies the delegate. Dialogs and callbacks all share mContext, cast to Activity, and
 * check isDestroyed before showing.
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

public class BoltMobilizedVehicleAdapterNew extends RecyclerView.Adapter<BoltMobilizedVehicleAdapterNew.ItemViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied. Rows are read from it by position, so outside changes only
     * appear after a RecyclerView notify call.
     */
    private ArrayList<TrackerData> trackerList;
    private PendingIntent sentPI;
    private AsyncDelegate asyncDelegate;
    /**
     * Supplies the connectivity check, the request credentials and the stored list of immobilized
     * device ids.
     */
    private SessionManager mSessionManager;

    /**
     * context must be an Activity: the dialog and callback code casts it to Activity, so any other
     * Context throws ClassCastException. asyncDelegate is notified after each successful stop.
     */
    public BoltMobilizedVehicleAdapterNew(Context context, ArrayList<TrackerData> trackerList, PendingIntent sentPI,
                                          AsyncDelegate asyncDelegate) {
        mContext = context;
        mSessionManager = SessionManager.getInstance(context);
        this.trackerList = trackerList;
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
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_row_immobilized_vehicle, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        // The listener captures this item and holder. When the holder is recycled, its next bind
        // installs a new listener that replaces this one.
        final TrackerData trackerData = trackerList.get(position);
        holder.vehicleName.setText(trackerData.getName());
        // Always shown unchecked on bind, whatever the stored immobilized list says; the toggle
        // only acts as the trigger for the flow below.
        holder.immobilizeSwitch.setChecked(false);

        holder.immobilizeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By this point the tap has already switched the toggle on; the No and cancel
                // paths below switch it back off.
                setVehicleImmobilizeDialog(trackerData, holder);
            }
        });

    }

    /**
     * Asks for confirmation before anything is sent, and is skipped when the Activity is destroyed
     * so no window is attached to it.
     */
    private void setVehicleImmobilizeDialog(final TrackerData trackerData, final ItemViewHolder holder) {
        if (!((Activity) mContext).isDestroyed()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setCancelable(true);
            dialog.setTitle(mContext.getString(R.string.alert_are_you_sure));
            dialog.setMessage(mContext.getString(R.string.alert_attention_enabling_owl_mode_will_immobilize_vehicle));
            dialog.setCancelable(true);
            dialog.setPositiveButton(mContext.getString(R.string.alert_btn_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Online goes to the server request. Offline goes straight to the SMS
                            // dialog, with a toast explaining why.
                            if (mSessionManager.isInternetAvailable()) {
                                callTaskToImmobilize(trackerData, holder);
                            } else {
                                immobilizeWithoutInternet(trackerData, holder);
                                Toast.makeText(mContext, mContext.getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.alert_btn_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Nothing was sent, so the toggle is put back to unchecked.
                            holder.immobilizeSwitch.setChecked(false);
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            // Dismissed with back or an outside tap: nothing was sent either.
                            holder.immobilizeSwitch.setChecked(false);
                        }
                    });

            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }


    /**
     * SMS fallback, used when offline and from the request callbacks when the server does not
     * confirm the stop. Yes opens the SMS app if the tracker has a mobile number; No or cancel
     * unchecks the toggle.
     */
    private void immobilizeWithoutInternet(final TrackerData trackerData, final ItemViewHolder holder) {
        if (!((Activity) mContext).isDestroyed()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle(mContext.getString(R.string.alert_title_immobilize_via_sms));
            // The SMS explanation and the confirmation question are joined by a blank line into
            // one message.
            dialog.setMessage(mContext.getString(R.string.msg_dialog_immobilize_via_sms)+"\n\n"+
                    mContext.getString(R.string.alert_are_you_sure));
            dialog.setPositiveButton(mContext.getString(R.string.alert_btn_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // A null tracker, a null number or an empty number all go to the
                    // contact-support toast instead of the SMS app.
                    if (trackerData!=null&&trackerData.getMobile()!=null&&!trackerData.getMobile().equals("")){
                        sendSMS(trackerData.getMobile());
                    }else {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_unable_to_immobiize_without_internet_contact_customer_care), Toast.LENGTH_SHORT).show();
                    }

                }
            }).setNegativeButton(mContext.getString(R.string.alert_btn_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    holder.immobilizeSwitch.setChecked(false);
                    dialog.dismiss();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    holder.immobilizeSwitch.setChecked(false);
                }
            });

            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }


    /**
     * Sends the immobilize command for one device and routes the reply. The spinner cannot be
     * cancelled, so the screen stays blocked until a callback dismisses it.
     */
    private void callTaskToImmobilize(final TrackerData trackerData, final ItemViewHolder holder) {
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle(mContext.getString(R.string.progress_please_wait));
        progressDialog.setMessage(mContext.getString(R.string.progress_immobilising) + " " +
                trackerData.getName() + mContext.getString(R.string.progress_this_may_take_min));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A client is built per call from the stored username and password; the adapter keeps no
        // client between taps.
        RequestInterface requestInterface = RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class,
                mSessionManager.getUsername(), mSessionManager.getPassword());

        // The device id is sent as its decimal string with the immobilize action type; for
        // example, device 1234 is sent as "1234".
        Call<ResponseBody> call = requestInterface.owlMode(new Fields(String.valueOf(trackerData.getDeviceid()), MyConstants.IMMOBILIZE_VEHICLE_ACTION_TYPE));
        // Runs asynchronously. Retrofit on Android delivers these callbacks on the main thread,
        // which is why they can show toasts and dialogs.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                // Only exactly 200 is treated as a reply to parse; a 201 or any other code goes to
                // the SMS fallback below.
                if (response.code() == 200) {

                    if (response.body() != null) {
                        try {
                            // The body stream can be read only once. A read error is an
                            // IOException and is handled by the catch below.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // A missing key makes getString throw, which lands in the catch. Both
                            // fields are compared as strings, so {"status":"success","data":true}
                            // reaches handleEngineStop, while "data":false goes to the fallback.
                            if (jsonObject.getString("status").equals("success")) {

                                if (jsonObject.getString("data").equals("true")) {
                                    handleEngineStop(trackerData);
                                } else {
                                    immobilizeWithoutInternet(trackerData,holder);
                                    Toast.makeText(mContext, trackerData.getName() + " " + mContext.getString(R.string.toast_request_failure), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                immobilizeWithoutInternet(trackerData,holder);
                                Toast.makeText(mContext, trackerData.getName() + " " + mContext.getString(R.string.toast_request_failure), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            immobilizeWithoutInternet(trackerData,holder);
                            Toast.makeText(mContext, mContext.getString(R.string.toast_please_try_again), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_please_check_internet_conn), Toast.LENGTH_LONG).show();
                    }
                } else {
                    immobilizeWithoutInternet(trackerData,holder);
                    Toast.makeText(mContext, trackerData.getName() + " " + mContext.getString(R.string.toast_request_failure), Toast.LENGTH_LONG).show();
                }

                // Runs after whichever branch above, so the fallback dialog can be shown before
                // the spinner is dismissed; the Activity check avoids touching a destroyed window.
                if (!((Activity) mContext).isDestroyed()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network error or timeout lands here. The spinner is dismissed first, then the
                // SMS fallback is offered.
                if (!((Activity) mContext).isDestroyed()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                immobilizeWithoutInternet(trackerData,holder);
                Toast.makeText(mContext, mContext.getString(R.string.toast_request_timeout_try_again), Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * The fields are package-visible because the generated ViewBinding class in this package
     * writes them directly.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.toggle_immobilizeVehicleSwitch)
        ToggleButton immobilizeSwitch;

        @BindView(R.id.text_vehicleNameImmobilized)
        TextView vehicleName;

        @BindView(R.id.layout_immobilizeVehicleRow)
        LinearLayout vehicleRow;

        public ItemViewHolder(View itemView) {

            super(itemView);
            // Fills the three fields through the generated binding. A row layout without one of
            // these ids throws here.
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * phoneNumber is the tracker's mobile number. Nothing is sent here: the SMS app opens addressed to
     * it with the fixed body, and the user finishes there.
     */
    private void sendSMS(String phoneNumber) {

        //sending message through intent
        Intent messageIntent = new Intent(Intent.ACTION_SENDTO);
        // The number is given both as an extra and in the smsto URI; ACTION_SENDTO resolves its
        // target app from the URI.
        messageIntent.putExtra(MyConstants.SMS_INTENT_EXTRA_KEY_ADDRESS, phoneNumber);
        messageIntent.setData(Uri.parse("smsto:" + phoneNumber));
        // The message body is the fixed fuel cut-off command constant, so the user only has to
        // send it.
        messageIntent.putExtra(MyConstants.SMS_INTENT_EXTRA_KEY_BODY, MyConstants.COMMAND_FUEL_CUT_OFF);
        mContext.startActivity(messageIntent);
    }


    /**
     * Records a confirmed stop. It reads the stored JSON id list, appends this device, writes the
     * list back and sets the spy-mode flag.
     */
    private void handleEngineStop(TrackerData trackerData) {
        Toast.makeText(mContext, trackerData.getName() + " " + mContext.getString(R.string.toast_is_immobilized), Toast.LENGTH_SHORT).show();
        // Gson builds an ArrayList for a Collection type, which is why the result can be assigned
        // to ArrayList below.
        Type listType = new TypeToken<Collection<Integer>>() {}.getType();

        ArrayList<Integer> list = new Gson().fromJson(mSessionManager.getImmobilizedVehicleList(), listType);
        // When nothing is stored yet, Gson returns null for the input, so the list starts empty.
        if (list == null) {
            list = new ArrayList<>();
        }
        // The id is added even if it is already present; for example, a stored "[12]" with device
        // 12 becomes "[12,12]", and with device 34 becomes "[12,34]".
        list.add(trackerData.getDeviceid());
        mSessionManager.setSpyModeState(true);
        mSessionManager.setImmobilizedVehicleList(new Gson().toJson(list));
        // Called last, after the list and flag are saved, so the delegate sees the updated state.
        asyncDelegate.getResult();

    }

}
