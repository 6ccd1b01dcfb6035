package app.telvarix.eventBus;

/**
 * Event telling the parking screen that the scheduler settings have been replaced. Posted with
 * MyConstants.PARKING_MODE_EVENT.
 */
public class UpdateParkingModeEvent {

    public UpdateParkingModeEvent(int event) {
    }
}
