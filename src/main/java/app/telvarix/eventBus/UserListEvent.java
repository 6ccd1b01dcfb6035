/*
 * Bundles three string lists into one event: a parent list, a child list and a list of child user
 * ids. The constructor and setters store the given lists as they are. Nothing copies them, checks
 * them for null or checks that their lengths match, so any pairing between child entries and user
 * ids depends on the code that builds the event.
 */
package app.telvarix.eventBus;

import java.util.ArrayList;

public class UserListEvent {


    // these are parents and child arraylist
    private ArrayList<String> parentArrayList;
    private ArrayList<String> childArrayList;
    private ArrayList<String> childUserIdList;


    public UserListEvent(ArrayList<String> parentArrayList, ArrayList<String> childArrayList, ArrayList<String> childUserIdList) {
        this.parentArrayList = parentArrayList;
        this.childArrayList = childArrayList;
        this.childUserIdList = childUserIdList;
    }

    public ArrayList<String> getParentArrayList() {
        return parentArrayList;
    }

    public void setParentArrayList(ArrayList<String> parentArrayList) {
        this.parentArrayList = parentArrayList;
    }

    public ArrayList<String> getChildArrayList() {
        return childArrayList;
    }

    public void setChildArrayList(ArrayList<String> childArrayList) {
        this.childArrayList = childArrayList;
    }

    public ArrayList<String> getChildUserIdList() {
        return childUserIdList;
    }

    public void setChildUserIdList(ArrayList<String> childUserIdList) {
        this.childUserIdList = childUserIdList;
    }
}
