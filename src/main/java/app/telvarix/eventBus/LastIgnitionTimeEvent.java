package app.telvarix.eventBus;

/**
 * Event telling listeners that the last ignition times have been stored. Posted with
 * MyConstants.LAST_IGNITION_TIME_EVENT.
 */
public class LastIgnitionTimeEvent {

    private int event;

    public LastIgnitionTimeEvent(int event) {
        this.event = event;
    }
}
