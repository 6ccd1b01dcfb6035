package app.telvarix.eventBus;

/**
 * Event telling listeners that the vehicles' extra fields are being stored. Posted with
 * MyConstants.VEHICLE_INFO_UPDATED_EVENT.
 */
public class VehicleInfoUpdateEvent {

    public VehicleInfoUpdateEvent(int event) {
    }
}
