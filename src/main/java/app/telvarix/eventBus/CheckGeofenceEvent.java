package app.telvarix.eventBus;

import app.telvarix.boltPojos.GeofenceResponse;

import java.util.List;

/**
 * Event posted once a device's geofences are fetched or saved, with
 * MyConstants.CREATE_GEOFENCE_EVENT; no screen subscribes to it.
 */
public class CheckGeofenceEvent {

    public CheckGeofenceEvent(List<GeofenceResponse> geofenceList, int event) {
    }
}
