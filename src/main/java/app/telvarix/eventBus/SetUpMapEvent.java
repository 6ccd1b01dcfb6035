package app.telvarix.eventBus;

/**
 * Event asking the map to show the vehicle just selected in the list. Posted with
 * MyConstants.SET_UP_MAP_IF_NEEDED.
 */
public class SetUpMapEvent {

    private int event;

    public SetUpMapEvent(int event) {
        this.event = event;
    }
}
