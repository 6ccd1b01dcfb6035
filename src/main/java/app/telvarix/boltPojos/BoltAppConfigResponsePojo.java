package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the app configuration: the version on the store and the lowest version that may
 * still run.
 */
public class BoltAppConfigResponsePojo {

    @SerializedName("boltAndroidPlaystoreCurrentVersion")
    @Expose
    private String boltAndroidPlaystoreCurrentVersion;

    @SerializedName("boltAndroidForceUpdateVersion")
    @Expose
    private String boltAndroidForceUpdateVersion;

    public String getBoltAndroidPlaystoreCurrentVersion() {
        return boltAndroidPlaystoreCurrentVersion;
    }

    public String getBoltAndroidForceUpdateVersion() {
        return boltAndroidForceUpdateVersion;
    }
}
