package app.telvarix.eventBus;

/**
 * Event telling listeners that the vehicles' extra fields have been stored. Posted with
 * MyConstants.UPDATE_EXTRA_FIELD_EVENT.
 */
public class UpdateExtraFieldEvent {

    public UpdateExtraFieldEvent(int event) {
    }
}
