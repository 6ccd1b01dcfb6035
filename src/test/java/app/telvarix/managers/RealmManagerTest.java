/*
 * Exercises the RealmManager singleton with data that Gson parses from JSON shaped like the
 * server's replies. Every stored table is wiped before each test, so results depend only on what
 * that test saves. Most tests save devices and positions, then read them back through the filters
 * the screens use: state by age and ignition, a selected-tracker list, stored ignition times, fuel
 * history and geofences. Ages are built from the current clock, so a tracker's state follows from
 * how long before the run its lastUpdate or fix time is set.
 */
package app.telvarix.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.telvarix.boltPojos.BoltFuelPojo;
import app.telvarix.boltPojos.BoltVehicleInfoUpdateResponsePojo;
import app.telvarix.boltPojos.CombinedDataResponsePojo;
import app.telvarix.boltPojos.CombinedSingleDataPojo;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.boltPojos.GeofenceResponse;
import app.telvarix.boltPojos.LastIgnitionTimePojo;
import app.telvarix.boltPojos.PositionResponse;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.realmModels.DevicesRealm;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RealmManager as the refresh, main-screen and fuel jobs use it, on the in-memory Realm stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmManagerTest {

    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    /**
     * Vehicle-state codes passed to the filter methods. With ALL, every saved tracker comes back
     * unless a selection narrows the list.
     */
    private static final int ALL = 1;
    private static final int ACTIVE = 2;
    private static final int INACTIVE = 3;
    private static final int OFFLINE = 4;

    private final Gson gson = new Gson();
    /**
     * This is a shared singleton, so saved data would carry across tests without the wipe in
     * clearStore.
     */
    private final RealmManager realmManager = RealmManager.getInstance();

    @Before
    public void clearStore() {
        realmManager.deleteAllRealm();
    }

    /**
     * Formats the millis in UTC, so the text does not depend on the machine's zone.
     */
    private static String utc(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A device as the server sends it, last updated at the given time (null for none). */
    private DevicesResponse device(int id, String name, Long lastUpdate) {
        // A null lastUpdate is written as a JSON null, and such a device is aged by its position's
        // fix time instead, as fixTimeAtTwelveIsReadAsNoon shows.
        String update = lastUpdate == null ? "null" : "\"" + utc("yyyy-MM-dd'T'HH:mm:ss.SSSZ", lastUpdate) + "\"";
        return gson.fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"lastUpdate\":" + update
                + ",\"attributes\":{},\"geofenceIds\":[]}", DevicesResponse.class);
    }

    private PositionResponse position(int deviceId, boolean ignition, String fixTime) {
        // The position id is 1000 + deviceId, so each device gets one distinct position. Ignition
        // is set inside the attributes JSON.
        return gson.fromJson("{\"id\":" + (1000 + deviceId) + ",\"deviceId\":" + deviceId + ",\"protocol\":\"gt06\","
                + "\"fixTime\":\"" + fixTime + "\",\"speed\":0,\"attributes\":{\"ignition\":" + ignition + "}}",
                PositionResponse.class);
    }

    private void saveTracker(int id, long lastUpdate, boolean ignition) {
        realmManager.saveDevices(Collections.singletonList(device(id, "Van " + id, lastUpdate)), 1);
        // saveTracker passes an empty fixTime, so its trackers are aged by the device's
        // lastUpdate.
        realmManager.savePositions(Collections.singletonList(position(id, ignition, "")), 1);
    }

    /**
     * Sorting the ids makes the comparisons independent of the order in which the filters return
     * trackers.
     */
    private static List<Integer> ids(List<TrackerData> trackers) {
        List<Integer> ids = new ArrayList<>();
        for (TrackerData tracker : trackers) {
            ids.add(tracker.getDeviceid());
        }
        Collections.sort(ids);
        return ids;
    }

    private static LastIgnitionTimePojo ignition(int deviceId, String type, String time) {
        return new Gson().fromJson("{\"deviceId\":\"" + deviceId + "\",\"type\":\"" + type + "\","
                + "\"ignitionTime\":\"" + time + "\"}", LastIgnitionTimePojo.class);
    }

    @Test
    public void saveDevicesKeepsTheStoredLastIgnitionTime() {
        saveTracker(1, System.currentTimeMillis(), false);
        // ignitionOff agrees with the saved ignition false, so this time is accepted and stored
        // for device 1.
        realmManager.updateLastIgnitionTime(Collections.singletonList(ignition(1, "ignitionOff", "2024-01-01 10:00:00")));

        // Device 1 is saved again under a new name. The ignition time stored before must survive
        // that overwrite.
        realmManager.saveDevices(Collections.singletonList(device(1, "Renamed", System.currentTimeMillis())), 1);

        assertEquals("Renamed", realmManager.getParticularDeviceResponse(1).getName());
        assertEquals("2024-01-01 10:00:00", realmManager.getDeviceLastIgnitionTime(1));
    }

    @Test
    public void saveDevicesSkipsTrackersWhoseSubscriptionHasExpired() {
        // Both devices start with the name Old. Device 2 then gets an expiry in the past, and
        // device 3 one far in the future.
        realmManager.saveDevices(Arrays.asList(device(2, "Old", null), device(3, "Old", null)), 1);
        realmManager.updateDeviceExtraFieldsData(Arrays.asList(
                gson.fromJson("{\"deviceId\":\"2\",\"subscriptionExpiryDate\":\"2000-01-01\"}",
                        BoltVehicleInfoUpdateResponsePojo.class),
                gson.fromJson("{\"deviceId\":\"3\",\"subscriptionExpiryDate\":\"2999-12-31\"}",
                        BoltVehicleInfoUpdateResponsePojo.class)));

        // This second save would rename both devices. Only the unexpired one takes the new name.
        realmManager.saveDevices(Arrays.asList(device(2, "New", null), device(3, "New", null)), 1);

        assertEquals("Old", realmManager.getParticularDeviceResponse(2).getName());
        assertEquals("New", realmManager.getParticularDeviceResponse(3).getName());
        // nor do the timer's and a tapped vehicle's quick refreshes
        realmManager.updateCombinedTrackerData(Arrays.asList(
                gson.fromJson("{\"deviceId\":2,\"name\":\"Quick\"}", CombinedDataResponsePojo.class),
                gson.fromJson("{\"deviceId\":3,\"name\":\"Quick\"}", CombinedDataResponsePojo.class)));
        // positionId staying 0 shows that the single-tracker refresh with id 77 was not applied to
        // the expired device.
        realmManager.updateSingleTrackerData(gson.fromJson("{\"deviceId\":2,\"id\":77}", CombinedSingleDataPojo.class));
        assertEquals("Old", realmManager.getParticularDeviceResponse(2).getName());
        assertEquals(0, realmManager.getParticularDeviceResponse(2).getPositionId());
        assertEquals("Quick", realmManager.getParticularDeviceResponse(3).getName());
    }

    @Test
    public void stateFiltersSplitTrackersByAgeAndIgnition() {
        long now = System.currentTimeMillis();
        // One hour old with ignition on is active, and with ignition off inactive. Two days old is
        // offline whatever the ignition.
        saveTracker(1, now - HOUR, true);
        saveTracker(2, now - HOUR, false);
        saveTracker(3, now - 2 * DAY, true);
        ArrayList<TrackerData> all = realmManager.getAllData();
        ArrayList<Integer> none = new ArrayList<>();

        assertEquals(Arrays.asList(1, 2, 3), ids(realmManager.getFilteredDataFromVehicleState(all, ALL, none)));
        assertEquals(Collections.singletonList(1), ids(realmManager.getFilteredDataFromVehicleState(all, ACTIVE, none)));
        assertEquals(Collections.singletonList(2), ids(realmManager.getFilteredDataFromVehicleState(all, INACTIVE, none)));
        assertEquals(Collections.singletonList(3), ids(realmManager.getFilteredDataFromVehicleState(all, OFFLINE, none)));
    }

    @Test
    public void trackerExactlyADayOldIsOffline() {
        // Exactly DAY old falls on the offline side, so the offline check includes that bound and
        // the inactive check excludes it.
        saveTracker(4, System.currentTimeMillis() - DAY, false);
        ArrayList<TrackerData> all = realmManager.getAllData();
        ArrayList<Integer> none = new ArrayList<>();

        assertEquals(Collections.singletonList(4), ids(realmManager.getFilteredDataFromVehicleState(all, OFFLINE, none)));
        assertTrue(realmManager.getFilteredDataFromVehicleState(all, INACTIVE, none).isEmpty());
    }

    @Test
    public void selectingOneTrackerShowsOnlyThatTracker() {
        long now = System.currentTimeMillis();
        saveTracker(1, now - HOUR, true);
        saveTracker(2, now - HOUR, true);
        ArrayList<TrackerData> all = realmManager.getAllData();
        // A non-empty selection limits the result to those ids, under ALL and ACTIVE alike. The
        // empty list named none means no selection limit.
        ArrayList<Integer> selected = new ArrayList<>(Collections.singletonList(2));

        assertEquals(Collections.singletonList(2), ids(realmManager.getFilteredDataFromVehicleState(all, ALL, selected)));
        assertEquals(Collections.singletonList(2), ids(realmManager.getFilteredDataFromVehicleState(all, ACTIVE, selected)));
    }

    @Test
    public void lastIgnitionTimeIsTakenOnlyWhenItMatchesTheIgnitionState() {
        long now = System.currentTimeMillis();
        saveTracker(1, now, true);
        saveTracker(2, now, false);

        // Each entry's type disagrees with its tracker's saved ignition (device 1 is on, device 2
        // is off). Both entries are ignored, and the getters return the empty string.
        realmManager.updateLastIgnitionTime(Arrays.asList(ignition(1, "ignitionOff", "2024-01-01 08:00:00"),
                ignition(2, "ignitionOn", "2024-01-01 08:00:00")));
        assertEquals("", realmManager.getDeviceLastIgnitionTime(1));
        assertEquals("", realmManager.getDeviceLastIgnitionTime(2));

        // Now each type agrees with its tracker's ignition, so each time is stored as given.
        realmManager.updateLastIgnitionTime(Arrays.asList(ignition(1, "ignitionOn", "2024-01-01 09:00:00"),
                ignition(2, "ignitionOff", "2024-01-01 09:30:00")));
        assertEquals("2024-01-01 09:00:00", realmManager.getDeviceLastIgnitionTime(1));
        assertEquals("2024-01-01 09:30:00", realmManager.getDeviceLastIgnitionTime(2));
    }

    @Test
    public void fuelEntriesComeNewestFirstAtMostFive() {
        // A fixed base timestamp, with entries spaced one hour apart from it.
        long first = 1704103200000L;
        for (int i = 0; i < 7; i++) {
            // Seven entries are saved for device 9. The query must keep the latest five, newest
            // first: first + 6h, 5h, 4h, 3h, then 2h.
            realmManager.addFuel(new BoltFuelPojo("fuel-user", 9, first + i * HOUR, "2024-01-01", "100", "10", "1000"));
        }
        // Device 8's entry is newer than all of device 9's. So it would head the result if the
        // query did not filter by device.
        realmManager.addFuel(new BoltFuelPojo("fuel-user", 8, first + 8 * HOUR, "2024-01-01", "100", "10", "1000"));

        List<BoltFuelPojo> entries = realmManager.getFuelEntries(9, "fuel-user");

        assertEquals(5, entries.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(first + (6 - i) * HOUR, entries.get(i).getTimestamp());
        }
    }

    @Test
    public void fixTimeAtTwelveIsReadAsNoon() {
        // A device with no lastUpdate is aged by its position's fix time. The text names hour 12
        // and lets the minutes carry the rest (SimpleDateFormat is lenient), so it reads as 18 h
        // ago whatever the time of day; read on a 12-hour clock it would be 30 h ago, not active.
        long fix = System.currentTimeMillis() - 18 * HOUR;
        // Midnight (UTC millis) of the day before the fix's day. The fix therefore lies between 24
        // and 48 hours after it.
        long dayBefore = (fix / DAY - 1) * DAY;
        // What remains after noon of that day: always between 12 and 36 hours, written wholly as
        // minutes and seconds. For example, a fix at 10:00 UTC is 34 h after dayBefore, and 34 h -
        // 12 h = 22 h gives the text T12:1320:00.
        long rest = fix - dayBefore - 12 * HOUR;
        // The minutes field is not padded and may exceed 59. Only the seconds are padded to two
        // digits, and any leftover milliseconds are dropped.
        String fixTime = utc("yyyy-MM-dd", dayBefore) + "T12:" + rest / 60000 + ":"
                + String.format(Locale.ENGLISH, "%02d", rest % 60000 / 1000) + ".000+0000";
        // lastUpdate is null, so the filter has to age this device by the fix time.
        realmManager.saveDevices(Collections.singletonList(device(5, "Van 5", null)), 1);
        realmManager.savePositions(Collections.singletonList(position(5, true, fixTime)), 1);

        // This filter reads the stored devices directly and takes two list arguments, both left
        // empty here.
        List<DevicesRealm> active = realmManager.getFilteredDevicesFromVehicleState(ACTIVE, new ArrayList<String>(),
                new ArrayList<String>());

        assertEquals(1, active.size());
        assertEquals(5, active.get(0).getId());
    }

    @Test
    public void deletingAGeofenceThatIsGoneLeavesTheOthers() {
        realmManager.saveUserGeofenceList(Arrays.asList(gson.fromJson("{\"id\":1,\"name\":\"Depot\"}", GeofenceResponse.class),
                gson.fromJson("{\"id\":2,\"name\":\"Yard\"}", GeofenceResponse.class)));

        realmManager.deleteGeofenceRow(1);
        // The second delete names a row that is already gone. It must neither throw nor remove
        // geofence 2.
        realmManager.deleteGeofenceRow(1);

        assertEquals(1, realmManager.getGeofenceList().size());
        assertEquals("Yard", realmManager.getGeofenceList().get(0).getName());
    }
}
