package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user node of a shared session, as written to Firebase. The follower id is the
 * node's "userId"; isTyping is the text "true" or "false". Also posted on the bus when a follower
 * joins or changes.
 */
public class BoltFollowersPojo {

    @SerializedName("userId")
    @Expose
    private int followerId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("userType")
    @Expose
    private String userType;

    @SerializedName("deviceId")
    @Expose
    private int deviceId;

    @SerializedName("deviceName")
    @Expose
    private String deviceName;

    @SerializedName("isTyping")
    @Expose
    private String isTyping;

    public int getFollowerId() {
        return followerId;
    }

    public String getName() {
        return name;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * The shared vehicle of a leader node; 0 for a follower.
     */
    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String isTyping() {
        return isTyping;
    }
}
