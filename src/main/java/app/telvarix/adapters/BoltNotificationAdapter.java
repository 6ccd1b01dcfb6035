/*
 * Feeds a `RecyclerView` with notification rows. Each row shows a date-and-time label, an icon and
 * a message built from the notification's type and the name of its device. The device is looked up
 * through `RealmManager` by the notification's device id. `ViewHolder` gets its three views
 * through ButterKnife, and `onBindViewHolder` fills them from the list item at the given position.
 * Binding the final row also records that item's id and position in `SessionManager`. The same
 * `SessionManager` supplies the AC, siren and door flags that pick the power-on and power-off
 * alarm texts.
 */
package app.telvarix.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.boltPojos.NotificationResponse;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BoltNotificationAdapter extends RecyclerView.Adapter<BoltNotificationAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied here. Any change the caller makes to this list changes what
     * `getItemCount` and `onBindViewHolder` see.
     */
    private ArrayList<NotificationResponse> notificationList;
    private SessionManager mSessionManager;

    public BoltNotificationAdapter(Context context, ArrayList<NotificationResponse> notificationList) {
        mContext = context;
        this.notificationList = notificationList;
        // Read later for the AC, siren and door flags and written with the last notification id
        // and position.
        mSessionManager = SessionManager.getInstance(mContext);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // `attachToRoot` is `false` because `RecyclerView` adds the row to its parent itself. The
        // parent is still passed so the row's layout params are resolved.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_row_notification, parent, false);
        return new BoltNotificationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BoltNotificationAdapter.ViewHolder holder, int position) {
        NotificationResponse notificationResponse = notificationList.get(position);
        // Only the last position triggers this. With 10 items, binding position 9 saves item 9's
        // id and the number 9. It runs on every rebind of that row, and before the device lookup,
        // so it happens even when the device is unknown.
        if (position == (getItemCount() - 1)) {
            mSessionManager.saveLastNotificationId(String.valueOf(notificationResponse.getId()));
            mSessionManager.saveLastNotificationPosition(position);
        }

        DevicesResponse deviceResponse = RealmManager.getInstance().getParticularDeviceResponse(notificationResponse.getDeviceId());
        // With no matching device, binding stops before any view of the holder is set.
        if (deviceResponse == null)
            return;
        String notificationAlert = mContext.getString(R.string.text_notification_alert);
        String alertType = "";
        // Both labels parse the same server time with the pattern "yyyy-MM-dd HH:mm:ss". The
        // "hh:mm a" pattern gives a 12-hour time, so 14:05 becomes 02:05 followed by the am/pm
        // marker.
        String notificationTime = BoltCommonMethods.convertDate(notificationResponse.getServerTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
        String notificationDate = BoltCommonMethods.convertDate(notificationResponse.getServerTime(), "yyyy-MM-dd HH:mm:ss", "MMMM dd,yyyy");
        // The time is upper-cased so the am/pm marker shows in capitals, and it goes on a second
        // line after the date.
        holder.notificationTime.setText(notificationDate + "\n@ " + notificationTime.toUpperCase());

        String alertTypeText = notificationAlert + ": " + deviceResponse.getName();
        // Each case sets both the message and the icon. A type matching no case falls to the
        // default, which shows the raw type and the active icon.
        switch (notificationResponse.getType()) {
            case MyConstants.LIST_NOTIFICATION_TYPE_COMMAND_RESULT:
                alertType = mContext.getString(R.string.text_last_command_for) + " " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_command_result);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_IGNITION_OFF:
                alertType = mContext.getString(R.string.text_ignition_off_alert) + ": " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_inactive);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_IGNITION_ON:
                alertType = mContext.getString(R.string.text_ignition_on_alert) + ": " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_active);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_GEO_FENCE_EXIT:
                // When a geofence name is present, it goes in parentheses between the alert label
                // and the device name; otherwise only the label and device name are shown.
                if (notificationResponse.getGeofenceName() == null) {
                    alertType = mContext.getString(R.string.text_geofence_out_alert) + ": " + deviceResponse.getName();
                } else {
                    alertType = mContext.getString(R.string.text_geofence_out_alert) + " ( " + notificationResponse.getGeofenceName() + " )" + ": " + deviceResponse.getName();
                }
                holder.notificationIcon.setImageResource(R.drawable.ic_geofence_alarm);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_GEO_FENCE_ENTER:
                if (notificationResponse.getGeofenceName() == null) {
                    alertType = mContext.getString(R.string.text_geofence_in_alert) + ": " + deviceResponse.getName();
                } else {
                    alertType = mContext.getString(R.string.text_geofence_in_alert) + " ( " + notificationResponse.getGeofenceName() + " )" + ": " + deviceResponse.getName();
                }
                holder.notificationIcon.setImageResource(R.drawable.ic_geofence_alarm);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_DEVICE_STOPPED:
                alertType = mContext.getString(R.string.text_device_stopped_alert) + ": " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_inactive);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_DEVICE_MOVING:
                alertType = mContext.getString(R.string.text_device_moving_alert) + ": " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_active);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_DEVICE_ONLINE:
                alertType = mContext.getString(R.string.text_device_online_alert) + ": " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_active);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_DEVICE_OFFLINE:
                alertType = mContext.getString(R.string.text_device_offline_alert) + ": " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_inactive);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_DEVICE_UNKNOWN:
                alertType = mContext.getString(R.string.text_device_unknown_alert) + ": " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_active);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_POWER_CUT:
                alertType = mContext.getString(R.string.text_powercut_alarm) + ": " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_powercut_alarm);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_OVER_SPEED:
                // The over-speed attribute is parsed as a number and converted from knots to km/h.
                // The pattern "##.#" keeps at most one decimal, so 18.52 shows as "18.5" and 40.0
                // as "40".
                double speedKPH = BoltCommonMethods.convertKnotsToKmph(Double.parseDouble(notificationResponse.getAttributes().getOverSpeed()));
                String convertedSpeed = new DecimalFormat("##.#").format(speedKPH);
                alertType = mContext.getString(R.string.text_overspeed_alert_) + " ( " + convertedSpeed + " kmph ): " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_overspeed);
                break;
            case MyConstants.LIST_NOTIFICATION_TYPE_ALARM:
                // A null or empty alarm type skips all sub-cases and shows the notification's type
                // instead.
                String type = notificationResponse.getAttributes().getAlarmType();
                if (type != null && !type.isEmpty()) {
                    // Capitalized only for display; comparisons below use the raw alarm type
                    String displayType = type.substring(0, 1).toUpperCase() + type.substring(1);
                    alertType = displayType + ": " + deviceResponse.getName();
                    // Over-speed, low battery, vibration, SOS and "powerCut" are compared
                    // case-sensitively. Power on and power off are compared after lower-casing the
                    // alarm type.
                    if (type.equals(MyConstants.LIST_NOTIFICATION_ALARM_TYPE_OVER_SPEED)) {
                        // Without an over-speed value, the capitalized alarm type stays as the
                        // text, but the over-speed icon is still shown.
                        if (notificationResponse.getAttributes().getOverSpeed() != null) {
                            speedKPH = BoltCommonMethods.convertKnotsToKmph(Double.parseDouble(notificationResponse.getAttributes().getOverSpeed()));
                            convertedSpeed = new DecimalFormat("##.#").format(speedKPH);
                            alertType = mContext.getString(R.string.text_overspeed_alert_) + " ( " + convertedSpeed + " kmph ): " + deviceResponse.getName();
                        }
                        holder.notificationIcon.setImageResource(R.drawable.ic_overspeed);
                    } else if (type.toLowerCase().equals(MyConstants.LIST_NOTIFICATION_ALARM_TYPE_POWER_ON)) {
                        // The flags are checked in turn and each match overwrites the last, so
                        // door wins over siren and siren over AC. With no flag set, the text stays
                        // the capitalized alarm type and the icon the plain one set first.
                        holder.notificationIcon.setImageResource(R.drawable.ic_active);
                        if (mSessionManager.isAcState()) {
                            holder.notificationIcon.setImageResource(R.drawable.ic_ac_on);
                            alertType = mContext.getString(R.string.text_ac_on_) + " " + deviceResponse.getName();

                        }
                        if (mSessionManager.isSirenState()) {
                            holder.notificationIcon.setImageResource(R.drawable.ic_siren_on);
                            alertType = mContext.getString(R.string.text_siren_on_) + " " + deviceResponse.getName();

                        }
                        if (mSessionManager.isDoorState()) {
                            holder.notificationIcon.setImageResource(R.drawable.ic_door_on);
                            alertType = mContext.getString(R.string.text_door_open_) + " " + deviceResponse.getName();

                        }
                    } else if (type.toLowerCase().equals(MyConstants.LIST_NOTIFICATION_ALARM_TYPE_POWER_OFF)) {
                        // The same override order as power on applies here: door beats siren, and
                        // siren beats AC. This branch uses the off and closed texts and icons, and
                        // with no flag set it keeps the capitalized type and the active icon.
                        holder.notificationIcon.setImageResource(R.drawable.ic_active);
                        if (mSessionManager.isAcState()) {
                            holder.notificationIcon.setImageResource(R.drawable.ic_ac_off);
                            alertType = mContext.getString(R.string.text_ac_off_) + " " + deviceResponse.getName();

                        }
                        if (mSessionManager.isSirenState()) {
                            holder.notificationIcon.setImageResource(R.drawable.ic_siren_off);
                            alertType = mContext.getString(R.string.text_siren_off_) + " " + deviceResponse.getName();
                        }
                        if (mSessionManager.isDoorState()) {
                            holder.notificationIcon.setImageResource(R.drawable.ic_door_off);
                            alertType = mContext.getString(R.string.text_door_closed_) + " " + deviceResponse.getName();

                        }
                    } else if (type.equals("powerCut")) {
                        alertType = mContext.getString(R.string.text_powercut_alarm) + ": " + deviceResponse.getName();
                        holder.notificationIcon.setImageResource(R.drawable.ic_powercut_alarm);
                    } else if (type.equals(MyConstants.LIST_NOTIFICATION_ALARM_TYPE_LOW_BATTERY)) {
                        alertType = mContext.getString(R.string.text_low_battery_alert_) + " " + deviceResponse.getName();
                        holder.notificationIcon.setImageResource(R.drawable.ic_low_battery_new);
                    } else if (type.equals(MyConstants.LIST_NOTIFICATION_ALARM_TYPE_VIBRATION)) {
                        alertType = mContext.getString(R.string.text_vibration_alert_) + " " + deviceResponse.getName();
                        holder.notificationIcon.setImageResource(R.drawable.ic_vibration_alert);
                    } else if (type.equals(MyConstants.LIST_NOTIFICATION_ALARM_TYPE_SOS)) {
                        alertType = mContext.getString(R.string.text_sos_alert_) + " " + deviceResponse.getName();
                        holder.notificationIcon.setImageResource(R.drawable.ic_inactive);
                    } else {
                        // Any other alarm type shows the active icon. When the getter returns the
                        // type non-empty again, the text uses the type as received, not the
                        // capitalized form built above.
                        holder.notificationIcon.setImageResource(R.drawable.ic_active);
                        alertType = (notificationResponse.getAttributes().getAlarmType() != null && !notificationResponse.getAttributes().getAlarmType().equals("")) ?
                                notificationResponse.getAttributes().getAlarmType() + ": " + deviceResponse.getName() :
                                notificationResponse.getType() + ": " + deviceResponse.getName();
                    }
                } else {
                    // The notification type stands in for the missing alarm type here.
                    alertType = notificationResponse.getType() + ": " + deviceResponse.getName();
                    holder.notificationIcon.setImageResource(R.drawable.ic_active);
                }
                break;
            default:
                alertType = notificationResponse.getType() + ": " + deviceResponse.getName();
                holder.notificationIcon.setImageResource(R.drawable.ic_active);
                break;
        }
        // The message is set once after the switch, while each branch sets its own icon, so every
        // path that reaches here has set both.
        holder.notificationText.setText(alertType);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so the caller must notify the adapter after
        // changing that list.
        return notificationList.size();
    }

    /**
     * The fields are not private because the binding class writes them directly and nulls them
     * again on unbind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_notificationType)
        AppCompatImageView notificationIcon;
        @BindView(R.id.text_notificationtext)
        TextView notificationText;
        @BindView(R.id.text_notificationTime)
        TextView notificationTime;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding happens here, once per holder, so the three fields are set before
            // `onBindViewHolder` ever uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
