package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of a tracker command: the device id and the command type, such as "engineStop" or
 * "engineResume".
 */
public class Fields {

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    @SerializedName("type")
    @Expose
    private String type;

    public Fields(String deviceId, String type) {
        this.deviceId = deviceId;
        this.type = type;
    }
}
