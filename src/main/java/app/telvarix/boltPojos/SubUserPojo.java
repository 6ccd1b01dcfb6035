package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sub-user or branch of the user hierarchy: its id and its name.
 */
public class SubUserPojo {

    @SerializedName("subUserId")
    @Expose
    private String subUserId;

    @SerializedName("userName")
    @Expose
    private String userName;

    public SubUserPojo(String subUserId, String userName) {
        this.subUserId = subUserId;
        this.userName = userName;
    }

    public String getSubUserId() {
        return subUserId;
    }

    public String getUserName() {
        return userName;
    }
}
