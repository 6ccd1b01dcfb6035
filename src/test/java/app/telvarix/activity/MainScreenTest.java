/*
 * Tests the main screen after the owner logs in. It covers the vehicle list with its states and
 * addresses, the last-ignition refresh, the active and branch filters, the user tree and multiple
 * selection. It also covers the map tab with its markers, geofences, track playback and cluster
 * marker, a pushed position, the notifications tab and the fuel link. setUp registers an EventBus
 * listener, logs in through AppDriver and waits until the car's row reads ON, so each test starts
 * from a loaded list; tearDown unregisters the listener, then closes the driver. Rows are matched
 * by their visible text, and map contents are read from the StandInMap shadow of the map view.
 * Results that arrive later are polled with AppDriver.waitFor.
 */
package app.telvarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.BoltGeofenceRealmPojo;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.eventBus.LastIgnitionTimeEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.GetPositionsTask;
import app.telvarix.standin.SeedData;
import app.telvarix.standin.StandInMap;
import app.telvarix.standin.StandInServer;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/**
 * The main screen after logging in as the stand-in's owner, who sees every seeded vehicle.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Vehicle names as the rows show them; the tests find rows by matching these strings.
     */
    private static final String CAR = "MH12 AB 1001";
    private static final String TRUCK = "MH12 CD 2002";
    private static final String BUS = "MH12 GH 4004";
    private static final String AMBULANCE = "MH12 IJ 5005";

    private final AppDriver app = new AppDriver();
    /**
     * Registered in setUp and unregistered in tearDown; a new instance per test keeps its count
     * starting at zero.
     */
    private final IgnitionTimeListener ignitionTimes = new IgnitionTimeListener();
    private BoltMainActivity main;
    private RecyclerView vehicles;

    /** Counts the last-ignition refreshes. */
    public static class IgnitionTimeListener {
        int count = 0;

        /**
         * EventBus calls this on the main thread for each LastIgnitionTimeEvent posted while the
         * listener is registered.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLastIgnitionTimeEvent(LastIgnitionTimeEvent event) {
            count++;
        }
    }

    @Before
    public void setUp() {
        // Registered before login so that the refresh posted while the screen starts is counted as
        // the first.
        EventBus.getDefault().register(ignitionTimes);
        main = app.login(SeedData.OWNER_EMAIL, SeedData.OWNER_PASSWORD);
        vehicles = main.findViewById(R.id.list_vehicles);
        // The car is ON once its position has come in.
        AppDriver.waitFor("the vehicle list", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // The null check comes first because state reads a view inside the row, and the
                // row is absent until the list fills.
                return AppDriver.row(vehicles, CAR) != null
                        && state(AppDriver.row(vehicles, CAR)).equals(main.getString(R.string.text_on));
            }
        });
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(ignitionTimes);
        app.close();
    }

    /**
     * Reads the state label of a row, which must not be null.
     */
    private static String state(View row) {
        return ((TextView) row.findViewById(R.id.text_vehicleState)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheVehiclesWithTheirStates() {
        assertEquals(main.getString(R.string.text_on), state(AppDriver.row(vehicles, CAR)));
        assertEquals(main.getString(R.string.text_off), state(AppDriver.row(vehicles, TRUCK)));
        assertEquals(main.getString(R.string.text_na), state(AppDriver.row(vehicles, BUS)));
        // For this vehicle only its presence is checked, not its state.
        assertTrue(AppDriver.row(vehicles, AMBULANCE) != null);
        // the geocoder's "place,city" replaces the server's address
        AppDriver.waitFor("the street addresses", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // Only the ambulance row is awaited, and the other addresses are then checked at
                // once. The row text separates its fields with " | ", so the match pins the
                // address to the right plate.
                return AppDriver.rows(vehicles).toString().contains(AMBULANCE + " | Kothrud,Pune |");
            }
        });
        String rows = AppDriver.rows(vehicles).toString();
        assertTrue(rows, rows.contains(CAR + " | Hinjewadi Phase 1,Pune |") && rows.contains(BUS + " | Hadapsar,Pune |"));
    }

    @Test
    public void lastIgnitionTimesAreRefreshedAtExactlyOneHundredDevices() {
        // The list shows the last-ignition badge up to 100 devices, so a position refresh at 100
        // also refreshes the times. The start's own refresh (6 devices) comes first.
        AppDriver.waitFor("the first ignition refresh", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return ignitionTimes.count == 1;
            }
        });
        // The count is set to exactly 100, so a second event proves that the refresh still happens
        // at the limit itself.
        SessionManager.getInstance(main).saveDeviceCount(100);
        // Run on the thread pool rather than the default serial executor, so that this task cannot
        // queue behind another AsyncTask.
        new GetPositionsTask(main, main).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AppDriver.waitFor("the ignition refresh at 100 devices", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return ignitionTimes.count == 2;
            }
        });
        // The badge stays visible at 100 devices.
        assertEquals(View.VISIBLE, AppDriver.row(vehicles, CAR).findViewById(R.id.text_lastIgnitionTimeUpdate).getVisibility());
    }

    @Test
    public void activeFilterNarrowsTheList() {
        // The filter applies synchronously: the car and the ambulance stay, while the truck and
        // the bus drop out.
        main.findViewById(R.id.text_filterActive).performClick();

        String rows = AppDriver.rows(vehicles).toString();
        assertTrue(rows, rows.contains(CAR));
        assertTrue(rows, rows.contains(AMBULANCE));
        assertFalse(rows, rows.contains(TRUCK));
        assertFalse(rows, rows.contains(BUS));
        assertTrue(main.findViewById(R.id.text_filterActive).isSelected());
    }

    @Test
    public void aBranchChosenInTheUserTreeNarrowsTheList() {
        main.findViewById(R.id.text_branchFilter).performClick();
        final View tree = main.findViewById(R.id.layout_userTree);
        AppDriver.waitFor("the user tree", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // The tree fills later than the click that opens it, so the wait is on the first
                // entry becoming clickable.
                return AppDriver.clickable(tree, "Demo Owner") != null;
            }
        });
        // The parent must be opened first so that its child branch becomes clickable.
        AppDriver.clickable(tree, "Demo Owner").performClick();
        AppDriver.clickable(tree, "South Branch").performClick();

        String rows = AppDriver.rows(vehicles).toString();
        assertTrue(rows, rows.contains(AMBULANCE));
        assertFalse(rows, rows.contains(CAR));
        // The filter label is formatted with the chosen branch's name.
        assertEquals(main.getString(R.string.main_text_branches, "South Branch"), text(R.id.text_branchFilter));
    }

    @Test
    public void aLongPressedParentOpensOnceAndTapsCloseAndReopenIt() {
        main.findViewById(R.id.text_branchFilter).performClick();
        final View tree = main.findViewById(R.id.layout_userTree);
        AppDriver.waitFor("the user tree", () -> AppDriver.clickable(tree, "Demo Owner") != null);
        // screen(tree) lists the texts the tree shows. Counting with frequency proves that a long
        // press shows the child exactly once, not twice, and that later taps close the parent and
        // then open it again.
        AppDriver.clickable(tree, "Demo Owner").performLongClick();
        assertEquals(1, Collections.frequency(AppDriver.screen(tree), "South Branch"));
        AppDriver.clickable(tree, "Demo Owner").performClick();
        assertEquals(0, Collections.frequency(AppDriver.screen(tree), "South Branch"));
        AppDriver.clickable(tree, "Demo Owner").performClick();
        assertEquals(1, Collections.frequency(AppDriver.screen(tree), "South Branch"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowHighlightedInMultipleSelectionIsPlainWhenReboundAfterIt() {
        // The raw adapter is used, hence the unchecked warning, to create a second holder that the
        // RecyclerView does not manage.
        RecyclerView.Adapter adapter = vehicles.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(vehicles, 0);
        // Binding this extra holder to the car and long-pressing it starts multiple selection with
        // the car selected.
        adapter.bindViewHolder(holder, position(CAR));
        holder.itemView.findViewById(R.id.item_view_linear).performLongClick();
        // The car is unselected from another row showing it, which ends multiple selection.
        AppDriver.row(vehicles, CAR).findViewById(R.id.item_view_linear).performLongClick();
        assertFalse(SessionManager.getInstance(main).isMultipleSelectionAllowed());
        // The path under test: the same holder, highlighted while selection was on, is rebound to
        // the truck after selection ended and must not keep the highlight colour.
        adapter.bindViewHolder(holder, position(TRUCK));
        Drawable background = holder.itemView.findViewById(R.id.item_view).getBackground();
        // Passes for any background except a ColorDrawable of exactly that colour.
        assertFalse(background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.parseColor("#3d4859"));
    }

    /**
     * Returns the index of the first row whose text contains name, or -1 when no row does; the
     * result is used as an adapter position.
     */
    private int position(String name) {
        List<String> rows = AppDriver.rows(vehicles);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void selectingAVehicleFillsTheBottomSheet() {
        AppDriver.row(vehicles, CAR).findViewById(R.id.item_view_linear).performClick();
        // Tapping a row switches to the map tab, where the bottom sheet is shown.
        AppDriver.waitFor("the map tab", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return main.findViewById(R.id.bottom_sheet).isShown();
            }
        });

        // The geocoder's address replaces the first one later, so it is polled.
        AppDriver.waitFor("the car's street address", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return "Hinjewadi Phase 1,Pune".equals(text(R.id.txt_address));
            }
        });
        // Device id 1 is the car; the pushed-position and fuel tests use the same id.
        TrackerData car = RealmManager.getInstance().getTrackerByDeviceId(1);
        assertEquals(car.getAddress(), text(R.id.txt_address));
        // The expected texts are built from the stored tracker with the same converter and format
        // strings. Speed goes from knots to km/h, and the odometer is the total distance divided
        // by 1000.
        assertEquals(main.getString(R.string.map_text_kmph, BoltCommonMethods.convertKnotsToKmph(car.getSpeed())), text(R.id.txt_speed_value));
        assertEquals(main.getString(R.string.map_text_km, car.getTotalDistance() / 1000), text(R.id.txt_odometer_kilometres));
        assertFalse(main.findViewById(R.id.list_vehicles).isShown());
        // One flat marker at the car, turned by its course, and the camera on it.
        StandInMap map = Shadow.extract(main.findViewById(R.id.mapView_main));
        AppDriver.waitFor("the car's marker", () -> map.markers().size() == 1);
        Marker marker = map.markers().get(0);
        // The tolerances absorb floating-point error in the position and the rotation.
        assertEquals(car.getLatitude(), marker.getPosition().latitude, 1e-6);
        assertEquals(CAR, marker.getTitle());
        assertEquals(car.getCourse(), marker.getRotation(), 1e-3);
        // The camera settles after the marker appears, so its target is polled.
        AppDriver.waitFor("the camera on the car", () -> Math.abs(map.camera().target.longitude - car.getLongitude()) < 1e-6);
    }

    @Test
    public void theMapTabDrawsTheSwitchedOnGeofencesAndPlaysTheCarsTrack() {
        // Opening the geofence screen loads the geofences into Realm; three are expected.
        app.start(BoltGeofenceActivity.class, new Intent());
        AppDriver.waitFor("the geofences", () -> RealmManager.getInstance().getAllGeofencesList().size() == 3);
        ArrayList<Integer> ids = new ArrayList<>();
        for (BoltGeofenceRealmPojo geofence : RealmManager.getInstance().getAllGeofencesList()) {
            ids.add(geofence.getId());
        }
        // Every loaded geofence id is saved as switched on before the car is tapped and the map is
        // drawn.
        SessionManager.getInstance(main).saveActivatedGeofenceIdList(ids);
        AppDriver.row(vehicles, CAR).findViewById(R.id.item_view_linear).performClick();
        StandInMap map = Shadow.extract(main.findViewById(R.id.mapView_main));
        AppDriver.waitFor("the geofences on the map", () -> map.circles().size() == 1 && map.polygons().size() == 1 && map.polylines().size() == 1);
        // The circle's radius must match exactly, hence the zero tolerance.
        assertEquals(500, map.circles().get(0).getRadius(), 0);

        // Once the car's track has come in, playback draws it and moves one marker along it.
        View play = main.findViewById(R.id.img_reportPauseReplay);
        // The play control is tapped on each poll until its tag reads TAG_PLAYING, so a tap made
        // before the track arrives is simply repeated.
        AppDriver.waitFor("the playback", () -> {
            if (!MyConstants.TAG_PLAYING.equals(play.getTag())) {
                play.performClick();
            }
            return MyConstants.TAG_PLAYING.equals(play.getTag());
        });
        List<LatLng> route = map.polylines().get(0).getPoints();
        // At least three points, so that a second step along the route exists to check.
        assertTrue(route.size() > 2);
        assertEquals(route.get(0), map.markers().get(0).getPosition());
        // One second of main-looper time moves the marker exactly one point along the route, from
        // its first point to its second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(route.get(1), map.markers().get(0).getPosition());
    }

    @Test
    public void severalVehiclesSelectedShareOneNumberedClusterMarker() {
        AppDriver.row(vehicles, CAR).findViewById(R.id.item_view_linear).performLongClick();
        AppDriver.row(vehicles, TRUCK).findViewById(R.id.item_view_linear).performLongClick();
        StandInMap map = Shadow.extract(main.findViewById(R.id.mapView_main));
        // A cluster marker has no title, unlike a single vehicle's marker, which is titled with
        // its plate.
        AppDriver.waitFor("the cluster marker", () -> map.markers().size() == 1 && map.markers().get(0).getTitle() == null);
    }

    @Test
    public void aSocketPositionUpdatesTheBottomSheet() {
        AppDriver.row(vehicles, CAR).findViewById(R.id.item_view_linear).performClick();
        final String expected = main.getString(R.string.map_text_kmph, BoltCommonMethods.convertKnotsToKmph(33.0));
        // A one-slot array lets the anonymous Condition count its polls.
        final int[] tries = {0};
        // Pushed again until the app's socket is connected and the report arrives.
        AppDriver.waitFor("the pushed position", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // Pushes on polls 0, 25, 50 and so on, which repeats the report until the socket
                // is connected without sending it on every poll.
                if (tries[0]++ % 25 == 0) {
                    // The speed of 33 is in knots, which matches the expected text built with
                    // convertKnotsToKmph(33.0).
                    StandInServer.pushPosition(1, 18.5300, 73.8700, 33.0, true);
                }
                return expected.equals(text(R.id.txt_speed_value));
            }
        });
        // The pushed latitude is also saved to the tracker in Realm, not only shown.
        assertEquals(18.5300, RealmManager.getInstance().getTrackerByDeviceId(1).getLatitude(), 1e-6);
        StandInMap map = Shadow.extract(main.findViewById(R.id.mapView_main));
        // An exact double comparison works because the same literal flows from the push to the
        // marker.
        AppDriver.waitFor("the moved marker", () -> map.markers().size() == 1 && map.markers().get(0).getPosition().latitude == 18.5300);
    }

    @Test
    public void notificationsTabShowsTheStandInsNotifications() {
        main.findViewById(R.id.tab_notifications).performClick();
        final RecyclerView notifications = main.findViewById(R.id.list_notifications);
        AppDriver.waitFor("the notifications", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // The notifications arrive from the server after the tab opens, so the adapter
                // count is polled.
                return notifications.getAdapter().getItemCount() > 0;
            }
        });

        List<String> rows = AppDriver.rows(notifications);
        // The first row must contain "MH12", the prefix that the seeded plates share.
        assertTrue(rows.toString(), rows.get(0).contains("MH12"));
        // The progress indicator is hidden once the list has loaded.
        assertFalse(main.findViewById(R.id.progress_notifications).isShown());
    }

    @Test
    public void fuelOpensTheFuelScreen() {
        AppDriver.row(vehicles, CAR).findViewById(R.id.item_view_linear).performClick();
        AppDriver.waitFor("the bottom sheet", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return main.findViewById(R.id.bottom_sheet).isShown();
            }
        });
        // Tapping the fuel figure starts BoltFuelActivity with the car's id as the deviceId extra;
        // 0 is the default that getIntExtra returns when the extra is missing.
        main.findViewById(R.id.txt_fuel_litres).performClick();

        Intent fuel = shadowOf(main).getNextStartedActivity();
        assertEquals(BoltFuelActivity.class.getName(), fuel.getComponent().getClassName());
        assertEquals(1, fuel.getIntExtra("deviceId", 0));
    }
}
