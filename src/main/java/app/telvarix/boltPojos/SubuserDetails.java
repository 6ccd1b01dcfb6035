package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a sub-user: its id.
 */
public class SubuserDetails {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
