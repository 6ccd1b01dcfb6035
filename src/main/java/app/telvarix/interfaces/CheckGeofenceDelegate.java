package app.telvarix.interfaces;

import app.telvarix.boltPojos.GeofenceResponse;

import java.util.List;

/**
 * Receives the geofences a device belongs to; an empty list when there are none or the request
 * failed.
 */
public interface CheckGeofenceDelegate {

    void checkGeofence(List<GeofenceResponse> geofenceList);
}
