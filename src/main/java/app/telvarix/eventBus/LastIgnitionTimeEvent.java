package app.telvarix.eventBus;

/**
 * Event telling listeners that the last ignition times have been stored. Posted with
 * MyConstants.LAST_IGNITION_TIME_EVENT.
 */
public class LastIgnitionTimeEvent {

    public LastIgnitionTimeEvent(int event) {
    }
}
