/*
 * Read by Gson through the empty constructor, or copied from a stored ParkingModeSchedulerRealm;
 * only getters follow.
 */
package app.telvarix.boltPojos;

import app.telvarix.realmModels.ParkingModeSchedulerRealm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a device's parking-mode scheduler. The scheduler is on for the text "1".
 */
public class ParkingModeSchedulerPojo {

    @SerializedName("deviceId")
    @Expose
    private int deviceId;

    /**
     * Compare with "1".equals(value) so that a null value reads as off instead of throwing.
     */
    @SerializedName("isSchedulerOn")
    @Expose
    private String isSchedulerOn;

    public ParkingModeSchedulerPojo() {
    }

    /**
     * Copies both values; the argument must not be null.
     */
    public ParkingModeSchedulerPojo(ParkingModeSchedulerRealm realm) {
        this.deviceId = realm.getDeviceId();
        this.isSchedulerOn = realm.getIsSchedulerOn();
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getIsSchedulerOn() {
        return isSchedulerOn;
    }
}
