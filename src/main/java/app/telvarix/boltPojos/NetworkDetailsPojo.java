/*
 * Holds one cell-network reading (cell, area, country and network codes, signal strength) as five
 * long fields. The @SerializedName annotations set the JSON keys Gson reads and writes. The plain
 * getters and setters do no checks.
 */
package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A long field that is absent from the JSON stays at 0, so a 0 here cannot be told apart from a
 * missing value.
 */
public class NetworkDetailsPojo {

    @SerializedName("cellId")
    @Expose
    private long cellId;
    @SerializedName("locationAreaCode")
    @Expose
    private long locationAreaCode;
    @SerializedName("mobileCountryCode")
    @Expose
    private long mobileCountryCode;
    @SerializedName("mobileNetworkCode")
    @Expose
    private long mobileNetworkCode;
    /**
     * No unit or range is enforced; the value is kept exactly as Gson parsed it.
     */
    @SerializedName("signalStrength")
    @Expose
    private long signalStrength;

    public long getCellId() {
        return cellId;
    }

    public void setCellId(long cellId) {
        this.cellId = cellId;
    }

    public long getLocationAreaCode() {
        return locationAreaCode;
    }

    public void setLocationAreaCode(long locationAreaCode) {
        this.locationAreaCode = locationAreaCode;
    }

    public long getMobileCountryCode() {
        return mobileCountryCode;
    }

    public void setMobileCountryCode(long mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    public long getMobileNetworkCode() {
        return mobileNetworkCode;
    }

    public void setMobileNetworkCode(long mobileNetworkCode) {
        this.mobileNetworkCode = mobileNetworkCode;
    }

    public long getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(long signalStrength) {
        this.signalStrength = signalStrength;
    }
}
