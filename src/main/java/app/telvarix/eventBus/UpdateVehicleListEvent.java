package app.telvarix.eventBus;

/**
 * Event asking the vehicle list to refresh after an ignition event. Posted with
 * MyConstants.UPDATE_VEHICLE_LIST.
 */
public class UpdateVehicleListEvent {

    public UpdateVehicleListEvent(int event) {
    }
}
