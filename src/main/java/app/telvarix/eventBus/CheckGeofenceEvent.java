package app.telvarix.eventBus;

import app.telvarix.boltPojos.GeofenceResponse;

import java.util.List;

/**
 * Event carrying the geofences a device belongs to. Posted with MyConstants.CREATE_GEOFENCE_EVENT.
 */
public class CheckGeofenceEvent {

    private List<GeofenceResponse> geofenceList;

    private int event;

    public CheckGeofenceEvent(List<GeofenceResponse> geofenceList, int event) {
        this.geofenceList = geofenceList;
        this.event = event;
    }
}
