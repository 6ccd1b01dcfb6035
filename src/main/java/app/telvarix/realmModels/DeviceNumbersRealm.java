/*
 * Realm row of per-device alert settings. It is created with only its device id and then filled
 * through the setters one value at a time. The getters read the stored values back.
 */
package app.telvarix.realmModels;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A device's stored SMS settings: centre and alert numbers, overspeed and vibration alerts and the
 * overspeed value.
 */
public class DeviceNumbersRealm extends RealmObject {

    /**
     * Primary key, set only by the id constructor; no setter changes it afterwards.
     */
    @PrimaryKey
    private int deviceId;

    private String centerNumber;

    private String alertNumber;

    /**
     * Stored as int flags whose meaning callers decide. A new row starts at 0 for both alerts and
     * for the overspeed value.
     */
    private int overspeedAlert;

    private int vibrationAlert;

    private int overspeedValue;

    public DeviceNumbersRealm() {
    }

    /**
     * Starts a row for deviceId with null numbers and zeroed alerts, ready for the setters.
     */
    public DeviceNumbersRealm(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getCenterNumber() {
        return centerNumber;
    }

    public String getAlertNumber() {
        return alertNumber;
    }

    public int getOverspeedAlert() {
        return overspeedAlert;
    }

    public int getVibrationAlert() {
        return vibrationAlert;
    }

    public int getOverspeedValue() {
        return overspeedValue;
    }

    public void setCenterNumber(String centerNumber) {
        this.centerNumber = centerNumber;
    }

    public void setAlertNumber(String alertNumber) {
        this.alertNumber = alertNumber;
    }

    public void setOverspeedAlert(int overspeedAlert) {
        this.overspeedAlert = overspeedAlert;
    }

    public void setVibrationAlert(int vibrationAlert) {
        this.vibrationAlert = vibrationAlert;
    }

    public void setOverspeedValue(int overspeedValue) {
        this.overspeedValue = overspeedValue;
    }
}
