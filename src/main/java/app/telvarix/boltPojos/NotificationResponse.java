/*
 * Gson fills each field from the key of the same name, and only getters follow, so a notification
 * stays as it was read.
 */
package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one notification. The server time reads "yyyy-MM-dd HH:mm:ss"; geofenceName is set
 * only for geofence events.
 */
public class NotificationResponse {

    /**
     * A missing key leaves 0.
     */
    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("deviceId")
    @Expose
    private int deviceId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("serverTime")
    @Expose
    private String serverTime;

    @SerializedName("geofenceName")
    @Expose
    private String geofenceName;

    /**
     * A nested object that Gson reads into NotificationAttributes; it is null when the key is
     * missing, so check it before reading from it.
     */
    @SerializedName("attributes")
    @Expose
    private NotificationAttributes attributes;

    public long getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getType() {
        return type;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getGeofenceName() {
        return geofenceName;
    }

    public NotificationAttributes getAttributes() {
        return attributes;
    }
}
