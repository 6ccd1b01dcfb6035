package app.telvarix.interfaces;

/**
 * Told when the address of the vehicle at the given list position has been stored.
 */
public interface VehicleListAddressDelegate {

    void getResult(int position);
}
