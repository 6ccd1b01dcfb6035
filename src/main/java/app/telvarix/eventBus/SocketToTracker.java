/*
 * Carries a tracker refresh request as an event: a list of changed ids, an update type compared
 * with the constants below, and a flag for position updates. The two-argument constructor leaves
 * that flag false. Every field can be changed through setters. The list is kept by reference, so
 * later changes by the sender show through to readers.
 */
package app.telvarix.eventBus;

import java.util.ArrayList;

public class SocketToTracker {

    public static final int UPDATE_ALL = 1;
    public static final int UPDATE_SELECTED = 2;
    public static final int SHOW_DISCONNECTION_TEXT = 0;


    private ArrayList<Integer> changedIds;

    private int updateType = 0; // 1 for all , 2 for selected

    private boolean isPositionUpdate;

    public SocketToTracker(ArrayList<Integer> changedIds, int updateType) {
        this.changedIds = changedIds;
        this.updateType = updateType;
    }

    public SocketToTracker(ArrayList<Integer> changedIds, int updateType,boolean isPositionUpdate) {
        this.changedIds = changedIds;
        this.updateType = updateType;
        this.isPositionUpdate = isPositionUpdate;
    }

    public ArrayList<Integer> getChangedIds() {
        return changedIds;
    }

    public void setChangedIds(ArrayList<Integer> changedIds) {
        this.changedIds = changedIds;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public boolean isPositionUpdate() {
        return isPositionUpdate;
    }

    public void setPositionUpdate(boolean positionUpdate) {
        isPositionUpdate = positionUpdate;
    }
}
