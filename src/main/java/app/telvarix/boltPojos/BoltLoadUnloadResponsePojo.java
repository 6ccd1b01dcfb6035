package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the answer to a stored load/unload record: the server's row id.
 */
public class BoltLoadUnloadResponsePojo {

    @SerializedName("insertId")
    @Expose
    private int insertId;

    public int getInsertId() {
        return insertId;
    }
}
