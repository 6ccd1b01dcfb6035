package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one row of the events report. The server time reads "yyyy-MM-dd HH:mm:ss";
 * attributes is the event's attribute JSON as text, and address is filled in by
 * GetAddressForReport.
 */
public class BoltEventReportResponsePojo {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("serverTime")
    @Expose
    private String serverTime;

    @SerializedName("attributes")
    @Expose
    private String attributes;

    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    @SerializedName("address")
    @Expose
    private String address;

    public String getType() {
        return type;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getAttributes() {
        return attributes;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
