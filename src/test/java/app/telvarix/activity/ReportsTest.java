/*
 * Drives the reports screen through Robolectric for the owner with CAR loaded, then checks what
 * each tab lists against what a direct client gets from the server for the same day range. pickDay
 * and checkTab both idle the main looper, keep the list's current adapter, act on the UI and then
 * wait for a different adapter, so each check sees the rows from that action and not an earlier
 * one. from and to build a day's bounds, and stopsLongEnough applies the saved stop-duration limit
 * to get the stop tab's expected count. Two tests put hand-built JSON straight into adapters to
 * check time parsing and label reset without a request.
 */
package app.telvarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.SignedIn;
import app.telvarix.adapters.BoltEventReportAdapter;
import app.telvarix.adapters.BoltTripReportAdapter;
import app.telvarix.boltPojos.BoltEventReportResponsePojo;
import app.telvarix.boltPojos.BoltStopReportPojo;
import app.telvarix.boltPojos.BoltTripReportPojo;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;
import app.telvarix.standin.SeedData;
import app.telvarix.standin.StandInMap;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reports screen of the stand-in's owner with every vehicle selected: yesterday (when the
 * seeded vehicles drove) with geocoded addresses and a day with no reports, the report map of a
 * trip, and the trip row's times.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Plate of the one vehicle loaded for the owner; rows are found by this text, and it is
     * expected in the map intent and the map header.
     */
    private static final String CAR = "MH12 AB 1001";

    /**
     * Starts activities and closes them in tearDown; JUnit makes a new instance for each test, so
     * each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();
    private BoltReportsActivity reports;

    @Before
    public void setUp() {
        // Runs before the activity starts, so the screen opens with the vehicle already present.
        SignedIn.loadVehicles(SignedIn.owner(), CAR);
        reports = app.start(BoltReportsActivity.class, new Intent());
        // today's stops, asked when the screen opens
        AppDriver.waitFor("today's stops", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // A non-null adapter shows the first stop request has come back; later waits
                // compare against this adapter instead of null.
                return reports.mStopReportList.getAdapter() != null;
            }
        });
    }

    @After
    public void tearDown() {
        // Closes every activity started through app, so the next test starts with none.
        app.close();
    }

    @Test
    public void eachTabShowsTheServersRowsOfADay() throws IOException {
        // a limit of 100 min leaves out some of yesterday's stops
        SessionManager.getInstance(reports).saveStopDurationLimit(100);
        // Expected counts come from the server's current data for the same day, not from fixed
        // numbers.
        Calendar yesterday = daysAgo(1);
        pickDay(yesterday);
        // Same vehicle ids and day bounds as the screen; execute runs the call on the test thread
        // and returns when it is done.
        List<BoltStopReportPojo> stops = client().getStopReport(vehicleIds(), from(yesterday), to(yesterday)).execute().body();
        // Guards the premise: if every stop passed the limit, the filter would go untested. For
        // example, 8 stops of which 5 last at least 6,000,000 ms mean the tab must show 5 rows,
        // not 8.
        assertTrue(stopsLongEnough(stops) < stops.size());
        checkTab(reports.mStopText, reports.mStopReportList, many(stopsLongEnough(stops)));
        // The summary, trip and event tabs are not filtered, so their row counts equal the
        // server's list sizes; many fails early if a day has one row or none.
        checkTab(reports.mSummaryText, reports.mSummaryReportRecycler, many(client().getSummaryReport(vehicleIds(), from(yesterday), to(yesterday)).execute().body().size()));
        checkTab(reports.mTripText, reports.mTripReportList, many(client().getTripReport(vehicleIds(), from(yesterday), to(yesterday)).execute().body().size()));
        checkTab(reports.mEventText, reports.mEventReportRecycler, many(client().getEventReport(vehicleIds(), from(yesterday), to(yesterday)).execute().body().size()));
        // The first trip row must name the vehicle and show the geocoded start address between
        // separators and the end address at the very end.
        String trip = AppDriver.rows(reports.mTripReportList).get(0);
        assertTrue(trip, trip.contains(CAR) && trip.contains("| Shivaji Nagar,Pune |") && trip.endsWith("| Hinjewadi Phase 1,Pune"));
    }

    @Test
    public void aDayWithoutReportsShowsNoRows() {
        // Ten days back is expected to have no activity, so every tab must get an empty but
        // visible list.
        pickDay(daysAgo(10));
        checkTab(reports.mStopText, reports.mStopReportList, 0);
        checkTab(reports.mSummaryText, reports.mSummaryReportRecycler, 0);
        checkTab(reports.mTripText, reports.mTripReportList, 0);
        checkTab(reports.mEventText, reports.mEventReportRecycler, 0);
    }

    @Test
    public void aTripOpensTheReportMapAndPlaysItsPositions() {
        pickDay(daysAgo(1));
        // -1 only asks for more than one row; the exact count is not needed before clicking a row.
        checkTab(reports.mTripText, reports.mTripReportList, -1);
        // The click starts the map screen; the intent is read back from the shadow, and the
        // activity is started by hand below.
        AppDriver.row(reports.mTripReportList, CAR).findViewById(R.id.layout_reportRow).performClick();
        Intent intent = shadowOf(reports).getNextStartedActivity();
        assertEquals(BoltReportMapActivity.class.getName(), intent.getComponent().getClassName());
        // The trip row sends report type 1; deviceId defaults to 0, so a missing extra fails the
        // comparison with the real id.
        assertEquals(1, intent.getIntExtra("reportType", -1));
        assertEquals(SignedIn.deviceId(CAR), intent.getIntExtra("deviceId", 0));
        // Both times must arrive in the plain date-time shape with no zone or milliseconds.
        assertTrue(intent.getStringExtra("startTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(intent.getStringExtra("endTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(intent.hasExtra("startAddress") && intent.hasExtra("endAddress"));

        // The captured intent is started as it is, so the map screen sees exactly the extras
        // checked above.
        final BoltReportMapActivity map = app.start(BoltReportMapActivity.class, intent);
        AppDriver.waitFor("the trip's positions", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // The route has max + 1 points, so a max above 3 means at least five positions
                // have loaded.
                return map.seekBar.getMax() > 3;
            }
        });
        assertEquals(CAR, map.vehicleName.getText().toString());
        assertEquals(0, map.seekBar.getProgress());
        String firstTime = map.currentTimeText.getText().toString();
        // The route through every position, its start, end and moving markers, and the stops.
        final StandInMap drawn = Shadow.extract(map.findViewById(R.id.mapView_report));
        // Index 2 is the marker that follows the replay and index 3 the first stop, so more than
        // three markers means the stops are drawn.
        AppDriver.waitFor("the stops", () -> drawn.markers().size() > 3);
        List<LatLng> route = drawn.polylines().get(0).getPoints();
        // One route point per seek bar step: progress 0 to max maps onto route indices 0 to max.
        assertEquals(map.seekBar.getMax() + 1, route.size());
        // The first stop marker sits on the route's last point and is titled with 0 minutes.
        assertEquals(route.get(route.size() - 1), drawn.markers().get(3).getPosition());
        assertEquals(map.getString(R.string.text_report_stopped_minutes, 0L), drawn.markers().get(3).getTitle());

        // Starts the replay; the button's tag, not its icon, records that it is playing.
        map.pauseReplay.performClick();
        assertEquals(MyConstants.TAG_PLAYING, map.pauseReplay.getTag());
        // 3500 ms of main-looper time at 1x must move exactly three steps; the moving marker is
        // then on route point 3, and the time and distance labels have changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(3, map.seekBar.getProgress());
        assertEquals(route.get(3), drawn.markers().get(2).getPosition());
        assertNotEquals(firstTime, map.currentTimeText.getText().toString());
        assertNotEquals("0.00 Km", map.currentDistanceText.getText().toString());

        // at 2x the next three positions take half the time
        map.findViewById(R.id.layout_reportForwardReplay).performClick();
        assertEquals("2x", map.forwardSpeedText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(6, map.seekBar.getProgress());

        // Runs the tasks already due before pausing, so the pause is checked against a settled
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        map.pauseReplay.performClick();
        assertEquals(MyConstants.TAG_STOPPED, map.pauseReplay.getTag());
        // After the pause, 3000 ms of looper time must leave progress at 6, so no step is still
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(6, map.seekBar.getProgress());
    }

    /**
     * A trip whose start time has the ISO form and whose end time the plain one: each reaches the
     * map screen read with its own pattern, in the phone's zone.
     */
    @Test
    public void aTripRowReadsEachTimeInItsOwnFormat() {
        // One trip whose startTime has milliseconds and a zone offset and whose endTime has
        // neither.
        List<BoltTripReportPojo> trips = new Gson().fromJson("[{\"deviceId\":1,\"deviceName\":\"" + CAR + "\","
                        + "\"startTime\":\"2024-05-01T10:00:00.000+0000\",\"endTime\":\"2024-05-01 10:45:00\","
                        + "\"startAddress\":\"A\",\"endAddress\":\"B\"}]",
                new TypeToken<List<BoltTripReportPojo>>() {
                }.getType());
        // Setting the adapter by hand skips the request, so only the row's time parsing is tested.
        reports.mTripReportList.setAdapter(new BoltTripReportAdapter(reports, trips));
        AppDriver.row(reports.mTripReportList, CAR).findViewById(R.id.layout_reportRow).performClick();
        Intent intent = shadowOf(reports).getNextStartedActivity();

        // The expected strings are the UTC instants formatted in the default zone, so the test
        // holds in any phone zone.
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes every field, milliseconds included, so the instant is exact to the second.
        utc.clear();
        utc.set(2024, Calendar.MAY, 1, 10, 0, 0);
        assertEquals(local.format(utc.getTime()), intent.getStringExtra("startTime"));
        // The plain endTime must also be read as UTC: its expected value is that UTC clock time
        // shown in the local zone.
        utc.set(2024, Calendar.MAY, 1, 10, 45, 0);
        assertEquals(local.format(utc.getTime()), intent.getStringExtra("endTime"));
    }

    /** A row bound again to an event of a type the list has no label for shows none. */
    @Test
    @SuppressWarnings("unchecked")
    public void anEventOfAnUnlistedTypeKeepsNoEarlierLabel() {
        // The first type gives the holder a label and icon to leave behind; the second has no
        // entry in the adapter.
        List<BoltEventReportResponsePojo> events = new Gson().fromJson("[{\"type\":\"ignitionOn\",\"address\":\"A\"},"
                        + "{\"type\":\"deviceOverspeed\",\"address\":\"B\"}]",
                new TypeToken<List<BoltEventReportResponsePojo>>() {
                }.getType());
        RecyclerView.Adapter adapter = new BoltEventReportAdapter(reports, events);
        // Binding one holder twice is what recycling does: position 1 must overwrite what position
        // 0 left.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(reports.mEventReportRecycler, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // Empty text and no drawable show the unlisted type clears both, while the address still
        // updates.
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.text_reportEventType)).getText().toString());
        assertNull(((ImageView) holder.itemView.findViewById(R.id.img_reportEventType)).getDrawable());
        assertEquals("B", ((TextView) holder.itemView.findViewById(R.id.text_reportEventAddress)).getText().toString());
    }

    //--------------------------------------------------------------------------

    private static Calendar daysAgo(int days) {
        // Uses the default zone and keeps the current time of day; from and to reset the time.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /** Picks the day in the date dialog and waits for the shown tab's new rows. */
    private void pickDay(Calendar day) {
        // Idles first so a pending adapter swap lands before before is captured; otherwise a late
        // swap could end the wait too early.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView.Adapter before = reports.mStopReportList.getAdapter();
        reports.mSelectedDate.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, the same as Calendar.MONTH, so no conversion is
        // needed.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the pick; the reload is detected by the stop list's adapter
        // changing identity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("the day's stops", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return reports.mStopReportList.getAdapter() != before;
            }
        });
    }

    /**
     * Opens the tab and waits for its rows, each with the geocoder's "place,city" address; rows -1
     * asks only for more than one row.
     */
    private void checkTab(View tab, final RecyclerView list, int rows) {
        shadowOf(Looper.getMainLooper()).idle();
        // Because the old adapter is kept, a tab that is already shown must still get a new one,
        // so a reload with the same count is still seen.
        final RecyclerView.Adapter before = list.getAdapter();
        tab.performClick();
        AppDriver.waitFor("the tab's rows", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter() != before;
            }
        });
        // The list must stay visible even when it has no rows.
        assertEquals(View.VISIBLE, list.getVisibility());
        if (rows < 0) {
            assertTrue(list.getAdapter().getItemCount() > 1);
        } else {
            // Like many(), an expected count of exactly one is refused, so rows is either 0 or
            // several.
            assertTrue(rows == 0 || rows > 1);
            // Both the adapter count and the rows AppDriver reads from the views must match.
            assertEquals(rows, list.getAdapter().getItemCount());
            assertEquals(rows, AppDriver.rows(list).size());
        }
        // Every row must hold a geocoded place and city; with zero rows the loop checks nothing.
        for (String row : AppDriver.rows(list)) {
            assertTrue(row, row.contains(",Pune"));
        }
    }

    /** The day's count of rows, which must be more than one. */
    private static int many(int rows) {
        // Fails the test where the expected count is built if the server's day gives one row or
        // none.
        assertTrue(rows > 1);
        return rows;
    }

    private int stopsLongEnough(List<BoltStopReportPojo> stops) {
        // The limit is kept in minutes: 100 becomes 100 * 60 * 1000 = 6,000,000 ms to compare with
        // each stop's duration.
        long limit = SessionManager.getInstance(reports).getStopDurationLimit() * 60 * 1000L;
        int count = 0;
        for (BoltStopReportPojo stop : stops) {
            // A stop exactly at the limit counts as long enough.
            if (stop.getDuration() >= limit) {
                count++;
            }
        }
        return count;
    }

    private RequestInterface client() {
        // Signs in with the seeded owner's credentials for direct requests.
        return RetrofitGenerator.createWithAuthentication(RequestInterface.class, SeedData.OWNER_EMAIL, SeedData.OWNER_PASSWORD);
    }

    private static List<Integer> vehicleIds() {
        List<Integer> ids = new ArrayList<>();
        // Takes every stored vehicle, matching the screen's all-vehicles selection.
        for (DevicesResponse vehicle : RealmManager.getInstance().getListOfVehicles()) {
            ids.add(vehicle.getId());
        }
        return ids;
    }

    /** The day's first second in the phone's zone, as the screen sends it. */
    private static String from(Calendar day) {
        // Works on a clone, so the caller's Calendar keeps its time.
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return iso(start);
    }

    private static String to(Calendar day) {
        Calendar end = (Calendar) day.clone();
        // Ends at 23:59:59.000, not at the next midnight, so the range stays inside the day.
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 0);
        return iso(end);
    }

    private static String iso(Calendar time) {
        // Both bounds use the same pattern and flag, so from and to differ only in the time of
        // day.
        return BoltCommonMethods.convertDate(time.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss'Z'", true);
    }
}
