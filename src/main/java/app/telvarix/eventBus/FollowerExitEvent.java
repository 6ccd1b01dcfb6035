package app.telvarix.eventBus;

/**
 * Event telling the leader screen that a follower has left. Posted with
 * MyConstants.FOLLOWER_DELETE_EVENT.
 */
public class FollowerExitEvent {

    private int event;

    public FollowerExitEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
