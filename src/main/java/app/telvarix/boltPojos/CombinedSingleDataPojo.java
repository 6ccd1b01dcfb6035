/*
 * Numeric and boolean fields arrive already typed, so Gson converts them while reading and the
 * getters return values ready for use. There are no setters, so each instance stays as it was
 * read.
 */
package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one tracker's combined device and position data. id is the position id.
 */
public class CombinedSingleDataPojo {

    @SerializedName("deviceId")
    @Expose
    private int deviceId;

    @SerializedName("deviceImei")
    @Expose
    private String deviceImei;

    @SerializedName("deviceLastupdate")
    @Expose
    private String deviceLastupdate;

    /**
     * A missing key leaves 0, which cannot be told apart from a real id of 0.
     */
    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    /**
     * Speed and course are left at 0.0 when their keys are missing.
     */
    @SerializedName("speed")
    @Expose
    private double speed;

    @SerializedName("course")
    @Expose
    private double course;

    /**
     * A missing or null ignition key leaves false, the same as ignition off.
     */
    @SerializedName("ignition")
    @Expose
    private boolean ignition;

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public String getDeviceLastupdate() {
        return deviceLastupdate;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getSpeed() {
        return speed;
    }

    public double getCourse() {
        return course;
    }

    public boolean isIgnition() {
        return ignition;
    }
}
