/*
 * Drives the geofence list, the vehicles page and the map screen of user 1 under Robolectric
 * against StandInServer. Each test opens a screen through AppDriver and then waits on the main
 * looper until the network answers are in. It compares what the screen shows with geofence names
 * read from StandInServer.state(), taken under the StandInServer class lock, and with those stored
 * in Realm through RealmManager. setUp loads CAR's vehicles first, and tearDown's close empties
 * Realm and ends the screens so each test starts from the reset seed.
 */
package app.telvarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import app.telvarix.R;
import app.telvarix.SignedIn;
import app.telvarix.adapters.BoltGeofenceAdapter;
import app.telvarix.boltPojos.BoltGeofenceRealmPojo;
import app.telvarix.managers.RealmManager;
import app.telvarix.standin.ServerState;
import app.telvarix.standin.StandInMap;
import app.telvarix.standin.StandInServer;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/**
 * The geofence screen of the stand-in's owner (user 1): the list, a delete, new circles (at the
 * phone's location and at a searched place) and the vehicles page.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    /**
     * The vehicle the vehicles page is expected to list, along with the names of its geofences.
     */
    private static final String CAR = "MH12 AB 1001";

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // Runs before each test so the geofence screens find CAR among the loaded vehicles.
        SignedIn.loadVehicles(SignedIn.owner(), CAR);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void theListShowsTheServersGeofences() {
        RecyclerView list = openList();
        List<String> expected = serverGeofenceNames();
        // Guards the next assertion so it cannot pass by comparing two empty lists; the seed gives
        // user 1 three geofences.
        assertEquals(3, expected.size());
        // The order matters: the rows must come in the same order as the server map iterates its
        // geofences.
        assertEquals(expected, AppDriver.rows(list));
    }

    @Test
    public void deletingOneRemovesItOnTheServerAndInRealm() {
        RecyclerView list = openList();
        final String name = serverGeofenceNames().get(0);
        ((BoltGeofenceAdapter) list.getAdapter()).removeItem(0);
        AppDriver.waitFor("the delete", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // The name leaving Realm is the sign that the server's answer has been handled, so
                // the server and adapter checks after the wait are not racing it.
                return !realmGeofenceNames().contains(name);
            }
        });
        assertFalse(serverGeofenceNames().contains(name));
        // Three seeded geofences minus the one deleted leaves two, both in Realm and in the
        // adapter.
        assertEquals(2, realmGeofenceNames().size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(AppDriver.rows(list).contains(name));
    }

    @Test
    public void creatingACircleAddsIt() {
        // the phone's GPS fix centres a new circle, a searched place moves it
        Application application = RuntimeEnvironment.getApplication();
        // Without the fine-location grant and a simulated GPS fix, the map screen would have no
        // phone location to centre the new circle on.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.5018);
        location.setLongitude(73.8636);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ServerState.Geofence created = createCircle("Depot Gate", null);
        assertNotNull(created);
        assertEquals(1, created.userId);
        assertEquals("circle", created.type);
        // The saved area reads CIRCLE (lat lon, radius). createCircle sets the seek bar to 250 and
        // the radius comes out as 300 m, as 450 gives 500 m further down: 50 more than the
        // progress in both cases.
        assertEquals("CIRCLE (18.5018 73.8636, 300)", created.area);
        // A searched place replaces the GPS fix as the centre, so the second circle lies away from
        // the phone's location.
        assertEquals("CIRCLE (18.559 73.8077, 300)", createCircle("Market Gate", "aUNDH").area);
        assertTrue(realmGeofenceNames().containsAll(Arrays.asList("Depot Gate", "Market Gate")));
        // Reopening the list after both saves must show every user 1 geofence on the server, three
        // seeded plus two new, in the server's order.
        assertEquals(serverGeofenceNames(), AppDriver.rows(openList()));
    }

    @Test
    public void theMapDrawsTheGeofenceOpenedOrMade() throws Exception {
        RecyclerView list = openList();
        // clickable climbs from the "Office Zone" TextView to the nearest view with a click
        // listener, so the tap reaches the row's handler.
        AppDriver.clickable(list, "Office Zone").performClick();
        // The list's context is the geofence activity that starts the map screen, so its
        // started-activity queue holds the map intent.
        BoltGeofenceMapActivity office = app.start(BoltGeofenceMapActivity.class, AppDriver.nextStarted((Activity) list.getContext()));
        // Shadow.extract exposes the StandInMap attached to the map view, whose lists record the
        // shapes the screen draws.
        StandInMap map = Shadow.extract(office.findViewById(R.id.mapView_geofence));
        AppDriver.waitFor("the office polygon", () -> map.polygons().size() == 1);
        assertEquals(4, map.polygons().get(0).getPoints().size());
        // The camera is moved onto the opened geofence, checked here by the target latitude.
        assertEquals(18.5880, map.camera().target.latitude, 1e-6);

        // A new line and polygon follow the taps; a circle is centred on the tap and its radius
        // follows the seek bar.
        BoltGeofenceMapActivity made = app.start(BoltGeofenceMapActivity.class, new Intent());
        StandInMap newMap = Shadow.extract(made.findViewById(R.id.mapView_geofence));
        // Runs the queued main-looper work so the new screen's map is ready before the mode
        // buttons are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        made.findViewById(R.id.fab_geofencePolyline).performClick();
        newMap.tap(new LatLng(18.50, 73.80));
        // In polyline mode the first tap only drops a marker; the second tap makes a line through
        // both points.
        assertEquals(1, newMap.markers().size());
        newMap.tap(new LatLng(18.51, 73.81));
        assertEquals(2, newMap.polylines().get(0).getPoints().size());
        made.findViewById(R.id.fab_geofencePolygon).performClick();
        newMap.tap(new LatLng(18.50, 73.80));
        newMap.tap(new LatLng(18.51, 73.81));
        // A polygon needs three points, so none is drawn after two taps.
        assertTrue(newMap.polygons().isEmpty());
        newMap.tap(new LatLng(18.52, 73.80));
        assertEquals(3, newMap.polygons().get(0).getPoints().size());
        made.findViewById(R.id.fab_geofenceCircle).performClick();
        newMap.tap(new LatLng(18.53, 73.85));
        // Progress 450 must give a 500 m radius, the same 50 m offset as in createCircle.
        made.seekBar.setProgress(450);
        assertEquals(18.53, newMap.circles().get(0).getCenter().latitude, 1e-9);
        assertEquals(500, newMap.circles().get(0).getRadius(), 1e-9);
    }

    @Test
    public void theVehiclesPageShowsADevicesGeofences() {
        BoltGeofenceActivity geofences = app.start(BoltGeofenceActivity.class, new Intent());
        final RecyclerView vehicles = geofences.findViewById(R.id.list_geofenceVehicles);
        AppDriver.waitFor("the car's geofences", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // The wait polls a freshly bound row until the car's geofence names have arrived
                // from the server.
                return AppDriver.row(vehicles, "Home Circle, Office Zone") != null;
            }
        });
        assertNotNull(AppDriver.row(vehicles, CAR));
        // rows joins a row's visible texts with " | ", so the car's row must read the vehicle
        // number, then its geofence names.
        assertTrue(AppDriver.rows(vehicles).contains(CAR + " | Home Circle, Office Zone"));
    }

    @Test
    public void aScreenTurnedWhileLoadingFillsItsShownPages() {
        ActivityController<BoltGeofenceActivity> controller;
        // Turned while the server holds its answer, which then comes to the destroyed screen.
        synchronized (StandInServer.class) {
            // This controller is not registered with AppDriver, so close will not end it; the
            // finally block below destroys it instead.
            controller = Robolectric.buildActivity(BoltGeofenceActivity.class, new Intent()).setup();
            // recreate destroys the first instance while the server's answer is still held back by
            // the lock, so the answer later comes to an activity that is gone.
            controller.recreate();
        }
        final BoltGeofenceActivity turned = controller.get();
        final RecyclerView list = turned.findViewById(R.id.list_geofences);
        final RecyclerView vehicles = turned.findViewById(R.id.list_geofenceVehicles);
        try {
            // Both lists are read from the recreated instance, so they must fill even though the
            // answer was aimed at the first one.
            AppDriver.waitFor("the car's geofences", () -> AppDriver.row(vehicles, "Home Circle, Office Zone") != null);
            assertEquals(serverGeofenceNames(), AppDriver.rows(list));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    //--------------------------------------------------------------------------

    /** Opens the geofence screen and waits for its list to show the server's geofences. */
    private RecyclerView openList() {
        BoltGeofenceActivity geofences = app.start(BoltGeofenceActivity.class, new Intent());
        final RecyclerView list = geofences.findViewById(R.id.list_geofences);
        AppDriver.waitFor("the geofences", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // Waiting until the adapter count and the Realm count both match the server makes
                // the list and the local store catch up together; matching only the adapter could
                // leave Realm checks racing.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == serverGeofenceNames().size()
                        && realmGeofenceNames().size() == serverGeofenceNames().size();
            }
        });
        return list;
    }

    /**
     * Draws a circle on a new map screen, after searching the place when one is given, saves it
     * with a 300 m radius and returns it from the server.
     */
    private ServerState.Geofence createCircle(String name, String place) {
        // A map screen opened with an empty intent has no geofence to show, so saving it creates a
        // new one.
        final BoltGeofenceMapActivity map = app.start(BoltGeofenceMapActivity.class, new Intent());
        ((EditText) map.findViewById(R.id.edt_geofenceName)).setText(name);
        if (place != null) {
            ((EditText) map.findViewById(R.id.edt_searchPlaces)).setText(place);
            // The search icon is clicked through the activity's field; running the main looper
            // afterwards applies the result before the radius is set.
            map.img_searchPlaces.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        map.seekBar.setProgress(250);
        map.findViewById(R.id.img_submitGeo).performClick();
        AppDriver.waitFor("the new geofence", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // The map screen finishing is taken as the sign that the save has been answered.
                return map.isFinishing();
            }
        });
        // Returns the first server geofence with the given name in iteration order, or null when
        // none was saved; the lock keeps the server from changing the map while it is read.
        synchronized (StandInServer.class) {
            for (ServerState.Geofence geofence : StandInServer.state().geofences.values()) {
                if (geofence.name.equals(name)) {
                    return geofence;
                }
            }
        }
        return null;
    }

    /** The names of user 1's geofences on the server. */
    private static List<String> serverGeofenceNames() {
        List<String> names = new ArrayList<>();
        synchronized (StandInServer.class) {
            for (ServerState.Geofence geofence : StandInServer.state().geofences.values()) {
                // Only user 1's geofences count, since those are what the signed-in owner's list
                // shows.
                if (geofence.userId == 1) {
                    names.add(geofence.name);
                }
            }
        }
        return names;
    }

    /**
     * Reads every geofence stored in Realm through RealmManager, without filtering by user.
     */
    private static List<String> realmGeofenceNames() {
        List<String> names = new ArrayList<>();
        for (BoltGeofenceRealmPojo geofence : RealmManager.getInstance().getAllGeofencesList()) {
            names.add(geofence.getName());
        }
        return names;
    }
}
