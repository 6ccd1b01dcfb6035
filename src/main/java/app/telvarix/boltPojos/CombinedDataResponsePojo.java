/*
 * Gson fills each field from the key of the same name, and only getters follow, so an instance
 * stays as it was read. Callers convert the text fields themselves before using them.
 */
package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one tracker in the combined device and position refresh. The coordinates, speed,
 * course and ignition arrive as strings.
 */
public class CombinedDataResponsePojo {

    @SerializedName("deviceId")
    @Expose
    private int deviceId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("deviceImei")
    @Expose
    private String deviceImei;

    @SerializedName("lastUpdate")
    @Expose
    private String lastUpdate;

    /**
     * A missing key leaves 0.
     */
    @SerializedName("posId")
    @Expose
    private long posId;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Parse with Double.parseDouble before use; a null or non-numeric string makes that call
     * throw.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("speed")
    @Expose
    private String speed;

    @SerializedName("course")
    @Expose
    private String course;

    /**
     * Text, unlike the boolean ignition of CombinedSingleDataPojo; Boolean.parseBoolean turns any
     * value other than "true" (ignoring case), including null, into false.
     */
    @SerializedName("ignition")
    @Expose
    private String ignition;

    public int getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public long getPosId() {
        return posId;
    }

    public String getType() {
        return type;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public String getCourse() {
        return course;
    }

    public String getIgnition() {
        return ignition;
    }
}
