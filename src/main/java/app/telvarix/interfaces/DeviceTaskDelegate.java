package app.telvarix.interfaces;

/**
 * Lets the device and position refresh show or hide its host's loader.
 */
public interface DeviceTaskDelegate {

    void shouldShowLoader(boolean show);
}
