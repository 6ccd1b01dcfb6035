package app.telvarix.interfaces;

/**
 * Told when the set of geofences shown on the map has to be redrawn.
 */
public interface BoltGeofenceDelegate {

    void updateGeofenceList();
}
