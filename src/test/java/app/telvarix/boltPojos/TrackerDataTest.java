/*
 * Builds TrackerData objects from a device that Gson parses from hand-written JSON and from a
 * position whose attributes default to an empty object. The tests then check the vehicle-type code
 * for each category, the fuel text kept from the position attributes, and isDeactivated against
 * how long ago lastUpdate was set. Each lastUpdate is computed from the current clock, so every
 * age is relative to the moment the test runs.
 */
package app.telvarix.boltPojos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.telvarix.realmModels.DevicesRealm;
import app.telvarix.realmModels.PositionRealm;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TrackerData's category codes, its fuel reading and its deactivated rule (last update more than
 * 10 minutes and less than a day ago).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerDataTest {

    /**
     * Milliseconds in one minute. The ages below are multiples of it.
     */
    private static final long MINUTE = 60 * 1000L;

    private static TrackerData tracker(String category, Long updatedAgo) {
        return tracker(category, updatedAgo, "{}");
    }

    /**
     * lastUpdate is formatted in UTC with an explicit offset, so the instant it names does not
     * depend on the machine's zone. A null age writes a JSON null instead of a quoted time. For
     * example, an age of 5 * MINUTE gives a quoted timestamp five minutes before now.
     */
    private static TrackerData tracker(String category, Long updatedAgo, String positionAttributes) {
        String lastUpdate = "null";
        if (updatedAgo != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            lastUpdate = "\"" + format.format(new Date(System.currentTimeMillis() - updatedAgo)) + "\"";
        }
        // A null category is left out of the JSON entirely, so the missing-category case is a
        // missing field rather than an empty string.
        String json = "{\"id\":7,\"name\":\"Van 7\",\"lastUpdate\":" + lastUpdate
                + (category != null ? ",\"category\":\"" + category + "\"" : "") + ",\"attributes\":{}}";
        DevicesRealm device = new DevicesRealm(new Gson().fromJson(json, DevicesResponse.class));
        PositionRealm position = new PositionRealm();
        position.setAttributes(positionAttributes);
        return new TrackerData(device, position);
    }

    @Test
    public void categoriesMapToTheirCodes() {
        // The two arrays are parallel: category i must map to code i. The category name is passed
        // as the assertion message, so a failure names it.
        String[] categories = {"car", "truck", "bike", "personal", "bus", "subway", "erickshaw", "ambulance", "tanker"};
        int[] codes = {0, 1, 2, 3, 4, 5, 6, 7, 8};
        for (int i = 0; i < categories.length; i++) {
            assertEquals(categories[i], codes[i], tracker(categories[i], 5 * MINUTE).getVehicleType());
        }
    }

    @Test
    public void watchHasItsOwnCode() {
        assertEquals(9, tracker("watch", 5 * MINUTE).getVehicleType());
    }

    @Test
    public void fuelIsKeptOnlyWhenANumberOfZeroOrMore() {
        assertEquals("12.5", tracker("car", 5 * MINUTE, "{\"fuel\":\"12.5\"}").getFuel());
        // A negative number and a non-number both leave fuel as the empty string rather than null.
        assertEquals("", tracker("car", 5 * MINUTE, "{\"fuel\":\"-1\"}").getFuel());
        assertEquals("", tracker("car", 5 * MINUTE, "{\"fuel\":\"n/a\"}").getFuel());
    }

    @Test
    public void missingOrUnknownCategoryIsCar() {
        assertEquals(0, tracker(null, 5 * MINUTE).getVehicleType());
        // The match is case-sensitive: "Truck" is not "truck", so it falls back to car's code 0.
        assertEquals(0, tracker("Truck", 5 * MINUTE).getVehicleType());
    }

    @Test
    public void silentForThirtyMinutesIsDeactivated() {
        // Thirty minutes is past the ten-minute mark and well under a day.
        assertTrue(tracker("car", 30 * MINUTE).isDeactivated());
    }

    @Test
    public void recentUpdateIsNotDeactivated() {
        assertFalse(tracker("car", 5 * MINUTE).isDeactivated());
    }

    @Test
    public void silentForADayOrMoreIsNotDeactivated() {
        // Exactly 24 hours already falls outside the window, so the upper bound is exclusive. Two
        // days checks an age well past it.
        assertFalse(tracker("car", 24 * 60 * MINUTE).isDeactivated());
        assertFalse(tracker("car", 2 * 24 * 60 * MINUTE).isDeactivated());
    }

    @Test
    public void noLastUpdateIsNotDeactivated() {
        // A JSON null lastUpdate must not throw, and it reads as not deactivated.
        assertFalse(tracker("car", null).isDeactivated());
    }
}
