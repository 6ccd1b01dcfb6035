/*
 * Realm row for one fuel fill copied from a BoltFuelPojo; its fields are fixed at construction and
 * can only be read afterwards.
 */
package app.telvarix.realmModels;

import app.telvarix.boltPojos.BoltFuelPojo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored fuel fill, one row per timestamp (epoch milliseconds), of a user and device.
 */
public class FuelRealm extends RealmObject {

    /**
     * The fill's timestamp is the primary key, so two fills stamped in the same millisecond
     * collide on one key, even for different devices.
     */
    @PrimaryKey
    private long timestamp;

    private String userId;

    private int deviceId;

    private String lastFillDate;

    /**
     * Price and quantities are kept as the pojo's text, so any arithmetic on them must parse them
     * first.
     */
    private String pricePerLitre;

    private String lastFuelFilled;

    private String lastFilled;

    public FuelRealm() {
    }

    /**
     * Copies all seven fields from the pojo, which must not be null.
     */
    public FuelRealm(BoltFuelPojo pojo) {
        this.timestamp = pojo.getTimestamp();
        this.userId = pojo.getUserId();
        this.deviceId = pojo.getDeviceId();
        this.lastFillDate = pojo.getLastFillDate();
        this.pricePerLitre = pojo.getPricePerLitre();
        this.lastFuelFilled = pojo.getLastFuelFilled();
        this.lastFilled = pojo.getLastFilled();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public int getDeviceId() {
        return deviceId;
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
