package app.telvarix.interfaces;

/**
 * Told when the addresses of all listed vehicles have been stored.
 */
public interface VehicleListAddressDelegateAll {

    void getResult();
}
