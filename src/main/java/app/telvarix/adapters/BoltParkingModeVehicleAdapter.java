/*
 * Lists trackers as rows showing the vehicle name, a parking-mode toggle and a settings icon. The
 * toggle's state comes from the session's list of parking-active device ids, and the icon colour
 * comes from the Realm parking status. A tap on the toggle checks connectivity and may ask for
 * confirmation. It then sends an on or off request that matches the toggle's new state. On success
 * the session list and active flag are updated. On a failure other than 401 the toggle is flipped
 * back. The icon opens the additional-settings screen for that device.
 */
package app.telvarix.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.activity.ParkingModeAdditionalSettingsActivity;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BoltParkingModeVehicleAdapter extends RecyclerView.Adapter<BoltParkingModeVehicleAdapter.ViewHolder> {

    /**
     * The list passed to the constructor is stored as is, not copied. Rows and the item count read
     * it directly.
     */
    private ArrayList<TrackerData> trackerList;
    /**
     * Used to inflate rows and to show dialogs and toasts. The network callbacks cast it to
     * Activity, so it must be one.
     */
    private Context mContext;
    /**
     * Holds the list of device ids with parking mode on and the overall parking-active flag. The
     * request callbacks update both.
     */
    private SessionManager mSessionManager;

    public BoltParkingModeVehicleAdapter(Context context, ArrayList<TrackerData> trackerList) {
        this.mContext = context;
        this.trackerList = trackerList;
        mSessionManager = SessionManager.getInstance(mContext);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_parking_mode, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final TrackerData trackerData = trackerList.get(position);

        holder.vehicleName.setText(trackerData.getName());

        // The checked state is set on every bind because holders are reused. Without it, a
        // recycled row would keep another vehicle's toggle state.
        if (mSessionManager.getParkingModeActivatedDeviceIdList().contains(trackerData.getDeviceid())) {
            holder.parkingSwitch.setChecked(true);
        } else {
            holder.parkingSwitch.setChecked(false);
        }

        if (RealmManager.getInstance().getParkingModeStatus(trackerData.getDeviceid())) {
            holder.img_parkingAdditionalSettings.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_parking_scheduler_green));
        } else {
            holder.img_parkingAdditionalSettings.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_parking_scheduler));
        }


        // The click listener runs after the toggle has already flipped, so isChecked() here is the
        // state the user asked for.
        holder.parkingSwitch.setOnClickListener(view -> {

            if (mSessionManager.isInternetAvailable()) {

                long time = System.currentTimeMillis();
                long tsLong = trackerData.getTimeUnix();
                // Example: if 90,000,000 is subtracted, diffSeconds is 90,000. That is at least
                // 86,400, so the confirmation is skipped.
                long diffSeconds = (time - tsLong) / 1000;

                // Data older than a day: ignition state is stale, skip the confirmation
                if (diffSeconds >= 86400) {
                    checkAndSendRequest(holder, trackerData);
                } else {
                    // Confirmation is only asked when the ignition is on and the switch is being
                    // turned on. Turning it off never prompts.
                    if (trackerData.isIgnition() && holder.parkingSwitch.isChecked()) {
                        showPopUpToConfirmParkingMode(holder, trackerData);
                    } else {
                        checkAndSendRequest(holder, trackerData);
                    }
                }

            } else {
                // Without connectivity no request is sent, so the flip is undone to keep the
                // toggle matching the stored state.
                resetParkingSwitch(holder);
                Toast.makeText(mContext, mContext.getString(R.string.snackbar_msg_no_internet), Toast.LENGTH_SHORT).show();
            }


        });

        // The settings screen gets only the device id, under the shared extra key.
        holder.img_parkingAdditionalSettings.setOnClickListener(view -> {

            Intent mIntent = new Intent(mContext, ParkingModeAdditionalSettingsActivity.class);
            mIntent.putExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, trackerData.getDeviceid());
            mContext.startActivity(mIntent);

        });

    }

    /**
     * A checked switch means the user turned parking mode on, so the activate request is sent.
     * Otherwise the deactivate request is sent.
     */
    private void checkAndSendRequest(ViewHolder holder, TrackerData trackerData) {

        if (holder.parkingSwitch.isChecked()) {
            activateParkingModeRequest(holder, trackerData);
        } else {
            deactivateParkingModeRequest(holder, trackerData);
        }

    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Yes sends the request for the
     * current switch state, and No flips the switch back.
     */
    private void showPopUpToConfirmParkingMode(final ViewHolder holder, final TrackerData trackerData) {

        AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext);
        mDialog.setCancelable(false);
        mDialog.setTitle(mContext.getString(R.string.text_parking_mode));
        mDialog.setMessage(mContext.getString(R.string.alert_msg_ignition_on_parking_mode));
        mDialog.setPositiveButton(mContext.getString(R.string.alert_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                checkAndSendRequest(holder, trackerData);

            }
        });

        mDialog.setNegativeButton(mContext.getString(R.string.alert_btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                resetParkingSwitch(holder);

            }
        });

        AlertDialog mainAlert = mDialog.create();
        mainAlert.show();

    }

    /**
     * Sends deviceId with mode "off" under a modal progress dialog. A new OkHttp client with
     * 15-second read and connect timeouts and a new Retrofit instance are built on every call.
     */
    private void deactivateParkingModeRequest(final ViewHolder holder, final TrackerData trackerData) {

        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("deviceId", String.valueOf(trackerData.getDeviceid()));
        mHashMap.put("mode", "off");
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setCancelable(false);
        pd.setMessage(mContext.getString(R.string.progress_please_wait_));
        pd.show();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitGenerator.baseUrl("https://fleet-api.example/api/v1/index.php/")).client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        RequestInterface request = retrofit.create(RequestInterface.class);
        Call<ResponseModel<Boolean>> mCall = request.parkingModeRequest(mHashMap);
        mCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {

                // The progress dialog is dismissed only while the Activity is not destroyed.
                if (pd.isShowing() && !((Activity) mContext).isDestroyed()) {
                    pd.dismiss();
                }

                if (response.code() == 200) {
                    // A 200 response counts as success only when the body status equals "success".
                    // Any other status restores the switch.
                    if (response.body().getStatus().equals("success")) {

                        // Once the last device id is removed, the global parking-active flag is
                        // cleared too.
                        mSessionManager.removeDeviceIdFromParkingModeList(trackerData.getDeviceid());
                        if (mSessionManager.getParkingModeActivatedDeviceIdList().size() == 0) {
                            mSessionManager.setParkingModeActive(false);
                        }

                    } else {

                        resetParkingSwitch(holder);
                        Toast.makeText(mContext, mContext.getString(R.string.toast_please_try_again), Toast.LENGTH_LONG).show();

                    }
                } else if (response.code() == 401) {

                    // On 401 the user is logged out if the Activity is still alive. The switch is
                    // not reset in this branch.
                    if (!((Activity) mContext).isDestroyed()) {
                        BoltCommonMethods.logoutUnauthorizedUser(mContext);
                    }

                } else {

                    resetParkingSwitch(holder);
                    Toast.makeText(mContext, mContext.getString(R.string.toast_please_try_again), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {

                if (pd.isShowing() && !((Activity) mContext).isDestroyed()) {
                    pd.dismiss();
                }

                // Network or parse failures restore the toggle to its pre-tap state.
                resetParkingSwitch(holder);
                Toast.makeText(mContext, mContext.getString(R.string.toast_please_try_again), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Mirrors the deactivate request with mode "on". On success it sets the global active flag and
     * then adds the device id to the session list.
     */
    private void activateParkingModeRequest(final ViewHolder holder, final TrackerData trackerData) {

        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("deviceId", String.valueOf(trackerData.getDeviceid()));
        mHashMap.put("mode", "on");

        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setCancelable(false);
        pd.setMessage(mContext.getString(R.string.progress_please_wait_));
        pd.show();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitGenerator.baseUrl("https://fleet-api.example/api/v1/index.php/")).client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        RequestInterface request = retrofit.create(RequestInterface.class);
        Call<ResponseModel<Boolean>> mCall = request.parkingModeRequest(mHashMap);
        mCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {

                if (pd.isShowing() && !((Activity) mContext).isDestroyed()) {
                    pd.dismiss();
                }

                if (response.code() == 200) {
                    if (response.body().getStatus().equals("success")) {

                        // The flag is set on every successful activation, whether or not other
                        // devices are already active.
                        mSessionManager.setParkingModeActive(true);
                        mSessionManager.addDeviceIdForParkingMode(trackerData.getDeviceid());

                    } else {

                        Toast.makeText(mContext, mContext.getString(R.string.toast_please_try_again), Toast.LENGTH_LONG).show();
                        resetParkingSwitch(holder);

                    }
                } else if (response.code() == 401) {

                    if (!((Activity) mContext).isDestroyed()) {
                        BoltCommonMethods.logoutUnauthorizedUser(mContext);
                    }

                } else {

                    Toast.makeText(mContext, mContext.getString(R.string.toast_please_try_again), Toast.LENGTH_LONG).show();
                    resetParkingSwitch(holder);

                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                if (pd.isShowing() && !((Activity) mContext).isDestroyed()) {
                    pd.dismiss();
                }

                Toast.makeText(mContext, mContext.getString(R.string.toast_please_try_again), Toast.LENGTH_LONG).show();
                resetParkingSwitch(holder);

            }
        });

    }

    /**
     * Inverts the current checked state. Because the tap already flipped it, this restores the
     * state from before the tap. Example: the switch was off, a tap turns it on, the request
     * fails, and reset turns it off again.
     */
    private void resetParkingSwitch(ViewHolder holder) {

        if (holder.parkingSwitch.isChecked()) {
            holder.parkingSwitch.setChecked(false);
        } else {
            holder.parkingSwitch.setChecked(true);
        }

    }

    @Override
    public int getItemCount() {
        return trackerList.size();
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor from the ids named in the
     * annotations.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_parkingVehicleName)
        TextView vehicleName;

        @BindView(R.id.toggle_parkingVehicleSwitch)
        ToggleButton parkingSwitch;

        @BindView(R.id.img_parkingAdditionalSettings)
        AppCompatImageView img_parkingAdditionalSettings;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
