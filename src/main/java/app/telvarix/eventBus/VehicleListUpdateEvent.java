/*
 * Holds the result of one vehicle-list update as an event: an int event code, whether the list
 * changed, and a response code. The only constructor sets all three, which overwrites the event
 * field's zero default, and setters can change them afterwards.
 */
package app.telvarix.eventBus;

public class VehicleListUpdateEvent {

    private int event = 0;

    private boolean isListUpdated;

    private int responseCode;

    public VehicleListUpdateEvent(int event, boolean isListUpdated, int responseCode) {
        this.event = event;
        this.isListUpdated = isListUpdated;
        this.responseCode = responseCode;
    }



    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public boolean isListUpdated() {
        return isListUpdated;
    }

    public void setListUpdated(boolean listUpdated) {
        isListUpdated = listUpdated;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
