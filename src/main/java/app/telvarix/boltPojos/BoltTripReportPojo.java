/*
 * Gson fills each field from the JSON key of the same name. After that only startAddress and
 * endAddress change, through their setters, and every other value stays read-only.
 */
package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one row of the trips report. Distance is in metres, duration in milliseconds and
 * average speed in knots. The addresses are filled in by GetAddressForReport.
 */
public class BoltTripReportPojo {

    @SerializedName("deviceId")
    @Expose
    private int deviceId;

    @SerializedName("deviceName")
    @Expose
    private String deviceName;

    @SerializedName("startTime")
    @Expose
    private String startTime;

    @SerializedName("endTime")
    @Expose
    private String endTime;

    /**
     * Metres; 25400.0 divided by 1000 gives 25.4 km.
     */
    @SerializedName("distance")
    @Expose
    private double distance;

    /**
     * Milliseconds as a long; 5400000 divided by 60000 gives 90 minutes, that is 1 h 30 min.
     */
    @SerializedName("duration")
    @Expose
    private long duration;

    /**
     * Knots; 20 knots times 1.852 gives 37.04 km/h.
     */
    @SerializedName("averageSpeed")
    @Expose
    private double averageSpeed;

    /**
     * Unlike the summary row, these coordinates are numbers, so they can be used without parsing;
     * a missing key leaves 0.0.
     */
    @SerializedName("startLat")
    @Expose
    private double startLat;

    @SerializedName("startLon")
    @Expose
    private double startLon;

    @SerializedName("endLat")
    @Expose
    private double endLat;

    @SerializedName("endLon")
    @Expose
    private double endLon;

    /**
     * Null unless the JSON carries one or the setter has run.
     */
    @SerializedName("startAddress")
    @Expose
    private String startAddress;

    @SerializedName("endAddress")
    @Expose
    private String endAddress;

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLon() {
        return startLon;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLon() {
        return endLon;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    /**
     * No checks; passing null clears an address set earlier.
     */
    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }
}
