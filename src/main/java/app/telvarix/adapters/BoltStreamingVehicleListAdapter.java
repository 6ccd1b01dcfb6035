/*
 * Lists trackers as vehicle rows and starts a live video stream for the row that is tapped. A tap
 * saves the device id in SessionManager and opens a dialog to choose the in or out camera. The
 * choice is saved and sent as a custom command through the authenticated REST call. Only a 200
 * reply opens VideoActivity with a stream path built from the device's unique id. A 401 logs the
 * user out, and other codes show a toast. Device details are looked up in RealmManager by each
 * tracker's device id.
 */
package app.telvarix.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;
import app.telvarix.streaming.VideoActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoltStreamingVehicleListAdapter extends RecyclerView.Adapter<BoltStreamingVehicleListAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<TrackerData> trackerList;
    private SessionManager mSessionManager;

    public BoltStreamingVehicleListAdapter(Context context, ArrayList<TrackerData> trackerList) {
        this.mContext = context;
        this.mSessionManager = SessionManager.getInstance(context);
        this.trackerList = trackerList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_row_vehicle_streaming, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        // The lookup may return null. The row then sets no name, and a tap only shows the
        // device-unavailable toast.
        final DevicesResponse devicesResponse = RealmManager.getInstance().getParticularDeviceResponse(trackerList.get(position).getDeviceid());
        if (devicesResponse != null) {
            holder.vehicleNameText.setText(devicesResponse.getName());
        }
        holder.vehicleNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (devicesResponse != null) {
                    // Save Selected Device Id to Session
                    mSessionManager.setSelectedDeviceId(devicesResponse.getId());

                    showOptionToChooseCamera(devicesResponse);

                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.toast_device_data_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Cancelable dialog: the positive button picks the in camera and the negative button the out
     * camera, while dismissing it sends nothing. Each button saves its camera choice before the
     * command is sent, so the choice is stored whatever the request's outcome.
     */
    private void showOptionToChooseCamera(DevicesResponse devicesResponse) {

        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setCancelable(true)
                .setTitle(mContext.getString(R.string.text_choose_camera))
                .setMessage(mContext.getString(R.string.alert_are_you_sure))
                .setPositiveButton(mContext.getString(R.string.text_in), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        mSessionManager.saveSelectedStreamingCamera(MyConstants.CAMERA_IN);

                        sendStreamingCommand(devicesResponse, MyConstants.COMMAND_STREAMING_IN_CAMERA);

                    }
                })

                .setNegativeButton(mContext.getString(R.string.text_out), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        mSessionManager.saveSelectedStreamingCamera(MyConstants.CAMERA_OUT);

                        sendStreamingCommand(devicesResponse, MyConstants.COMMAND_STREAMING_OUT_CAMERA);

                    }
                })
                .create();
        alertDialog.show();

    }



    /**
     * The path is a fixed RTMP prefix followed by the device's unique id. A device with a null
     * name gets the title "LiveStreaming".
     */
    private void startStreamingActivity(DevicesResponse devicesResponse) {
        String videoPath = "rtmp://203.0.113.10/live/" + devicesResponse.getUniqueId();
        String title = devicesResponse.getName();
        if (title == null) {
            title = "LiveStreaming";
        }
        Intent intent = new Intent(mContext, VideoActivity.class);
        intent.putExtra(MyConstants.INTENT_EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(MyConstants.INTENT_EXTRA_TITLE, title);
        intent.putExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, devicesResponse.getId());
        intent.putExtra(MyConstants.INTENT_EXTRA_UNIQUE_ID, devicesResponse.getUniqueId());
        mContext.startActivity(intent);
    }

    /**
     * Sends data to the device as a custom command. A non-cancelable progress dialog holds the
     * screen until a reply or failure arrives. Without internet nothing is sent and only a toast
     * shows.
     */
    private void sendStreamingCommand(DevicesResponse devicesResponse, String data) {
        if (mSessionManager.isInternetAvailable()) {

            // Show Progress Dialog
            ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(mContext.getString(R.string.progress_please_wait_));
            progressDialog.show();

            // The command text is nested under "attributes" as "data". The outer map carries the
            // device id, the "custom" type, textChannel false and id "0".
            HashMap<String, Object> attribute = new HashMap<>();
            attribute.put("data", data);

            HashMap<String, Object> sendMap = new HashMap<>();
            sendMap.put("deviceId", devicesResponse.getId());
            sendMap.put("type", "custom");
            sendMap.put("textChannel", false);
            sendMap.put("id", "0");
            sendMap.put("attributes", attribute);
            sendMap.put("description", "New…");


            // Credentials are read from SessionManager for each request.
            RequestInterface requestInterface = RetrofitGenerator.createWithAuthentication(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword());
            Call<ResponseBody> results = requestInterface.sendConfiguration(sendMap);
            results.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                    // Dismiss Progress Dialog
                    if (progressDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        startStreamingActivity(devicesResponse);



                    } else if (response.code() == 401) {
                        // User Unauthorized, so logout user
                        BoltCommonMethods.logoutUnauthorizedUser(mContext);
                    } else if (response.code() == 204 || response.code() == 202) {
                        Toast.makeText(mContext, "Unable to get response from tracker.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
                    }
                }

                // Network or conversion failures end like an unexpected code: the dialog closes
                // and a retry toast shows.
                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                    // Dismiss Progress Dialog
                    if (progressDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, mContext.getString(R.string.toast_request_failed_try_again) , Toast.LENGTH_SHORT).show();
                }
            });


        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public int getItemCount() {
        return trackerList.size();
    }

    /**
     * Row holder whose annotated fields are filled by the generated ItemViewHolder binding.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_subscriptionVehicleName)
        TextView vehicleNameText;

        @BindView(R.id.layout_vehicleSubscriptionName)
        LinearLayout vehicleNameLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
