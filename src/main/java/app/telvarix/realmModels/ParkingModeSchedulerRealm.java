/*
 * Realm row recording whether a device's parking-mode scheduler is on, copied from a
 * ParkingModeSchedulerPojo; it can only be read afterwards.
 */
package app.telvarix.realmModels;

import app.telvarix.boltPojos.ParkingModeSchedulerPojo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A device's stored parking-mode scheduler, one row per device id.
 */
public class ParkingModeSchedulerRealm extends RealmObject {

    @PrimaryKey
    private int deviceId;

    /**
     * Kept as text exactly as the pojo gives it, not as a boolean, so callers compare strings.
     */
    private String isSchedulerOn;

    public ParkingModeSchedulerRealm() {
    }

    public ParkingModeSchedulerRealm(ParkingModeSchedulerPojo pojo) {
        this.deviceId = pojo.getDeviceId();
        this.isSchedulerOn = pojo.getIsSchedulerOn();
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getIsSchedulerOn() {
        return isSchedulerOn;
    }
}
