/*
 * Realm row caching one geofence (id, name, type and area) from a GeofenceResponse; it can only be
 * read after construction.
 */
package app.telvarix.realmModels;

import app.telvarix.boltPojos.GeofenceResponse;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored geofence, one row per geofence id.
 */
public class GeofenceRealm extends RealmObject {

    @PrimaryKey
    private int id;

    private String name;

    private String type;

    /**
     * The area is stored as the response's text; nothing here parses or checks it.
     */
    private String area;

    public GeofenceRealm() {
    }

    /**
     * Copies the four fields unchanged; the response must not be null.
     */
    public GeofenceRealm(GeofenceResponse response) {
        this.id = response.getId();
        this.name = response.getName();
        this.type = response.getType();
        this.area = response.getArea();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getArea() {
        return area;
    }
}
