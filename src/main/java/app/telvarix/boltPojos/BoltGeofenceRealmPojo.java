/*
 * Reads the id, name and type once from a GeofenceRealm in the constructor, and nothing here
 * changes them afterwards.
 */
package app.telvarix.boltPojos;

import app.telvarix.realmModels.GeofenceRealm;

/**
 * Detached copy of a stored geofence's id, name and type.
 */
public class BoltGeofenceRealmPojo {

    private int id;

    private String name;

    private String type;

    /**
     * The argument must not be null; the area is not copied.
     */
    public BoltGeofenceRealmPojo(GeofenceRealm geofenceRealm) {
        this.id = geofenceRealm.getId();
        this.name = geofenceRealm.getName();
        this.type = geofenceRealm.getType();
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
}
