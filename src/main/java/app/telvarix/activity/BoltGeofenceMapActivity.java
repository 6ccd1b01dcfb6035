/*
 * Lets the user draw one geofence on a Google map and save it to the server. The shape lives in
 * three fields that every handler shares: geofenceType, center for a circle, and points for a
 * polygon or polyline. Map taps, the seek bar, the shape buttons, the place search and the
 * location callback each change these fields and then call drawGeofence, which repaints from
 * scratch. When editing, the stored geofence is read from Realm and its area text is parsed back
 * into the fields; a new geofence waits for the phone's location instead. submitGeofence builds
 * area text with getArea, sends it with Retrofit, stores the reply in Realm and posts a
 * CheckGeofenceEvent.
 */
package app.telvarix.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.GeofenceResponse;
import app.telvarix.eventBus.CheckGeofenceEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.helper.GetCurrentLocation;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.interfaces.SingleLocationDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.realmModels.GeofenceRealm;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Draws a geofence and saves it: an existing one (extra geofenceId) is shown and updated, without
 * it a new one is created. The shape menu picks a circle (centre and the seek bar's radius), a
 * polygon or a polyline (points tapped on the map). The centre starts at the phone's location
 * (GetCurrentLocation) or at a searched place. Areas are kept as the server writes them:
 * "CIRCLE (lat lon, radius)", "POLYGON ((lat lon, ..., first point again))", "LINESTRING (lat lon, ...)".
 */
public class BoltGeofenceMapActivity extends AppCompatActivity implements OnMapReadyCallback, SingleLocationDelegate {

    /**
     * The smallest circle radius in metres; the seek bar adds its progress to it.
     */
    private static final int MIN_RADIUS = 50;

    SeekBar seekBar;
    FloatingActionsMenu menuMultipleActions;
    AppCompatImageView img_searchPlaces;

    private MapView mMapView;
    /**
     * mMap stays null until onMapReady, and drawGeofence and the camera moves check for that, so
     * changes made earlier appear only once the map is ready.
     */
    private GoogleMap mMap;
    private EditText searchText;
    private EditText nameText;
    private SessionManager mSessionManager;
    /**
     * 0 while a new geofence is drawn.
     */
    private int geofenceId;
    /**
     * A new geofence is a circle until a shape button is pressed.
     */
    private String geofenceType = MyConstants.GEOFENCE_TYPE_CIRCLE;
    /**
     * The circle centre; it stays null until a stored geofence, a location fix, a search or a map
     * tap sets it.
     */
    private LatLng center;
    /**
     * Vertices in tap order; a polygon's closing point is not kept here but added by getArea.
     */
    private ArrayList<LatLng> points = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_geofence_map);
        ButterKnife.bind(this);
        mSessionManager = SessionManager.getInstance(this);
        searchText = findViewById(R.id.edt_searchPlaces);
        nameText = findViewById(R.id.edt_geofenceName);

        // Progress is the radius minus MIN_RADIUS, so the bar covers 50 to 2000 m and starts at
        // 200 m (progress 150).
        seekBar.setMax(2000 - MIN_RADIUS);
        seekBar.setProgress(200 - MIN_RADIUS);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change repaints so the circle follows the bar; the setProgress call in
                // showGeofence also lands here, but drawGeofence returns at once while the map is
                // still null.
                drawGeofence();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.fab_geofenceCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGeofenceType(MyConstants.GEOFENCE_TYPE_CIRCLE);
            }
        });
        findViewById(R.id.fab_geofencePolygon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGeofenceType(MyConstants.GEOFENCE_TYPE_POLYGON);
            }
        });
        findViewById(R.id.fab_geofencePolyline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGeofenceType(MyConstants.GEOFENCE_TYPE_POLYLINE);
            }
        });

        // A non-zero id means edit mode; the Realm lookup takes a list, so the single id is
        // wrapped in one.
        geofenceId = getIntent().getIntExtra(MyConstants.INTENT_EXTRA_GEOFENCE_ID, 0);
        if (geofenceId != 0) {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(geofenceId);
            for (GeofenceResponse geofence : RealmManager.getInstance().getListOfActivatedGeofenceResponse(ids)) {
                // This runs before the map exists, so it only fills the fields; onMapReady later
                // moves the camera and draws them.
                showGeofence(geofence);
            }
        } else {
            // For a new geofence, the phone's position arrives later in singleLocationUpdate,
            // which may come before or after onMapReady; both orders are handled.
            new GetCurrentLocation(this, this).getSingleLocation();
        }

        mMapView = findViewById(R.id.mapView_geofence);
        // MapView needs the activity's lifecycle calls forwarded, starting with onCreate here; the
        // overrides below forward the rest.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap moves the circle's centre, but adds a vertex to the other shapes; vertices
                // are only cleared by choosing a shape again.
                if (MyConstants.GEOFENCE_TYPE_CIRCLE.equals(geofenceType)) {
                    center = latLng;
                } else {
                    points.add(latLng);
                }
                drawGeofence();
            }
        });
        // The camera goes to the centre, or to the first vertex of an edited polygon or polyline;
        // a new geofence whose fix has not arrived keeps the default camera.
        if (center != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
        } else if (!points.isEmpty()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 15));
        }
        drawGeofence();
    }

    /**
     * The phone's location becomes the centre unless one was set already.
     */
    @Override
    public void singleLocationUpdate(Location location) {
        // A centre already set by a stored geofence, a tap or a search is not moved by a late fix.
        // For a polygon or polyline the centre is stored but unused, and the circle button keeps
        // it.
        if (center == null) {
            center = new LatLng(location.getLatitude(), location.getLongitude());
            // If the fix arrives before onMapReady, onMapReady moves the camera instead.
            if (mMap != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
            }
            drawGeofence();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy forward to the MapView before the activity's own call, the
        // reverse of the order used for start and resume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Looks the typed place up; a circle is centred there and the map moves to it.
     */
    void searchPlaces() {
        String place = searchText.getText().toString().trim();
        if (place.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_enter_place), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The Geocoder is asked for at most one match and answers synchronously; an
            // IOException falls through to the not-found toast.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(place, 1);
            if (addresses != null && !addresses.isEmpty()) {
                LatLng found = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                // For a polygon or polyline only the camera moves; the place does not become a
                // vertex.
                if (MyConstants.GEOFENCE_TYPE_CIRCLE.equals(geofenceType)) {
                    center = found;
                }
                if (mMap != null) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(found, 15));
                }
                drawGeofence();
                // This return skips the not-found toast, which every other path reaches.
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, getString(R.string.toast_place_not_found), Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates or updates the geofence on the server, stores the answer and tells the map
     * (CREATE_GEOFENCE_EVENT), then closes.
     */
    void submitGeofence() {
        String name = nameText.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_enter_geofence_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // getArea gives null until the shape is complete.
        String area = getArea();
        if (area == null) {
            Toast.makeText(this, getString(R.string.toast_draw_geofence_first), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mSessionManager.isInternetAvailable()) {
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the user cannot submit again until a callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_please_wait_));
        progressDialog.show();

        GeofenceResponse geofence = new GeofenceResponse(name, geofenceType, area);
        RequestInterface client = RetrofitGenerator.createWithAuthentication(RequestInterface.class,
                mSessionManager.getUsername(), mSessionManager.getPassword());
        // geofenceId 0 creates a geofence; any other id updates that geofence.
        Call<GeofenceResponse> call = geofenceId == 0 ? client.createGeofence(geofence) : client.updateGeofence(geofenceId, geofence);
        call.enqueue(new Callback<GeofenceResponse>() {
            @Override
            public void onResponse(Call<GeofenceResponse> call, Response<GeofenceResponse> response) {
                // The callback can arrive after the activity is destroyed; in that case dismissing
                // is skipped.
                if (progressDialog.isShowing() && !isDestroyed()) {
                    progressDialog.dismiss();
                }
                // Only a 200 with a body counts as saved, and Realm is written from the server's
                // reply rather than from the local request object.
                if (response.code() == 200 && response.body() != null) {
                    final GeofenceResponse saved = response.body();
                    // try-with-resources closes this Realm instance once the transaction ends.
                    try (Realm realm = Realm.getDefaultInstance()) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.insertOrUpdate(new GeofenceRealm(saved));
                            }
                        });
                    }
                    ArrayList<GeofenceResponse> list = new ArrayList<>();
                    list.add(saved);
                    // Create and update both post a one-item list tagged CREATE_GEOFENCE_EVENT.
                    EventBus.getDefault().post(new CheckGeofenceEvent(list, MyConstants.CREATE_GEOFENCE_EVENT));
                    Toast.makeText(BoltGeofenceMapActivity.this, getString(R.string.toast_geofence_saved), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (response.code() == 401) {
                    // A 401 means the stored username and password were refused, so the user is
                    // logged out.
                    BoltCommonMethods.logoutUnauthorizedUser(BoltGeofenceMapActivity.this);
                } else {
                    Toast.makeText(BoltGeofenceMapActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GeofenceResponse> call, Throwable t) {
                if (progressDialog.isShowing() && !isDestroyed()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(BoltGeofenceMapActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A new shape starts without points; the circle keeps its centre.
     */
    private void setGeofenceType(String type) {
        geofenceType = type;
        // Switching shape drops all vertices, even between polygon and polyline.
        points.clear();
        seekBar.setVisibility(MyConstants.GEOFENCE_TYPE_CIRCLE.equals(type) ? View.VISIBLE : View.GONE);
        menuMultipleActions.collapse();
        drawGeofence();
    }

    private void showGeofence(GeofenceResponse geofence) {
        nameText.setText(geofence.getName());
        // A missing type falls back to circle.
        geofenceType = geofence.getType() != null ? geofence.getType() : MyConstants.GEOFENCE_TYPE_CIRCLE;
        seekBar.setVisibility(MyConstants.GEOFENCE_TYPE_CIRCLE.equals(geofenceType) ? View.VISIBLE : View.GONE);
        String area = geofence.getArea();
        // Everything from the first '(' on loses its brackets and is split at commas: "CIRCLE
        // (18.5 73.8, 300)" gives "18.5 73.8" and " 300", and "POLYGON ((1 2, 3 4, 5 6, 1 2))"
        // gives four "lat lon" pairs.
        String[] parts = area.substring(area.indexOf('(')).replace("(", "").replace(")", "").split(",");
        if (MyConstants.GEOFENCE_TYPE_CIRCLE.equals(geofenceType)) {
            // Each pair is split on runs of whitespace, with latitude first, the same order
            // getArea writes.
            String[] latLon = parts[0].trim().split("\\s+");
            center = new LatLng(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
            // A radius of 300 sets progress 250; the cast drops any fraction, and the seek bar
            // keeps the progress within its range.
            seekBar.setProgress((int) Double.parseDouble(parts[1].trim()) - MIN_RADIUS);
        } else {
            for (String part : parts) {
                String[] latLon = part.trim().split("\\s+");
                points.add(new LatLng(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])));
            }
            // A polygon's ring ends on its first point; it is closed again when saved.
            if (MyConstants.GEOFENCE_TYPE_POLYGON.equals(geofenceType) && points.size() > 1 && points.get(0).equals(points.get(points.size() - 1))) {
                // For example, "1 2, 3 4, 5 6, 1 2" becomes three vertices, so getArea does not
                // close the ring twice.
                points.remove(points.size() - 1);
            }
        }
    }

    /**
     * The area of the drawn shape, or null while a circle has no centre, a polygon fewer than
     * three points or a polyline fewer than two.
     */
    private String getArea() {
        if (MyConstants.GEOFENCE_TYPE_CIRCLE.equals(geofenceType)) {
            if (center == null) {
                return null;
            }
            // Progress 150 writes a radius of 200, for example "CIRCLE (18.5 73.8, 200)".
            return "CIRCLE (" + center.latitude + " " + center.longitude + ", " + (seekBar.getProgress() + MIN_RADIUS) + ")";
        }
        boolean polygon = MyConstants.GEOFENCE_TYPE_POLYGON.equals(geofenceType);
        if (points.size() < (polygon ? 3 : 2)) {
            return null;
        }
        StringBuilder area = new StringBuilder(polygon ? "POLYGON ((" : "LINESTRING (");
        for (LatLng point : points) {
            area.append(point.latitude).append(" ").append(point.longitude).append(", ");
        }
        if (polygon) {
            // The ring closes on the first vertex: vertices A, B, C give "POLYGON ((A, B, C, A))".
            area.append(points.get(0).latitude).append(" ").append(points.get(0).longitude).append("))");
        } else {
            // Removes the trailing ", " that the loop leaves: vertices A, B give "LINESTRING (A,
            // B)".
            area.setLength(area.length() - 2);
            area.append(")");
        }
        return area.toString();
    }

    private void drawGeofence() {
        if (mMap == null) {
            return;
        }
        // Clears every marker and shape, so each call draws only the current state.
        mMap.clear();
        int stroke = getResources().getColor(R.color.colorPrimary);
        // The fill is the primary colour at alpha 60 of 255, so the map shows through it.
        int fill = Color.argb(60, Color.red(stroke), Color.green(stroke), Color.blue(stroke));
        if (MyConstants.GEOFENCE_TYPE_CIRCLE.equals(geofenceType)) {
            if (center != null) {
                mMap.addMarker(new MarkerOptions().position(center));
                mMap.addCircle(new CircleOptions().center(center).radius(seekBar.getProgress() + MIN_RADIUS)
                        .strokeColor(stroke).strokeWidth(4).fillColor(fill));
            }
        } else if (MyConstants.GEOFENCE_TYPE_POLYGON.equals(geofenceType) && points.size() >= 3) {
            mMap.addPolygon(new PolygonOptions().addAll(points).strokeColor(stroke).strokeWidth(4).fillColor(fill));
        } else if (points.size() >= 2) {
            mMap.addPolyline(new PolylineOptions().addAll(points).color(stroke).width(6));
        } else {
            // With one vertex or none, only markers are shown.
            for (LatLng point : points) {
                mMap.addMarker(new MarkerOptions().position(point));
            }
        }
    }
}
