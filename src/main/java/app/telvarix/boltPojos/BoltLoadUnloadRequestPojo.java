/*
 * Carries one load/unload record in two directions. The second constructor copies a
 * BoltLoadUnloadRealmModel field for field into the six exposed properties, and Gson writes those
 * properties under the same names as the request body. There are no setters, so the values are
 * fixed once the object is built.
 */
package app.telvarix.boltPojos;

import app.telvarix.realmModels.BoltLoadUnloadRealmModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of a load/unload record sent to the server, also used as its detached copy. Timestamps
 * read "yyyy-MM-dd HH:mm:ss"; the images are file paths or names in the app's folder.
 */
public class BoltLoadUnloadRequestPojo {

    @SerializedName("uniqueId")
    @Expose
    private String uniqueId;

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    @SerializedName("startTimestamp")
    @Expose
    private String startTimestamp;

    @SerializedName("endTimestamp")
    @Expose
    private String endTimestamp;

    @SerializedName("startImg")
    @Expose
    private String startImg;

    @SerializedName("endImg")
    @Expose
    private String endImg;

    /**
     * Values are stored as given, with no checks; under Gson's default settings a null field is
     * left out of the written JSON.
     */
    public BoltLoadUnloadRequestPojo(String uniqueId, String deviceId, String startTimestamp, String endTimestamp,
                                     String startImg, String endImg) {
        this.uniqueId = uniqueId;
        this.deviceId = deviceId;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.startImg = startImg;
        this.endImg = endImg;
    }

    /**
     * Delegates to the six-argument constructor in the same argument order, so any change to that
     * order must be matched here. The model must not be null.
     */
    public BoltLoadUnloadRequestPojo(BoltLoadUnloadRealmModel model) {
        this(model.getUniqueId(), model.getDeviceId(), model.getStartTimestamp(), model.getEndTimestamp(),
                model.getStartImg(), model.getEndImg());
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public String getStartImg() {
        return startImg;
    }

    public String getEndImg() {
        return endImg;
    }
}
