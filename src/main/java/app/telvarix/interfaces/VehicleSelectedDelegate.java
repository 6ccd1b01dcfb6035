package app.telvarix.interfaces;

/**
 * Told when the selection in the vehicle list has changed.
 */
public interface VehicleSelectedDelegate {

    void selectionUpdated();
}
