package app.telvarix.eventBus;

/**
 * Event telling the report map that its playback started or stopped. Posted with
 * MyConstants.EVENT_TYPE_UPDATE_PLAYBACK_START or EVENT_TYPE_UPDATE_PLAYBACK_STOP.
 */
public class PlaybackUpdateEvent {

    private int event;

    public PlaybackUpdateEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
