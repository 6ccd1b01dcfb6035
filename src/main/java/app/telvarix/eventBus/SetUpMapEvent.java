package app.telvarix.eventBus;

/**
 * Event asking the map to show the vehicle just selected in the list. Posted with
 * MyConstants.SET_UP_MAP_IF_NEEDED.
 */
public class SetUpMapEvent {

    public SetUpMapEvent(int event) {
    }
}
