package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one row of the stops report. Duration is in milliseconds; the start time reads
 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd'T'HH:mm:ss.SSSZ". The address is filled in by
 * GetAddressForReport.
 */
public class BoltStopReportPojo {

    @SerializedName("deviceId")
    @Expose
    private int deviceId;

    @SerializedName("deviceName")
    @Expose
    private String deviceName;

    @SerializedName("startTime")
    @Expose
    private String startTime;

    @SerializedName("duration")
    @Expose
    private long duration;

    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    @SerializedName("address")
    @Expose
    private String address;

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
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
