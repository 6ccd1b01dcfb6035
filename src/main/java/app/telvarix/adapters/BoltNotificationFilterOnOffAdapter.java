/*
 * Shows one row per notification type from the session's filter list, each with a toggle for
 * whether that type is enabled. Tapping a toggle while online opens a confirmation dialog, and Yes
 * starts a two-step server update. The first step sends the single changed record. The second step
 * posts the full list of enabled types, and only a 200 there saves the list to the session and
 * redraws every row. Both steps share the list items and one progress dialog. Every failure branch
 * sets the item and the toggle back to the state they had before the tap. The Context must be an
 * Activity, because dismissDialog casts it.
 */
package app.telvarix.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.BoltNotificationFilterPojo;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoltNotificationFilterOnOffAdapter extends RecyclerView.Adapter<BoltNotificationFilterOnOffAdapter.ViewHolder> {

    /**
     * Used for inflating, strings, toasts and dialogs; dismissDialog also casts it to Activity, so
     * an Activity has to be passed in.
     */
    private Context mContext;
    private SessionManager mSessionManager;
    /**
     * Loaded once in the constructor. The toggle flow changes these items in place, so the rows
     * always reflect this list rather than a fresh read from the session.
     */
    private List<BoltNotificationFilterPojo> notificationFilterList;
    /**
     * One progress dialog for the whole two-step update; the guards in showProgressDialog and
     * dismissDialog let both steps call them without showing it twice.
     */
    private ProgressDialog progressDialog;

    public BoltNotificationFilterOnOffAdapter(Context context) {
        mContext = context;
        mSessionManager = SessionManager.getInstance(mContext);
        notificationFilterList = mSessionManager.getNotificationFilterData();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(mContext.getString(R.string.progress_please_wait_));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_row_switch_notification_alert, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_notificationAlertType)
        TextView alertTypeText;
        @BindView(R.id.img_notificationAlertType)
        ImageView alertTypeImage;
        @BindView(R.id.toggle_notificationAlertSwitch)
        ToggleButton toggle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // pojo is the list's own object, so setWeb calls made later through the click listener
        // change the entry that this list, and later the session, hold.
        final BoltNotificationFilterPojo pojo = notificationFilterList.get(position);
        // Both branches are needed because holders are reused: a recycled row would otherwise keep
        // the previous item's checked state. setChecked does not fire the click listener, so
        // binding never opens the dialog.
        if (pojo.isWeb()) {
            holder.toggle.setChecked(true);
        } else {
            holder.toggle.setChecked(false);
        }
        // Map the notification type to a display index; unknown types show nothing
        int alertType;
        switch (pojo.getType()){
            case MyConstants.LIST_NOTIFICATION_TYPE_IGNITION_ON:
                alertType = 0;
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_IGNITION_OFF:
                alertType = 1;
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_GEO_FENCE_ENTER:
                alertType = 2;
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_GEO_FENCE_EXIT:
                alertType = 3;
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_OVER_SPEED:
                alertType = 4;
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_ALARM:
                alertType = 5;
                break;

            case MyConstants.LIST_NOTIFICATION_TYPE_COMMAND_RESULT:
                alertType = 6;
                break;
            default:
                alertType = -1;
                break;
        }
        // The two switches let ALARM and COMMAND_RESULT share the ic_command_result icon while
        // keeping their own labels; e.g. ALARM maps to index 5, which gives ic_command_result with
        // text_alarm.
        switch (alertType) {
            case 0:
                holder.alertTypeImage.setImageResource(R.drawable.ic_active);
                holder.alertTypeText.setText(mContext.getString(R.string.text_ignition_on));
                break;
            case 1:
                holder.alertTypeImage.setImageResource(R.drawable.ic_inactive);
                holder.alertTypeText.setText(mContext.getString(R.string.text_ignition_off));
                break;
            case 2:
                holder.alertTypeImage.setImageResource(R.drawable.ic_geofence_alarm);
                holder.alertTypeText.setText(mContext.getString(R.string.text_geo_fence_in));
                break;
            case 3:
                holder.alertTypeImage.setImageResource(R.drawable.ic_geofence_alarm);
                holder.alertTypeText.setText(mContext.getString(R.string.text_geo_fence_out));
                break;
            case 4:
                holder.alertTypeImage.setImageResource(R.drawable.ic_overspeed);
                holder.alertTypeText.setText(mContext.getString(R.string.text_over_speed));
                break;
            case 5:
                holder.alertTypeImage.setImageResource(R.drawable.ic_command_result);
                holder.alertTypeText.setText(mContext.getString(R.string.text_alarm));
                break;
            case 6:
                holder.alertTypeImage.setImageResource(R.drawable.ic_command_result);
                holder.alertTypeText.setText(mContext.getString(R.string.text_command_result));
                break;
            default:
                // Clearing both views keeps a recycled row from showing the icon and label of the
                // type it held before.
                holder.alertTypeImage.setImageDrawable(null);
                holder.alertTypeText.setText("");
                break;
        }

        // The listener is set again on each bind, so it always works on this position's pojo and
        // holder. By the time onClick runs, the ToggleButton has already flipped, so isChecked()
        // is the state the user asked for.
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSessionManager.isInternetAvailable()) {
                    showConfirmationDialog(holder.toggle.isChecked(), pojo, holder);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Builds a title and message for the chosen type and on/off direction, then asks for
     * confirmation. Types not in the switch keep the generic title and message. Choosing No, or Yes
     * once the connection is gone, puts the toggle back.
     */
    private void showConfirmationDialog(final boolean isChecked, final BoltNotificationFilterPojo pojo, final ViewHolder holder) {
        String title = mContext.getString(R.string.text_notification_alert);
        // Each known type replaces the title and adds a newline and its on/off sentence to this
        // base. For example, IGNITION_ON with isChecked true gives the text_ignition_on title and
        // the message alert_are_you_sure plus "\n" plus text_switch_on_ignition_on_alerts.
        String message = mContext.getString(R.string.alert_are_you_sure);

        switch (pojo.getType()) {
            case MyConstants.LIST_NOTIFICATION_TYPE_IGNITION_ON:
                title = mContext.getString(R.string.text_ignition_on);
                if (isChecked) {
                    message += "\n" + mContext.getString(R.string.text_switch_on_ignition_on_alerts);
                } else {
                    message += "\n" + mContext.getString(R.string.text_switch_off_ignition_on_alerts);
                }
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_IGNITION_OFF:
                title = mContext.getString(R.string.text_ignition_off);
                if (isChecked) {
                    message += "\n" + mContext.getString(R.string.text_switch_on_ignition_off_alerts);
                } else {
                    message += "\n" + mContext.getString(R.string.text_switch_off_ignition_off_alerts);
                }
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_GEO_FENCE_ENTER:
                title =  mContext.getString(R.string.text_geo_fence_in);
                if (isChecked) {
                    message += "\n" + mContext.getString(R.string.text_switch_on_geofence_in_alerts);
                } else {
                    message += "\n" + mContext.getString(R.string.text_switch_off_geofence_in_alerts);
                }
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_GEO_FENCE_EXIT:
                title = mContext.getString(R.string.text_geo_fence_out);
                if (isChecked) {
                    message += "\n" + mContext.getString(R.string.text_switch_on_geofence_out_alerts);
                } else {
                    message += "\n" + mContext.getString(R.string.text_switch_off_geofence_out_alerts);
                }
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_OVER_SPEED:
                title = mContext.getString(R.string.text_over_speed);
                if (isChecked) {
                    message += "\n" + mContext.getString(R.string.text_switch_on_over_speed_alerts);
                } else {
                    message += "\n" + mContext.getString(R.string.text_switch_off_over_speed_alerts);
                }
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_ALARM:
                title = mContext.getString(R.string.text_alarm);
                if (isChecked) {
                    message += "\n" + mContext.getString(R.string.text_switch_on_alarm_alerts);
                } else {
                    message += "\n" + mContext.getString(R.string.text_switch_off_alarm_alerts);
                }
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_COMMAND_RESULT:
                title = mContext.getString(R.string.text_command_result);
                if (isChecked) {
                    message += "\n" + mContext.getString(R.string.text_switch_on_command_result_alerts);
                } else {
                    message += "\n" + mContext.getString(R.string.text_switch_off_command_result_alerts);
                }
                break;
        }
        // The dialog is not cancelable, so the user has to pick Yes or No, and both paths decide
        // what happens to the already-flipped toggle.
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.alert_btn_yes), (dialog, which) -> {
                    // Connectivity is checked again here because it can change while the dialog is
                    // open.
                    if (mSessionManager.isInternetAvailable()) {
                        updateNotificationFilterInfo(isChecked, pojo, holder);
                        dialog.dismiss();
                    } else {
                        // isChecked is the requested state, so resetToggleButton sets the opposite
                        // one and shows the row as it was before the tap.
                        resetToggleButton(isChecked, holder);
                        Toast.makeText(mContext, mContext.getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.alert_btn_no), (dialog, which) -> {
                    dialog.dismiss();
                    resetToggleButton(isChecked, holder);
                }).create().show();
    }



    /**
     * First step: send the single filter record with its new state. Only a 200 or 204 moves on to
     * the second step. Any other code, or a failure, closes the progress dialog and puts the
     * toggle and the list item back.
     */
    private void updateNotificationFilterInfo(final boolean isChecked, final BoltNotificationFilterPojo pojo, final ViewHolder holder) {
        showProgressDialog();
        // The item is changed before the request so that the record sent carries the new state.
        // Each failure branch below reverses it with !isChecked.
        pojo.setWeb(isChecked);
        // The call is asynchronous through enqueue and authenticates with the stored username and
        // password. Retrofit on Android delivers these callbacks on the main thread, so they can
        // update views directly.
        RetrofitGenerator.createWithAuthentication(RequestInterface.class, mSessionManager.getUsername(),
                mSessionManager.getPassword()).updateNotificationFilterStatus(pojo.getId(), pojo)
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // On success the progress dialog stays up. Step two calls
                        // showProgressDialog again, which does nothing while the dialog is
                        // showing, and step two dismisses it when it finishes.
                        if (response.code() == 200 || response.code() == 204) {
                            collectEnabledTypes(isChecked, pojo, holder);
                        } else {
                            dismissDialog();
                            pojo.setWeb(!isChecked);
                            resetToggleButton(isChecked, holder);
                            Toast.makeText(mContext, mContext.getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        dismissDialog();
                        pojo.setWeb(!isChecked);
                        resetToggleButton(isChecked, holder);
                        Toast.makeText(mContext, mContext.getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Nothing is stored here. This builds the full list of enabled types for the second request.
     * Saving happens only after that request returns 200.
     */
    private void collectEnabledTypes(final boolean isChecked, final BoltNotificationFilterPojo pojo, final ViewHolder holder) {
        final List<BoltNotificationFilterPojo> filterList = new ArrayList<>();
        final ArrayList<String> selectedTypes = new ArrayList<>();

        for (BoltNotificationFilterPojo filterItem : notificationFilterList) {
            // The match is by id rather than by reference, so the list entry gets the new state
            // even if pojo were a different object with the same id.
            if (filterItem.getId() == pojo.getId()) {
                filterItem.setWeb(isChecked);
            }
            // Enabled types are collected in list order. For example, if ignition-on is enabled,
            // ignition-off is disabled and over-speed has just been switched on, selectedTypes
            // holds the ignition-on and over-speed type strings.
            if(filterItem.isWeb()){
                selectedTypes.add(filterItem.getType());
            }
            // Every item goes in, enabled or not, as the same objects and in the same order as
            // notificationFilterList. This is the list step two saves.
            filterList.add(filterItem);
        }


        notifyFilterChangesOnServer(selectedTypes, filterList, holder, isChecked, pojo);
    }

    /**
     * Second step: posts the enabled types under the key "data" for the current user. On 200 the
     * list is saved to the session and every row is redrawn. Otherwise the toggle and the list item
     * are put back.
     */
    private void notifyFilterChangesOnServer(final ArrayList<String> selectedTypes, final List<BoltNotificationFilterPojo> pojoArrayList,
                                             final ViewHolder holder, final boolean isChecked, final BoltNotificationFilterPojo pojo) {
        // When reached from step one the dialog is already showing, so this only matters if step
        // two is called on its own.
        showProgressDialog();
        // The body is {"data": [type strings]}. If every toggle is off, the array is empty.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("data", selectedTypes);
        // This step uses a different Retrofit factory from step one and sends the session's user
        // id along with the map.
        RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class, mSessionManager.getUsername(),
                mSessionManager.getPassword()).notifyNotiFilterChanges(mSessionManager.getUserId(),map)
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // Only 200 counts as success here, while step one also accepts 204.
                        if (response.code() == 200) {
                            // The whole list is saved, including disabled items, so the session
                            // keeps every type along with its current state.
                            mSessionManager.saveNotificationFilterData(pojoArrayList);
                            // Every row is redrawn from the updated list, since the change can
                            // affect more than the tapped row.
                            notifyDataSetChanged();
                            Toast.makeText(mContext, mContext.getString(R.string.toast_changes_successfully_done), Toast.LENGTH_SHORT).show();
                        } else {
                            pojo.setWeb(!isChecked);
                            resetToggleButton(isChecked, holder);
                            Toast.makeText(mContext, mContext.getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
                        }
                        // This runs after both branches, so the progress dialog started in step
                        // one closes here whatever the outcome.
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
                        pojo.setWeb(!isChecked);
                        resetToggleButton(isChecked, holder);
                        dismissDialog();
                    }
                });
    }

    /**
     * The isShowing check lets both steps call this in sequence without stacking a second show on
     * the same dialog.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissDialog() {
        // The Activity cast assumes mContext is an Activity. The isDestroyed check skips
        // dismissing when the Activity has already gone, for example when a response arrives after
        // the screen closed.
        if (progressDialog != null && progressDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The argument is the state that was requested, and the toggle is set to its opposite: true
     * leaves it unchecked, false leaves it checked. setChecked does not fire the click listener,
     * so this does not reopen the dialog.
     */
    private void resetToggleButton(boolean isChecked, ViewHolder holder) {
        if (isChecked) {
            holder.toggle.setChecked(false);
        } else {
            holder.toggle.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the list loaded in the constructor, which this adapter never
        // replaces, only changes in place.
        return notificationFilterList.size();
    }


}
