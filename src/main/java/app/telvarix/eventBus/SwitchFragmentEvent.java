package app.telvarix.eventBus;

/**
 * Event asking the immobilize screen to switch between its two lists. Posted with
 * MyConstants.SWITCH_TO_MOBILIZE or SWITCH_TO_IMMOBILIZE.
 */
public class SwitchFragmentEvent {

    private int event;

    public SwitchFragmentEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
