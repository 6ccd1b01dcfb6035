package app.telvarix.eventBus;

import app.telvarix.boltPojos.BoltFollowersPojo;

/**
 * Event telling a follower that the leader of the shared session is present.
 */
public class LeaderEvent {

    private BoltFollowersPojo leader;

    public LeaderEvent(BoltFollowersPojo leader, boolean isLeaderPresent) {
        this.leader = leader;
    }

    public BoltFollowersPojo getLeader() {
        return leader;
    }
}
