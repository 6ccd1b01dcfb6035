/*
 * Drives a tools menu in which each row is a label string, drawn with a matching icon and opening
 * the screen that belongs to it. updateUI and onClickHandler both identify a row by comparing its
 * text with string resources, so the list must hold the exact resolved strings. The logout row
 * runs askToLogout, deleteSessionRequest and logoutFunction in that order. It asks for
 * confirmation, deletes the server session, then posts to sendLoginResponse and, on success,
 * clears stored session data and restarts at the login screen. The progressDialog field is shown
 * by the first network step and dismissed by whichever callback ends that chain.
 */
package app.telvarix.adapters;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.R;
import app.telvarix.activity.BoltAppSettingsActivity;
import app.telvarix.activity.BoltConfigurationActivity;
import app.telvarix.activity.BoltGeofenceActivity;
import app.telvarix.activity.BoltLoadUnloadActivity;
import app.telvarix.activity.BoltLoadUnloadVehicleListActivity;
import app.telvarix.activity.BoltLoginActivity;
import app.telvarix.activity.BoltStreamVehicleListActivity;
import app.telvarix.activity.BoltVehicleListActivity;
import app.telvarix.boltPojos.LoginSessionResponse;
import app.telvarix.helper.BoltFirebaseHandler;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.SocketConnection;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NewApi")
public class BoltToolsMenuAdapter extends RecyclerView.Adapter<BoltToolsMenuAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Row labels in display order, stored as a reference, so getItemCount reflects later changes
     * to this list.
     */
    private ArrayList<String> menuList;
    /**
     * Shared session store. It is used for navigation flags, load/unload state, credentials and
     * the logout cleanup.
     */
    private SessionManager mSessionManager;
    /**
     * Created in deleteSessionRequest and left showing until a failed delete or one of
     * logoutFunction's callbacks dismisses it.
     */
    private ProgressDialog progressDialog;

    public BoltToolsMenuAdapter(final Context context, ArrayList<String> menuList){
        mContext=context;
        this.menuList=menuList;
        mSessionManager=SessionManager.getInstance(mContext);
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BoltToolsMenuAdapter.ViewHolder holder, int position) {

        String item=menuList.get(position);

        //update UI
        updateUI(item,holder);

        //button function
        onClickHandler(item,holder);
    }
    /**
     * Sets the label and icon from the item text, and the first matching resource string wins.
     * Text that matches none of them leaves the holder's label and icon unchanged, so a recycled
     * holder keeps the values of the row it last showed.
     */
    private void updateUI(String item,ViewHolder holder) {
        if (item.equals(mContext.getString(R.string.text_manage_vehicles))) {

            holder.toolsText.setText(item);
            holder.toolsIcon.setImageResource(R.drawable.ic_manage_vehicles);

        } else if (item.equals(mContext.getString(R.string.text_manage_geofences))) {

            holder.toolsText.setText(item);
            holder.toolsIcon.setImageResource(R.drawable.ic_geofence_green);
        } else if (item.equals(mContext.getString(R.string.text_sms_commands_))) {

            holder.toolsText.setText(item);
            holder.toolsIcon.setImageResource(R.drawable.ic_sms_commands);
        } else if (item.equals(mContext.getString(R.string.text_manage_subscription))) {

            holder.toolsText.setText(item);
            holder.toolsIcon.setImageResource(R.drawable.ic_manage_subscription);
        } else if (item.equals(mContext.getString(R.string.xml_app_settings))) {

            holder.toolsText.setText(item);
            holder.toolsIcon.setImageResource(R.drawable.ic_setting_green);
        } else if (item.equals(mContext.getString(R.string.text_load_unload))) {

            holder.toolsText.setText(item);
            holder.toolsIcon.setImageResource(R.drawable.ic_load_unload_new);
        } else if (item.equals(mContext.getString(R.string.text_live_streaming))) {

            holder.toolsText.setText(item);
            holder.toolsIcon.setImageResource(R.drawable.ic_streaming_spark);
        } else if (item.equals(mContext.getString(R.string.xml_logout))) {

            holder.toolsText.setText(item);
            holder.toolsIcon.setImageResource(R.drawable.ic_logout);
        }
    }
    /**
     * Installs a fresh listener on every bind, so the captured item matches the row now shown.
     * Items with a screen build an Intent. The subscription item, logout and any unmatched text
     * leave it null and are handled after the chain.
     */
    private void onClickHandler(final String item, ViewHolder holder) {

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = null;
                if (item.equals(mContext.getString(R.string.text_manage_vehicles))) {

                    intent = new Intent(mContext, BoltVehicleListActivity.class);
                    // Set before opening the vehicle list. No other entry touches this flag.
                    mSessionManager.setFromFragment(true);
                } else if (item.equals(mContext.getString(R.string.text_manage_geofences))) {

                    intent = new Intent(mContext, BoltGeofenceActivity.class);
                } else if (item.equals(mContext.getString(R.string.text_sms_commands_))) {

                    intent = new Intent(mContext, BoltConfigurationActivity.class);
                } else if (item.equals(mContext.getString(R.string.text_manage_subscription))) {

                    // no screen for this item; falls through to the coming-soon toast
                } else if (item.equals(mContext.getString(R.string.xml_app_settings))) {

                    intent = new Intent(mContext, BoltAppSettingsActivity.class);
                } else if (item.equals(mContext.getString(R.string.text_load_unload))) {

                    // A load/unload session counts as in progress only when a nonzero device id is
                    // stored and the stopwatch is running; in that case its screen is opened
                    // directly.
                    if (mSessionManager.getLoadingDeviceId()!=0&&mSessionManager.isStopWatchRunning())
                        intent = new Intent(mContext, BoltLoadUnloadActivity.class);
                    else {
                        // Otherwise the stored device id is reset to 0 before the vehicle is
                        // picked, so a leftover id cannot satisfy the check above on a later tap.
                        mSessionManager.saveLoadingDeviceId(0);
                        intent = new Intent(mContext, BoltLoadUnloadVehicleListActivity.class);
                    }
                } else if (item.equals(mContext.getString(R.string.text_live_streaming))) {

                    intent = new Intent(mContext, BoltStreamVehicleListActivity.class);
                }
                if (intent != null) {
                    // NEW_TASK lets startActivity succeed even when mContext is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    // A null intent means either logout, which needs confirmation first, or a row
                    // without a screen, which only shows the coming-soon toast.
                    if (item.equals(mContext.getString(R.string.xml_logout))) {

                        askToLogout();
                    } else
                        Toast.makeText(mContext, mContext.getString(R.string.toast_feature_coming_soon), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Nothing is sent until the user confirms; Cancel only closes the dialog.
     */
    private void askToLogout() {
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.xml_logout))
                .setMessage(mContext.getString(R.string.alert_are_you_sure))
                .setPositiveButton(mContext.getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        deleteSessionRequest();
                    }
                }).setNegativeButton(mContext.getString(R.string.alert_btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Asks the server to delete the session identified by the stored login cookie, authenticating
     * with the saved username and password. The progress dialog is not cancelable, so the user
     * waits for the outcome.
     */
    private void deleteSessionRequest(){

        progressDialog=new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getString(R.string.progress_please_wait_));
        progressDialog.setCancelable(false);
        progressDialog.show();

        RequestInterface apiService= RetrofitGenerator.createWithAuthentication(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword());
        Call<ResponseBody> call=apiService.deleteSessionRequest(mSessionManager.getLoginCookie());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // 200 and 204 are success. 401 is accepted too, so a session the server no longer
                // accepts does not block logout. The progress dialog stays up on this path because
                // logoutFunction dismisses it.
                if (response.code()==200||response.code()==204||response.code()==401){
                    logoutFunction();
                }else{
                    // Any other status ends the chain here: the dialog is dismissed and the user
                    // is asked to retry.
                    if (progressDialog!=null&&progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(mContext,mContext.getString(R.string.toast_request_failed_try_again),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network or conversion failure ends the chain the same way.
                if (progressDialog!=null&&progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(mContext,mContext.getString(R.string.toast_request_failed_try_again),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the stored credentials, a token field and device type ANDROID to sendLoginResponse,
     * then clears local state if the server answers 200 or 401.
     */
    private void logoutFunction() {

        HashMap<String,Object> map=new HashMap<>();
        map.put("userName",mSessionManager.getUsername());
        map.put("password",mSessionManager.getPassword());
        map.put("token","");
        map.put("deviceType","ANDROID");
        // Read before the call because clearSharedPref below erases them. They are written back
        // after that, so the language choice and the parking mode setting survive logout.
        final String languagePref=mSessionManager.getLanguagePreference();
        final boolean isParkingModeOpened=mSessionManager.isParkingModeOpened();

        retrofit2.Call<ResponseModel<LoginSessionResponse>> loginpojoCall = RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword()).sendLoginResponse(map);
        loginpojoCall.enqueue(new retrofit2.Callback<ResponseModel<LoginSessionResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<LoginSessionResponse>> call, @NonNull Response<ResponseModel<LoginSessionResponse>> response) {
                // Dismissed on every response, success or not, since this is the last request of
                // the chain.
                if (progressDialog!=null&&progressDialog.isShowing())
                    progressDialog.dismiss();
                // 401 counts as success here too, so a rejected request still completes the local
                // logout.
                if (response.code()==200||response.code()==401){

                    //disconnect socket and remove data
                    SocketConnection.getInstance().disconnectSocket();
                    try {
                        // Removes the Firebase instance ID. An IOException is only printed, and
                        // the rest of the cleanup still runs.
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // clear all sp info
                    mSessionManager.clearSharedPref();

                    // Restored right after the clear, from the value read before the request.
                    mSessionManager.setParkingModeOpen(isParkingModeOpened);

                    //logout
                    mSessionManager.setIsCompleteLogin(false);

                    //set language preference

                    mSessionManager.saveLanguagePreference(languagePref);

                    RealmManager.getInstance().deleteAllRealm();

                    BoltFirebaseHandler.getInstance(mContext).clearInstance();

                    //clear glide cache
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This method must be called on a background thread.
                            Glide.get(mContext).clearDiskCache();
                        }
                    }).start();

                    //send to login page
                    Intent intent=new Intent(mContext,BoltLoginActivity.class);
                    // A new task without the earlier screens, so Back cannot return to the
                    // logged-out app.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(intent);
                }

                else{
                    // Any other status leaves every local setting as it was and only shows the
                    // retry toast.
                    Toast.makeText(mContext,mContext.getString(R.string.toast_request_failed_try_again),Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(@NonNull Call<ResponseModel<LoginSessionResponse>> call, @NonNull Throwable t) {
                // On failure the toast is shown and the dialog dismissed, with local state
                // untouched.
                Toast.makeText(mContext,mContext.getString(R.string.toast_request_failed_try_again),Toast.LENGTH_SHORT).show();
                if (progressDialog!=null&&progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with parent for layout parameters but not attached, since RecyclerView attaches
        // rows itself.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_row_tools_menu,parent,false);
        return new ViewHolder(view);
    }
    /**
     * Holds one row's container, icon and label. ButterKnife.bind fills them in the constructor,
     * before updateUI or onClickHandler can use them.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.layout_mainToolsMenu)
        LinearLayout mainView;
        @BindView(R.id.text_toolsMenu)
        TextView toolsText;
        @BindView(R.id.img_toolsMenu)
        AppCompatImageView toolsIcon;


        public ViewHolder(View v){
            super(v);
            ButterKnife.bind(this,v);
        }
    }
}
