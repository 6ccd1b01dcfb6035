package app.telvarix.interfaces;

import java.util.ArrayList;

/**
 * Receives the device ids currently chosen for notifications after each change.
 */
public interface NotificationVehicleFilterDelegate {

    void filteredList(ArrayList<Integer> deviceIdList);
}
