package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a tracker's last ignition event: its type ("ignitionOn" or "ignitionOff") and time.
 */
public class LastIgnitionTimePojo {

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("ignitionTime")
    @Expose
    private String ignitionTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getType() {
        return type;
    }

    public String getIgnitionTime() {
        return ignitionTime;
    }
}
