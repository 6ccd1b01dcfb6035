/*
 * Gson reads a position from the server into this class through the empty constructor.
 * Alternatively, the second constructor copies a stored PositionRealm field for field and decodes
 * its attributes text with a fresh Gson instance. There are no setters, so a position keeps the
 * values it was built with.
 */
package app.telvarix.boltPojos;

import app.telvarix.realmModels.PositionRealm;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a position report. fixTime reads "yyyy-MM-dd'T'HH:mm:ss.SSS+0000"; speed is in
 * knots.
 */
public class PositionResponse {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("deviceId")
    @Expose
    private int deviceId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("protocol")
    @Expose
    private String protocol;

    @SerializedName("serverTime")
    @Expose
    private String serverTime;

    @SerializedName("deviceTime")
    @Expose
    private String deviceTime;

    /**
     * The "+0000" suffix marks UTC; the SimpleDateFormat pattern letter Z parses it, so the parsed
     * instant is correct in any device time zone.
     */
    @SerializedName("fixTime")
    @Expose
    private String fixTime;

    /**
     * Outdated and valid are both left false when their keys are missing.
     */
    @SerializedName("outdated")
    @Expose
    private boolean outdated;

    @SerializedName("valid")
    @Expose
    private boolean valid;

    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    @SerializedName("altitude")
    @Expose
    private double altitude;

    /**
     * Knots; multiplying by 1.852 gives km/h, e.g. 15 knots is 27.78 km/h.
     */
    @SerializedName("speed")
    @Expose
    private double speed;

    @SerializedName("course")
    @Expose
    private double course;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("accuracy")
    @Expose
    private double accuracy;

    /**
     * Null when the key is absent, or when the stored text it was copied from was null.
     */
    @SerializedName("attributes")
    @Expose
    private PositionAttributes attributes;

    /**
     * Gson uses this constructor; fields absent from the JSON keep null, 0 or false.
     */
    public PositionResponse() {
    }

    /**
     * A copy of the stored position; the stored attributes text is parsed back into
     * PositionAttributes.
     */
    public PositionResponse(PositionRealm positionRealm) {
        // Copies every scalar field unchanged; positionRealm must not be null.
        this.id = positionRealm.getId();
        this.deviceId = positionRealm.getDeviceId();
        this.type = positionRealm.getType();
        this.protocol = positionRealm.getProtocol();
        this.serverTime = positionRealm.getServerTime();
        this.deviceTime = positionRealm.getDeviceTime();
        this.fixTime = positionRealm.getFixTime();
        this.outdated = positionRealm.isOutdated();
        this.valid = positionRealm.getIsValid();
        this.latitude = positionRealm.getLatitude();
        this.longitude = positionRealm.getLongitude();
        this.altitude = positionRealm.getAltitude();
        this.speed = positionRealm.getSpeed();
        this.course = positionRealm.getCourse();
        this.address = positionRealm.getAddress();
        this.accuracy = positionRealm.getAccuracy();
        // Gson.fromJson returns null for null text, leaving attributes null. Malformed text throws
        // JsonSyntaxException, so a bad stored value makes the whole copy fail.
        this.attributes = new Gson().fromJson(positionRealm.getAttributes(), PositionAttributes.class);
    }

    public long getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getType() {
        return type;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public String getFixTime() {
        return fixTime;
    }

    public boolean isOutdated() {
        return outdated;
    }

    public boolean isValid() {
        return valid;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getSpeed() {
        return speed;
    }

    public double getCourse() {
        return course;
    }

    public String getAddress() {
        return address;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public PositionAttributes getAttributes() {
        return attributes;
    }
}
