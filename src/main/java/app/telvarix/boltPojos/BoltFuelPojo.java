/*
 * Holds one fuel entry as plain values: every field is set in a constructor and none has a setter.
 * It is built either directly from the entered values or by copying each field of a FuelRealm, so
 * code can pass entries around without holding Realm objects.
 */
package app.telvarix.boltPojos;

import app.telvarix.realmModels.FuelRealm;

/**
 * One fuel fill of a device, entered by a user. The timestamp (epoch milliseconds) orders the
 * entries; the other values are kept as entered.
 */
public class BoltFuelPojo {

    /**
     * The user id is kept as text, while the device id is an int, matching the FuelRealm getters
     * used in the copy constructor.
     */
    private String userId;

    private int deviceId;

    private long timestamp;

    private String lastFillDate;

    private String pricePerLitre;

    private String lastFuelFilled;

    private String lastFilled;

    /**
     * No checks are made: nulls and empty strings are stored as given.
     */
    public BoltFuelPojo(String userId, int deviceId, long timestamp, String lastFillDate, String pricePerLitre,
                        String lastFuelFilled, String lastFilled) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.lastFillDate = lastFillDate;
        this.pricePerLitre = pricePerLitre;
        this.lastFuelFilled = lastFuelFilled;
        this.lastFilled = lastFilled;
    }

    /**
     * Each getter is read once here; the values are Strings and primitives, so later changes to
     * the FuelRealm do not show in this object.
     */
    public BoltFuelPojo(FuelRealm fuelRealm) {
        this(fuelRealm.getUserId(), fuelRealm.getDeviceId(), fuelRealm.getTimestamp(), fuelRealm.getLastFillDate(),
                fuelRealm.getPricePerLitre(), fuelRealm.getLastFuelFilled(), fuelRealm.getLastFilled());
    }

    public String getUserId() {
        return userId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLastFillDate() {
        return lastFillDate;
    }

    public String getPricePerLitre() {
        return pricePerLitre;
    }

    public String getLastFuelFilled() {
        return lastFuelFilled;
    }

    public String getLastFilled() {
        return lastFilled;
    }
}
