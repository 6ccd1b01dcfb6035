/*
 * Built either by Gson from a server response or from a stored DevicesRealm by the second
 * constructor. That constructor turns the stored attributes text back into a JsonObject and copies
 * the geofence id list. Only getters follow, so values stay as built.
 */
package app.telvarix.boltPojos;

import app.telvarix.realmModels.DevicesRealm;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a tracker as the server sends it. lastUpdate reads "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
 * attributes is a JSON object.
 */
public class DevicesResponse {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("uniqueId")
    @Expose
    private String uniqueId;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("lastUpdate")
    @Expose
    private String lastUpdate;

    @SerializedName("positionId")
    @Expose
    private long positionId;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("attributes")
    @Expose
    private JsonObject attributes;

    @SerializedName("geofenceIds")
    @Expose
    private List<Integer> geofenceIds;

    /**
     * Gson uses this constructor; fields absent from the JSON keep their defaults of null or 0.
     */
    public DevicesResponse() {
    }

    /**
     * A copy of the stored device; the stored attributes text is parsed back into an object.
     */
    public DevicesResponse(DevicesRealm devicesRealm) {
        this.id = devicesRealm.getId();
        this.name = devicesRealm.getName();
        this.uniqueId = devicesRealm.getUniqueId();
        this.status = devicesRealm.getStatus();
        this.lastUpdate = devicesRealm.getLastUpdate();
        this.positionId = devicesRealm.getPositionId();
        this.phone = devicesRealm.getPhone();
        this.category = devicesRealm.getCategory();
        // A null attributes text leaves the field null instead of being parsed.
        if (devicesRealm.getAttributes() != null) {
            // The text must be a JSON object: parse throws JsonSyntaxException on malformed text,
            // and getAsJsonObject throws IllegalStateException when the text is, for example, an
            // array.
            this.attributes = new JsonParser().parse(devicesRealm.getAttributes()).getAsJsonObject();
        }
        // A new ArrayList holds the ids, so later changes to the stored list do not show here. The
        // stored list itself must not be null, because the ArrayList constructor throws
        // NullPointerException on null.
        this.geofenceIds = new ArrayList<>(devicesRealm.getGeofenceIds());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getStatus() {
        return status;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public long getPositionId() {
        return positionId;
    }

    public String getPhone() {
        return phone;
    }

    public String getCategory() {
        return category;
    }

    public JsonObject getAttributes() {
        return attributes;
    }

    public List<Integer> getGeofenceIds() {
        return geofenceIds;
    }
}
