package app.telvarix.eventBus;

/**
 * Event asking the main screen to show its loader while trackers refresh. Posted with
 * MyConstants.SHOW_LOADER_EVENT.
 */
public class ShowLoaderEvent {

    public ShowLoaderEvent(int event) {
    }
}
