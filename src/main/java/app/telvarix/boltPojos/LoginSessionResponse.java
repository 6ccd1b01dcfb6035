package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the answer to the login/push-token call: the user's group and attributes.
 */
public class LoginSessionResponse {

    @SerializedName("attributes")
    @Expose
    private Attributes attributes;

    @SerializedName("groupId")
    @Expose
    private String groupId;

    /**
     * The user's attributes; only the country code is read.
     */
    public static class Attributes {

        @SerializedName("countryCode")
        @Expose
        private String countryCode;

        public String getCountryCode() {
            return countryCode;
        }
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public String getGroupId() {
        return groupId;
    }
}
