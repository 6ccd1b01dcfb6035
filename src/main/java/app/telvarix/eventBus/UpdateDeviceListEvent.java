package app.telvarix.eventBus;

import java.util.ArrayList;

/**
 * Event carrying the device ids of the selected branches and their names joined with commas.
 */
public class UpdateDeviceListEvent {

    private ArrayList<String> deviceIdList;

    private String branchNames;

    public UpdateDeviceListEvent(ArrayList<String> deviceIdList, String branchNames) {
        this.deviceIdList = deviceIdList;
        this.branchNames = branchNames;
    }

    public ArrayList<String> getDeviceIdList() {
        return deviceIdList;
    }

    public String getBranchNames() {
        return branchNames;
    }
}
