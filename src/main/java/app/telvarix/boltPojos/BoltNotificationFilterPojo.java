package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one notification type and whether it is switched on. The same object is sent back
 * as the body of the status update.
 */
public class BoltNotificationFilterPojo {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("web")
    @Expose
    private boolean web;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isWeb() {
        return web;
    }

    public void setWeb(boolean web) {
        this.web = web;
    }
}
