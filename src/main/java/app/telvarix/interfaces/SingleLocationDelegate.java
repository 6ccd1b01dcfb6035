package app.telvarix.interfaces;

import android.location.Location;

/**
 * Receives one location fix.
 */
public interface SingleLocationDelegate {

    void singleLocationUpdate(Location location);
}
