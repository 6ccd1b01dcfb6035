/*
 * Plays back a vehicle's recorded route for one report row, or shows the place of a single stop.
 * onCreate reads the row from the intent and, for trips and summaries, starts the position
 * request. onMapReady and setPositions can finish in either order, so both call drawRoute, which
 * draws only once both the map and the positions are present. Playback is a Handler loop in which
 * playNext advances through showPosition and reposts itself until the last position. Whether
 * playback is running is kept in the play button's tag, which onEvent sets from the start and stop
 * events posted on EventBus.
 */
package app.telvarix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.CommonMethods;
import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.PositionResponse;
import app.telvarix.eventBus.PlaybackUpdateEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.helper.MarkerCluster;
import app.telvarix.helper.MarkerClusterRenderer;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.realmModels.DevicesRealm;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One report row on the map. A stop (reportType 0) shows its place. A trip (1) or a day's summary
 * (2) loads the vehicle's positions between the start and end time and plays them back: the seek
 * bar, speed, distance so far, time and date follow the played position, and the places where the
 * vehicle stood are clustered stop markers. Everything but the drawing works without a map.
 */
public class BoltReportMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Time between two played positions at 1x, in milliseconds.
     */
    private static final long PLAYBACK_INTERVAL = 1000;

    LinearLayout replayLayout;
    TextView speedText;
    AppCompatImageView pauseReplay;
    TextView forwardSpeedText;
    FloatingActionsMenu floatingActionsMenu;
    SeekBar seekBar;
    TextView vehicleName;
    TextView totalDistanceText;
    TextView currentDistanceText;
    TextView currentTimeText;
    TextView currentDateText;

    private MapView mMapView;
    private GoogleMap mMap;
    private Marker vehicleMarker;
    private ClusterManager<MarkerCluster> clusterManager;
    private SessionManager mSessionManager;

    private int reportType;
    private int deviceId;
    private String startAddress;
    private String endAddress;
    private String startTime;
    private String endTime;
    private double startLat;
    private double startLng;

    /**
     * setPositions replaces this list as a whole and sizes distances to match in the same method,
     * so the two stay index-aligned.
     */
    private List<PositionResponse> positions = new ArrayList<>();
    /**
     * Metres driven from the first position to each position.
     */
    private double[] distances = new double[0];
    /**
     * Index of the shown position. Only showPosition writes it, and it starts at 0.
     */
    private int currentIndex;
    /**
     * Playback speed: 1x, 2x, 4x or 8x.
     */
    private int speedStep = 1;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper and
     * playNext can touch the views.
     */
    private final Handler handler = new Handler();
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            // The check stops one short of the end because each step shows currentIndex + 1. With
            // 5 positions, the last step shows index 4 and the next run ends playback.
            if (currentIndex < positions.size() - 1) {
                showPosition(currentIndex + 1);
                // The delay shrinks with speed: 1000 ms at 1x, 500 at 2x, 250 at 4x and 125 at 8x.
                handler.postDelayed(this, PLAYBACK_INTERVAL / speedStep);
            } else {
                stopPlayback();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_report_map);
        ButterKnife.bind(this);
        mSessionManager = SessionManager.getInstance(this);

        // The extras the report adapters send; times are "yyyy-MM-dd HH:mm:ss" in the phone's zone.
        Intent intent = getIntent();
        // Missing extras fall back to a stop report, device 0 and coordinates 0,0.
        reportType = intent.getIntExtra(MyConstants.INTENT_EXTRA_REPORT_TYPE, MyConstants.BOLT_REPORT_STOP);
        deviceId = intent.getIntExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, 0);
        startAddress = intent.getStringExtra(MyConstants.INTENT_EXTRA_START_ADDRESS);
        endAddress = intent.getStringExtra(MyConstants.INTENT_EXTRA_END_ADDRESS);
        startTime = intent.getStringExtra(MyConstants.INTENT_EXTRA_START_TIME);
        endTime = intent.getStringExtra(MyConstants.INTENT_EXTRA_END_TIME);
        startLat = intent.getDoubleExtra(MyConstants.INTENT_EXTRA_START_LAT, 0);
        startLng = intent.getDoubleExtra(MyConstants.INTENT_EXTRA_START_LNG, 0);

        DevicesRealm device = RealmManager.getInstance().getParticularDeviceData(deviceId);
        if (device != null) {
            vehicleName.setText(device.getName());
        }
        forwardSpeedText.setText(getString(R.string.text_report_forward_speed, speedStep));
        // The button's tag is the playback state that onClickPlayReport, onClickForward and
        // onPause read.
        pauseReplay.setTag(MyConstants.TAG_STOPPED);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move playback. The progress that showPosition sets comes back
                // with fromUser false, so it does not loop. The size check ignores drags before
                // any positions arrive.
                if (fromUser && progress < positions.size()) {
                    showPosition(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        View trafficButton = findViewById(R.id.fab_trafficReportMap);
        trafficButton.setTag(MyConstants.TAG_TRAFFIC_OFF);
        trafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the current traffic state; each click flips it and applies the new
                // state to the map if the map is ready.
                boolean on = MyConstants.TAG_TRAFFIC_OFF.equals(view.getTag());
                view.setTag(on ? MyConstants.TAG_TRAFFIC_ON : MyConstants.TAG_TRAFFIC_OFF);
                if (mMap != null) {
                    mMap.setTrafficEnabled(on);
                }
                floatingActionsMenu.collapse();
            }
        });
        View stopMarkersButton = findViewById(R.id.fab_stopMarkersReportMap);
        stopMarkersButton.setTag(MyConstants.TAG_SHOWING);
        stopMarkersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show is true when the markers were hidden, so each click toggles them. The items
                // are cleared first so that showing them again does not add duplicates.
                boolean show = MyConstants.TAG_HIDDEN.equals(view.getTag());
                view.setTag(show ? MyConstants.TAG_SHOWING : MyConstants.TAG_HIDDEN);
                if (clusterManager != null) {
                    clusterManager.clearItems();
                    if (show) {
                        clusterManager.addItems(getStopItems());
                    }
                    // cluster() is needed for the item change to reach the map.
                    clusterManager.cluster();
                }
                floatingActionsMenu.collapse();
            }
        });

        mMapView = findViewById(R.id.mapView_report);
        // The MapView needs every lifecycle call forwarded, starting with onCreate here and
        // continuing in the overrides below.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        // A stop never loads positions, so the playback controls are hidden and positions stays
        // empty.
        if (reportType == MyConstants.BOLT_REPORT_STOP) {
            // A stop has no route to play, only its place.
            replayLayout.setVisibility(View.GONE);
        } else {
            getPositions();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        clusterManager = new ClusterManager<>(this, mMap);
        clusterManager.setRenderer(new MarkerClusterRenderer(this, mMap, clusterManager));
        // Re-clusters the stop markers whenever the camera settles after a zoom or pan.
        mMap.setOnCameraIdleListener(clusterManager);
        if (reportType == MyConstants.BOLT_REPORT_STOP) {
            LatLng place = new LatLng(startLat, startLng);
            mMap.addMarker(new MarkerOptions().position(place).title(startAddress));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
        } else {
            drawRoute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The events only update the button between onStart and onStop.
        EventBus.getDefault().register(this);
        mMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Playback is stopped here, before onStop unregisters, so that the stop event still
        // reaches onEvent and no step runs while the activity is in the background.
        if (MyConstants.TAG_PLAYING.equals(pauseReplay.getTag())) {
            stopPlayback();
        }
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending step so that playNext does not run after the activity is gone.
        handler.removeCallbacks(playNext);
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
     * Plays from the shown position (from the start again after the end), or pauses.
     */
    void onClickPlayReport() {
        if (MyConstants.TAG_PLAYING.equals(pauseReplay.getTag())) {
            stopPlayback();
            return;
        }
        if (positions.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_no_positions_to_play), Toast.LENGTH_SHORT).show();
            return;
        }
        // At the last position a new play starts over from index 0. Otherwise it continues from
        // the shown position, for example after a seek.
        if (currentIndex >= positions.size() - 1) {
            showPosition(0);
        }
        // The start event sets the playing tag through onEvent, and the first step follows after
        // one interval.
        EventBus.getDefault().post(new PlaybackUpdateEvent(MyConstants.EVENT_TYPE_UPDATE_PLAYBACK_START));
        handler.postDelayed(playNext, PLAYBACK_INTERVAL / speedStep);
    }

    /**
     * Steps the speed 1x, 2x, 4x, 8x and back to 1x; a running playback goes on at the new speed.
     */
    void onClickForward() {
        // Doubles the speed up to 8 and then wraps: 1, 2, 4, 8, then 1 again.
        speedStep = speedStep >= 8 ? 1 : speedStep * 2;
        forwardSpeedText.setText(getString(R.string.text_report_forward_speed, speedStep));
        if (MyConstants.TAG_PLAYING.equals(pauseReplay.getTag())) {
            // The pending step is reposted so that the new delay applies now and not after the
            // old, longer one.
            handler.removeCallbacks(playNext);
            handler.postDelayed(playNext, PLAYBACK_INTERVAL / speedStep);
        }
    }

    /**
     * ThreadMode.MAIN runs this on the main thread; events posted from the main thread, as they
     * are here, are delivered immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaybackUpdateEvent event) {
        if (event.getEvent() == MyConstants.EVENT_TYPE_UPDATE_PLAYBACK_START) {
            pauseReplay.setTag(MyConstants.TAG_PLAYING);
            pauseReplay.setImageResource(R.drawable.ic_pause_report);
        } else if (event.getEvent() == MyConstants.EVENT_TYPE_UPDATE_PLAYBACK_STOP) {
            pauseReplay.setTag(MyConstants.TAG_STOPPED);
            pauseReplay.setImageResource(R.drawable.ic_play_report);
        }
    }

    private void stopPlayback() {
        handler.removeCallbacks(playNext);
        EventBus.getDefault().post(new PlaybackUpdateEvent(MyConstants.EVENT_TYPE_UPDATE_PLAYBACK_STOP));
    }

    /**
     * Loads the vehicle's positions from the start to the end time of the row.
     */
    private void getPositions() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_please_wait_));
        progressDialog.show();
        RequestInterface client = RetrofitGenerator.createWithAuthentication(RequestInterface.class,
                mSessionManager.getUsername(), mSessionManager.getPassword());
        client.getRoutePositions(deviceId, toServerTime(startTime), toServerTime(endTime)).enqueue(new Callback<List<PositionResponse>>() {
            @Override
            public void onResponse(Call<List<PositionResponse>> call, Response<List<PositionResponse>> response) {
                // The dialog is dismissed only while the activity is still alive, because the
                // reply can arrive after it has been destroyed.
                if (progressDialog.isShowing() && !isDestroyed()) {
                    progressDialog.dismiss();
                }
                // A 200 reply with a null body falls through to the failure toast.
                if (response.code() == 200 && response.body() != null) {
                    setPositions(response.body());
                } else if (response.code() == 401) {
                    BoltCommonMethods.logoutUnauthorizedUser(BoltReportMapActivity.this);
                } else {
                    Toast.makeText(BoltReportMapActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<PositionResponse>> call, Throwable t) {
                if (progressDialog.isShowing() && !isDestroyed()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(BoltReportMapActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setPositions(List<PositionResponse> list) {
        positions = list;
        distances = new double[list.size()];
        float[] result = new float[1];
        // Distances accumulate leg by leg in metres, and index 0 stays 0 from the new array. For
        // example, legs of 100 m and 250 m give 0, 100 and 350, for a total of 0.35 km.
        for (int i = 1; i < list.size(); i++) {
            Location.distanceBetween(list.get(i - 1).getLatitude(), list.get(i - 1).getLongitude(),
                    list.get(i).getLatitude(), list.get(i).getLongitude(), result);
            distances[i] = distances[i - 1] + result[0];
        }
        // There is one seek step per position, so progress equals the position index. The maximum
        // is size - 1, or 0 for an empty list.
        seekBar.setMax(Math.max(list.size() - 1, 0));
        totalDistanceText.setText(getString(R.string.text_report_total_distance, list.isEmpty() ? 0 : distances[list.size() - 1] / 1000.0));
        if (!list.isEmpty()) {
            // Sets currentIndex to 0 before drawRoute places the vehicle there.
            showPosition(0);
        }
        drawRoute();
    }

    /**
     * Shows the position at this index: on the seek bar, in the texts and, with a map, as the
     * vehicle marker.
     */
    private void showPosition(int index) {
        // index must lie within positions; the callers check it against the list size or the
        // playback bounds.
        currentIndex = index;
        PositionResponse position = positions.get(index);
        seekBar.setProgress(index);
        // Position speed is in knots and is shown converted to km/h.
        speedText.setText(getString(R.string.text_report_speed, BoltCommonMethods.convertKnotsToKmph(position.getSpeed())));
        currentDistanceText.setText(getString(R.string.text_report_current_distance, distances[index] / 1000.0));
        // fixTime is parsed with the millisecond pattern, and the same instant feeds both the time
        // text and the date text.
        long time = BoltCommonMethods.getUnix(position.getFixTime(), MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS);
        currentTimeText.setText(BoltCommonMethods.convertDate(time, MyConstants.DEFAULT_TIME_FORMAT_AM_PM, false));
        currentDateText.setText(BoltCommonMethods.convertDate(time, MyConstants.DEFAULT_FULL_MONTH_NAME_DATE_FORMAT, false));
        // Until drawRoute creates the marker, only the texts and the seek bar change.
        if (vehicleMarker != null) {
            LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());
            vehicleMarker.setPosition(latLng);
            vehicleMarker.setRotation((float) position.getCourse());
            mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Draws the route with its start and end addresses, the vehicle and the stop markers once both
     * the map and the positions are there.
     */
    private void drawRoute() {
        // Returns until both the map and a non-empty position list exist, so exactly one of the
        // two callers does the drawing.
        if (mMap == null || positions.isEmpty()) {
            return;
        }
        PolylineOptions route = new PolylineOptions().width(6).color(getResources().getColor(R.color.colorPrimary));
        for (PositionResponse position : positions) {
            route.add(new LatLng(position.getLatitude(), position.getLongitude()));
        }
        mMap.addPolyline(route);
        PositionResponse first = positions.get(0);
        PositionResponse last = positions.get(positions.size() - 1);
        mMap.addMarker(new MarkerOptions().position(new LatLng(first.getLatitude(), first.getLongitude())).title(startAddress));
        mMap.addMarker(new MarkerOptions().position(new LatLng(last.getLatitude(), last.getLongitude())).title(endAddress));
        // The vehicle starts at the shown position, which is 0 unless a seek moved it before the
        // map was ready.
        PositionResponse current = positions.get(currentIndex);
        LatLng latLng = new LatLng(current.getLatitude(), current.getLongitude());
        // flat(true) keeps the marker on the map plane, so the rotation that showPosition sets
        // turns it with the course.
        vehicleMarker = mMap.addMarker(new MarkerOptions().position(latLng).flat(true));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        // Adds the stop markers and clusters them at once, so they appear without waiting for a
        // camera move.
        clusterManager.addItems(getStopItems());
        clusterManager.cluster();
    }

    /**
     * One marker for each run of positions at speed 0, labelled with the minutes stood there.
     */
    private List<MarkerCluster> getStopItems() {
        List<MarkerCluster> items = new ArrayList<>();
        int i = 0;
        // Each pass takes the run that starts at i, and j walks forward while position i and each
        // next position have speed 0. A run of two or more such positions becomes one marker at
        // its first position; a lone stopped point or a moving one gives none. For speeds 0, 0, 0,
        // 5, the first pass gives j = 2 and one marker, and the next pass starts at 3, finds
        // nothing and ends the loop.
        while (i < positions.size()) {
            int j = i;
            while (positions.get(i).getSpeed() == 0 && j + 1 < positions.size() && positions.get(j + 1).getSpeed() == 0) {
                j++;
            }
            if (j > i) {
                // Minutes from the first to the last point of the run, truncated; 150000 ms gives
                // 2.
                long minutes = (BoltCommonMethods.getUnix(positions.get(j).getFixTime(), MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS)
                        - BoltCommonMethods.getUnix(positions.get(i).getFixTime(), MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS)) / 60000;
                items.add(new MarkerCluster(new LatLng(positions.get(i).getLatitude(), positions.get(i).getLongitude()),
                        getString(R.string.text_report_stopped_minutes, minutes),
                        CommonMethods.convertDrawableToBitmap(getResources().getDrawable(R.drawable.ic_idle_marker_cluster_report)), minutes));
            }
            // Continuing after j means no position belongs to two runs.
            i = j + 1;
        }
        return items;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the phone's zone to the server's ISO 8601 in UTC.
     */
    private String toServerTime(String time) {
        try {
            // SimpleDateFormat parses in the phone's default time zone, which is the zone the
            // row's times are given in.
            long millis = new SimpleDateFormat(MyConstants.DEFAULT_24_HR_DATE_TIME_FORMAT, Locale.ENGLISH).parse(time).getTime();
            return BoltCommonMethods.convertDate(millis, "yyyy-MM-dd'T'HH:mm:ss'Z'", true);
        } catch (Exception e) {
            // On any exception while parsing or formatting, the string is sent on unchanged.
            return time;
        }
    }
}
