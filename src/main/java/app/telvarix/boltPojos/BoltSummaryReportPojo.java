/*
 * Gson fills each field from the JSON key of the same name. Afterwards only the two address fields
 * can change, through their setters, and every other value stays as it was read.
 */
package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one row of the summary report. Distance is in metres and average speed in knots.
 * Unlike trips, the coordinates are strings. The addresses are filled in by GetAddressForReport.
 */
public class BoltSummaryReportPojo {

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
     * Metres; dividing by 1000 gives kilometres, e.g. 12345.0 gives 12.345 km.
     */
    @SerializedName("distance")
    @Expose
    private double distance;

    /**
     * Knots; multiplying by 1.852 gives km/h, e.g. 10 knots is 18.52 km/h.
     */
    @SerializedName("averageSpeed")
    @Expose
    private double averageSpeed;

    /**
     * Kept as text, so a caller must parse it, e.g. with Double.parseDouble, before using it as a
     * number; parsing a null or non-numeric value throws.
     */
    @SerializedName("startLat")
    @Expose
    private String startLat;

    @SerializedName("startLon")
    @Expose
    private String startLon;

    @SerializedName("endLat")
    @Expose
    private String endLat;

    @SerializedName("endLon")
    @Expose
    private String endLon;

    /**
     * Null until the setter runs, unless the JSON carries an address.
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

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public String getStartLat() {
        return startLat;
    }

    public String getStartLon() {
        return startLon;
    }

    public String getEndLat() {
        return endLat;
    }

    public String getEndLon() {
        return endLon;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    /**
     * Overwrites without checks; passing null clears the address.
     */
    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }
}
