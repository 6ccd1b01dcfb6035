package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's feature configuration. "1" shows the load/unload tool.
 */
public class BoltUserConfigResponsePojo {

    @SerializedName("isloadUnloadVisible")
    @Expose
    private String isloadUnloadVisible;

    public String getIsloadUnloadVisible() {
        return isloadUnloadVisible;
    }
}
