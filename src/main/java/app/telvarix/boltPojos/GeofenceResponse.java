package app.telvarix.boltPojos;

import app.telvarix.realmModels.GeofenceRealm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a geofence: its id, name, type (MyConstants.GEOFENCE_TYPE_*) and area, e.g.
 * "CIRCLE (lat lon, radius)", "POLYGON ((lat lon, ...))" or "LINESTRING (lat lon, ...)".
 */
public class GeofenceResponse {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("area")
    @Expose
    private String area;

    public GeofenceResponse() {
    }

    /**
     * A geofence drawn on the map, to be created or updated on the server.
     */
    public GeofenceResponse(String name, String type, String area) {
        this.name = name;
        this.type = type;
        this.area = area;
    }

    public GeofenceResponse(GeofenceRealm geofenceRealm) {
        this.id = geofenceRealm.getId();
        this.name = geofenceRealm.getName();
        this.type = geofenceRealm.getType();
        this.area = geofenceRealm.getArea();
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
