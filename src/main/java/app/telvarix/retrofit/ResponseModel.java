package app.telvarix.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the app back end's answers: a status ("success" or "failure") and the data.
 */
public class ResponseModel<T> {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("data")
    @Expose
    private T data;

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
