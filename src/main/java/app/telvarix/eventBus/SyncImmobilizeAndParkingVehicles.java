package app.telvarix.eventBus;

/**
 * Event asking the immobilize and parking lists to reload after new positions were stored. Posted
 * with MyConstants.SYNC_IMMOBILIZE_AND_PARKING.
 */
public class SyncImmobilizeAndParkingVehicles {

    public SyncImmobilizeAndParkingVehicles(int event) {
    }
}
