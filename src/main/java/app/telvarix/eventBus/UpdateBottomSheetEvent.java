package app.telvarix.eventBus;

/**
 * Event asking the map's bottom sheet to reload after a fuel entry was stored. Posted with
 * MyConstants.UPDATE_BOTTOM_SHEET.
 */
public class UpdateBottomSheetEvent {

    private int event;

    public UpdateBottomSheetEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
