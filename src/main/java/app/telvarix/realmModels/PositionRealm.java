/*
 * Realm row caching a tracker's most recent position. It is first built from a PositionResponse,
 * copying each field and serializing the attributes object to JSON with Gson. An existing row can
 * then be refreshed field by field through the setters, while its device key stays fixed. The
 * constructor leaves lastIdleTime at 0, so that value comes only from setLastIdleTime.
 */
package app.telvarix.realmModels;

import app.telvarix.boltPojos.PositionResponse;

import com.google.gson.Gson;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A tracker's latest position, one row per device id; each new report overwrites it. attributes is
 * the JSON text of PositionAttributes; lastIdleTime is the start (epoch milliseconds) of the
 * current idle period, or 0. The report's validity flag is read with getIsValid, apart from
 * RealmObject.isValid.
 */
public class PositionRealm extends RealmObject {

    /**
     * The primary key is the device, not the position id, so the table holds at most one position
     * per tracker.
     */
    @PrimaryKey
    private int deviceId;

    /**
     * Server id of the position report. Unlike deviceId it has a setter, so a refresh can replace
     * it.
     */
    private long id;

    private String type;

    private String protocol;

    private String serverTime;

    private String deviceTime;

    private String fixTime;

    private boolean outdated;

    private boolean valid;

    private double latitude;

    private double longitude;

    private double altitude;

    private double speed;

    private double course;

    private String address;

    private double accuracy;

    /**
     * Gson text of the response's attributes. A null attributes object is written as the text
     * "null" rather than leaving the field null.
     */
    private String attributes;

    /**
     * Stays 0 until setLastIdleTime is called; nothing else in this class writes it.
     */
    private long lastIdleTime;

    public PositionRealm() {
    }

    /**
     * Copies every field of the response; lastIdleTime keeps its default of 0.
     */
    public PositionRealm(PositionResponse response) {
        this.deviceId = response.getDeviceId();
        this.id = response.getId();
        this.type = response.getType();
        this.protocol = response.getProtocol();
        this.serverTime = response.getServerTime();
        this.deviceTime = response.getDeviceTime();
        this.fixTime = response.getFixTime();
        this.outdated = response.isOutdated();
        this.valid = response.isValid();
        this.latitude = response.getLatitude();
        this.longitude = response.getLongitude();
        this.altitude = response.getAltitude();
        this.speed = response.getSpeed();
        this.course = response.getCourse();
        this.address = response.getAddress();
        this.accuracy = response.getAccuracy();
        // Builds a new Gson instance on each call; readers must parse this string back to reach
        // any single attribute.
        this.attributes = new Gson().toJson(response.getAttributes());
    }

    public int getDeviceId() {
        return deviceId;
    }

    public long getId() {
        return id;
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

    /**
     * Named getIsValid because a method called isValid would clash with RealmObject's own isValid.
     */
    public boolean getIsValid() {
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

    public String getAttributes() {
        return attributes;
    }

    public long getLastIdleTime() {
        return lastIdleTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public void setFixTime(String fixTime) {
        this.fixTime = fixTime;
    }

    public void setOutdated(boolean outdated) {
        this.outdated = outdated;
    }

    /**
     * Writes the same field that getIsValid reads.
     */
    public void setIsValid(boolean valid) {
        this.valid = valid;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setCourse(double course) {
        this.course = course;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Takes the text as given, so callers should pass JSON in the same form the constructor writes
     * or later parsing fails.
     */
    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    /**
     * Overwrites the idle start; passing 0 returns the field to its unset value.
     */
    public void setLastIdleTime(long lastIdleTime) {
        this.lastIdleTime = lastIdleTime;
    }
}
