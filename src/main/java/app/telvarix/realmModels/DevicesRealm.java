/*
 * Realm row caching one tracker as described by a DevicesResponse. The constructor copies the
 * scalar fields, turns the attributes object into text with toString, and copies the geofence ids
 * into a RealmList. Afterwards, setters update the name, unique id, last update, position id,
 * category and lastIgnitionTime. Status, phone, attributes and geofences change only by rebuilding
 * the row from a new response.
 */
package app.telvarix.realmModels;

import app.telvarix.boltPojos.DevicesResponse;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * A stored tracker, one row per device id. lastIgnitionTime is kept by the app, not sent by the
 * server; attributes is the JSON text of the server's attributes.
 */
public class DevicesRealm extends RealmObject {

    @PrimaryKey
    private int id;

    private String name;

    private String uniqueId;

    private String status;

    private String lastUpdate;

    /**
     * The tracker's latest position id as the response gives it. PositionRealm rows are keyed by
     * device id, not by this value.
     */
    private long positionId;

    private String phone;

    private String category;

    private String attributes;

    /**
     * Set up at declaration so the constructor can addAll into it. For objects built with new,
     * getGeofenceIds therefore never returns null.
     */
    private RealmList<Integer> geofenceIds = new RealmList<>();

    private String lastIgnitionTime;

    public DevicesRealm() {
    }

    /**
     * Copies the response. A null attributes object leaves attributes null, and a null geofence
     * list leaves the list empty, rather than failing.
     */
    public DevicesRealm(DevicesResponse response) {
        this.id = response.getId();
        this.name = response.getName();
        this.uniqueId = response.getUniqueId();
        this.status = response.getStatus();
        this.lastUpdate = response.getLastUpdate();
        this.positionId = response.getPositionId();
        this.phone = response.getPhone();
        this.category = response.getCategory();
        if (response.getAttributes() != null) {
            // Stores the text that toString produces, unlike PositionRealm, which serializes its
            // attributes with Gson.
            this.attributes = response.getAttributes().toString();
        }
        if (response.getGeofenceIds() != null) {
            // addAll keeps the order and any duplicate ids from the response.
            this.geofenceIds.addAll(response.getGeofenceIds());
        }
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

    public String getAttributes() {
        return attributes;
    }

    public RealmList<Integer> getGeofenceIds() {
        return geofenceIds;
    }

    public String getLastIgnitionTime() {
        return lastIgnitionTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLastIgnitionTime(String lastIgnitionTime) {
        this.lastIgnitionTime = lastIgnitionTime;
    }
}
