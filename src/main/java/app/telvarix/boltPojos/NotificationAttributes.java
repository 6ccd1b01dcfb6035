/*
 * Carries the alarm-related attributes of a notification as three strings that Gson fills from the
 * JSON keys alarm, speedLimit and speed.
 */
package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationAttributes {

    @SerializedName("alarm")
    @Expose
    private String alarmType;

    /**
     * Kept as a String, so any numeric comparison with overSpeed must parse both values first.
     */
    @SerializedName("speedLimit")
    @Expose
    private String speedLimit;

    /**
     * The JSON key is speed but the field is overSpeed; renaming the field keeps the key, while
     * editing this annotation changes it.
     */
    @SerializedName("speed")
    @Expose
    private String overSpeed;

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(String speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getOverSpeed() {
        return overSpeed;
    }

    public void setOverSpeed(String overSpeed) {
        this.overSpeed = overSpeed;
    }
}
