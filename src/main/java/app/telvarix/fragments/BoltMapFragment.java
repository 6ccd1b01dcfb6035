/*
 * Shows the vehicles of the saved selection on a Google map, with a bottom sheet for one shown
 * vehicle and a replay of its recent positions. setUpMap reads the selection from SessionManager
 * and picks the shown vehicle through showVehicle, which clears the track and fetches the last 24
 * hours of positions by Retrofit. Socket events received through EventBus between onStart and
 * onStop append new positions and redraw the markers and the sheet. selectedIds, shownDeviceId and
 * track are shared by drawing, the sheet statistics and playback, which steps playbackIndex on a
 * main-thread Handler. The MapView is passed the fragment's lifecycle calls, and drawing waits for
 * onMapReady.
 */
package app.telvarix.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.TimeDifference;
import app.telvarix.activity.BoltFuelActivity;
import app.telvarix.activity.BoltMainActivity;
import app.telvarix.boltPojos.BoltFuelPojo;
import app.telvarix.boltPojos.GeofenceResponse;
import app.telvarix.boltPojos.PositionResponse;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.eventBus.SetUpMapEvent;
import app.telvarix.eventBus.ShowLoaderEvent;
import app.telvarix.eventBus.SocketToTracker;
import app.telvarix.eventBus.UpdateBottomSheetEvent;
import app.telvarix.eventBus.VehicleListUpdateEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.interfaces.VehicleListAddressDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.mapCluster.TrackerMarkerCluster;
import app.telvarix.mapCluster.TrackerMarkerClusterRenderer;
import app.telvarix.networks.GetAddressForVehicleList;
import app.telvarix.networks.GetSingleDevPosCombinedTask;
import app.telvarix.networks.SocketConnection;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map tab: the vehicles selected in the list on a MapView, a bottom sheet for one of them, the
 * loading strip, the socket-disconnection text and a playback of the shown vehicle's positions of
 * the last 24 hours. Everything but the drawing works without a GoogleMap.
 */
public class BoltMapFragment extends Fragment implements OnMapReadyCallback, VehicleListAddressDelegate {

    LinearLayout loadingDetails;
    TextView socketDisconnectionText;
    TextView fetchingDetailsText;
    FloatingActionsMenu menuMultipleActionSingleVehicle;
    FloatingActionsMenu menuMultipleActionMultipleVehicle;
    ProgressBar progressBar;
    TextView bottom_txt_address;
    TextView bottom_txt_odometer_kilometres;
    TextView bottom_txt_speed_value;
    TextView bottom_txt_fuel_litres;
    TextView vehicleLastUpdateTime;
    RecyclerView bottom_sheet_top_recycler;
    LinearLayout bottom_sheet;
    TextView bottom_sheet_max_speed;
    TextView bottom_sheet_avg_speed;
    TextView bottom_sheet_idle_time;
    TextView bottomSheetIdleTimeLabel;
    TextView bottomSheetMaxAvgSpeedLabel;
    TextView bottom_sheet_totalDistance;
    TextView speedText;
    AppCompatImageView pauseReplay;
    TextView forwardSpeedText;
    SeekBar seekBar;
    LinearLayout playbackLayout;
    TextView playbackTime;
    TextView playbackDate;
    TextView playbackName;
    TextView playbackTotalDistance;
    TextView playbackCurrentDistance;
    TextView playbackStopCount;

    private Context mContext;
    private SessionManager mSessionManager;
    private Unbinder unbinder;
    private MapView mapView;
    private GoogleMap googleMap;
    private ClusterManager<TrackerMarkerCluster> clusterManager;
    private SelectedVehicleAdapter selectedVehicleAdapter;
    /**
     * Copy of the saved selection in its stored order, refilled by each setUpMap; its first id is
     * the default shown vehicle and its order is the order of the names in the sheet's top list.
     */
    private final ArrayList<Integer> selectedIds = new ArrayList<>();

    /**
     * The vehicle whose details fill the bottom sheet, 0 when none, and its positions: the last
     * 24 hours, then those received while it stays shown.
     */
    private int shownDeviceId = 0;
    /**
     * Positions are kept in arrival order; distances, stop count, speed statistics and the seek
     * range all index into it, so it is cleared whenever the shown vehicle changes.
     */
    private final ArrayList<PositionResponse> track = new ArrayList<>();

    /**
     * Runs on the main thread so playback steps and the refresh posted by getResult can touch
     * views.
     */
    private final Handler playbackHandler = new Handler(Looper.getMainLooper());
    private int playbackIndex = 0;
    /**
     * Playback speed multiplier, cycled through 1, 2, 4 and 8; each step waits 1000 / factor ms,
     * e.g. 250 ms at 4x.
     */
    private int playbackFactor = 1;
    /**
     * One playback step: moves to the next point, draws it and reschedules itself; at the last
     * point it pauses instead and leaves the index there, so the next play restarts from 0.
     */
    private final Runnable playbackStep = new Runnable() {
        @Override
        public void run() {
            // The last index is track.size() - 1; with an empty track this is -1, so the step
            // pauses at once.
            if (playbackIndex < track.size() - 1) {
                playbackIndex++;
                showPlaybackPoint();
                playbackHandler.postDelayed(this, 1000 / playbackFactor);
            } else {
                pausePlayback();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the map, the adapters and the network tasks, all of which run after onAttach.
        mContext = context;
        mSessionManager = SessionManager.getInstance(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bolt_map, container, false);
        unbinder = ButterKnife.bind(this, view);
        mapView = view.findViewById(R.id.mapView_main);
        // The MapView needs the same lifecycle calls as the fragment, starting with onCreate and
        // the saved state before getMapAsync.
        mapView.onCreate(savedInstanceState);
        // onMapReady comes later; until then drawMarkers and moveCamera return early, so setUpMap
        // below fills the list and sheet without drawing.
        mapView.getMapAsync(this);

        selectedVehicleAdapter = new SelectedVehicleAdapter();
        bottom_sheet_top_recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        bottom_sheet_top_recycler.setAdapter(selectedVehicleAdapter);
        bottomSheetMaxAvgSpeedLabel.setText(getString(R.string.map_label_max_avg_speed));
        bottomSheetIdleTimeLabel.setText(getString(R.string.map_label_idle_time));
        // The tag holds the play state that onClickPlayReport and pausePlayback read; it starts as
        // stopped.
        pauseReplay.setTag(MyConstants.TAG_STOPPED);
        forwardSpeedText.setText(getString(R.string.map_text_playback_factor, playbackFactor));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move playback; setProgress from showPlaybackPoint comes back
                // with fromUser false and is ignored. The bound check keeps a progress beyond the
                // current track from indexing past its end.
                if (fromUser && progress < track.size()) {
                    playbackIndex = progress;
                    showPlaybackPoint();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.fab_centreSingleVehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons collapse their menu and frame the selection; moveCamera picks zoom
                // 15 for one vehicle and fitted bounds for several.
                menuMultipleActionSingleVehicle.collapse();
                moveCamera();
            }
        });
        view.findViewById(R.id.fab_showAllVehicles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuMultipleActionMultipleVehicle.collapse();
                moveCamera();
            }
        });
        // A refresh started before this view existed has already posted its ShowLoaderEvent.
        showLoader(mSessionManager.isDeviceTaskRunning());
        // Runs after all widgets and the adapter are set, since it fills the list, the menus and
        // the sheet.
        setUpMap();
        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The cluster manager is tied to this map and receives its camera-idle and marker-tap
        // callbacks, so clusters regroup when the camera settles.
        clusterManager = new ClusterManager<>(mContext, map);
        clusterManager.setRenderer(new TrackerMarkerClusterRenderer(mContext, map, clusterManager));
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        // drawMarkers sets this flag back to false once it has cleared the map, so the true value
        // lasts only until the draw just below.
        BoltMainActivity.shouldClearMap = true;
        drawMarkers();
        moveCamera();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        // The check is needed because onStart runs again after each onStop, and EventBus throws
        // when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Events stop while the fragment is not started, and playback is paused so the Handler
        // posts no further steps.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        pausePlayback();
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The MapView goes with the view; a new view brings a new MapView in onCreateView.
        mapView.onDestroy();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * A vehicle tapped in the list: the selection is read again and the map redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetUpMapEvent(SetUpMapEvent event) {
        setUpMap();
    }

    /**
     * Type 0 shows the disconnection text. Other types refresh what they name when it touches the
     * selection; a position of the shown vehicle is added to its track.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketToTracker(SocketToTracker event) {
        if (event.getUpdateType() == SocketToTracker.SHOW_DISCONNECTION_TEXT) {
            socketDisconnectionText.setVisibility(View.VISIBLE);
            return;
        }
        // Any other event means the socket is delivering again, so the text is hidden even when no
        // selected vehicle changed.
        socketDisconnectionText.setVisibility(View.GONE);
        // Without ids there is nothing to match against the selection.
        if (event.getChangedIds() == null) {
            return;
        }
        boolean touchesSelection = false;
        // The redraw below happens once per event, however many selected ids changed.
        for (Integer id : event.getChangedIds()) {
            if (selectedIds.contains(id)) {
                touchesSelection = true;
            }
        }
        if (touchesSelection) {
            // addTrackPoint reads the newest stored position of the shown vehicle, so it runs
            // before the sheet recomputes its statistics from the track.
            if (event.isPositionUpdate() && event.getChangedIds().contains(shownDeviceId)) {
                addTrackPoint();
            }
            drawMarkers();
            updateBottomSheet();
            selectedVehicleAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLoaderEvent(ShowLoaderEvent event) {
        // The loading strip appears when a vehicle refresh starts; the matching list update event
        // hides it again.
        showLoader(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleListUpdateEvent(VehicleListUpdateEvent event) {
        showLoader(false);
    }

    /**
     * Posted when a fuel entry is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBottomSheetEvent(UpdateBottomSheetEvent event) {
        updateBottomSheet();
    }

    public void showLoader(boolean show) {
        // When the strip view is absent, as before onCreateView, the call does nothing.
        if (loadingDetails != null) {
            loadingDetails.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads the saved selection, starts a new track when the shown vehicle changes, asks for a
     * quick refresh and a street address of a single selected vehicle and redraws.
     */
    public void setUpMap() {
        // The shown vehicle is kept while it is still selected; otherwise the first selected id,
        // or 0 for an empty selection, becomes shown and its track restarts. E.g. selection [7, 3]
        // with 3 shown keeps 3; selection [5] switches to 5.
        selectedIds.clear();
        selectedIds.addAll(mSessionManager.getSelectedDeviceIdList());
        int firstId = selectedIds.isEmpty() ? 0 : selectedIds.get(0);
        if (!selectedIds.contains(shownDeviceId)) {
            showVehicle(firstId);
        }
        // Only a single selection gets the quick position refresh and the address lookup; position
        // 0 is passed to the lookup, and getResult does not use the position it gets back.
        if (selectedIds.size() == 1) {
            new GetSingleDevPosCombinedTask(mContext, firstId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetAddressForVehicleList(mContext, RealmManager.getInstance().getTrackerByDeviceId(firstId), 0, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // One menu is for a single vehicle, the other for several; an empty selection hides both.
        menuMultipleActionSingleVehicle.setVisibility(selectedIds.size() == 1 ? View.VISIBLE : View.GONE);
        menuMultipleActionMultipleVehicle.setVisibility(selectedIds.size() > 1 ? View.VISIBLE : View.GONE);
        selectedVehicleAdapter.notifyDataSetChanged();
        drawMarkers();
        moveCamera();
        updateBottomSheet();
    }

    private void showVehicle(int deviceId) {
        // The old track is dropped and playback closed before the new route request, so points of
        // one vehicle are not replayed under another.
        shownDeviceId = deviceId;
        track.clear();
        stopPlayback();
        loadRoute(deviceId);
    }

    /**
     * The shown vehicle's positions of the last 24 hours start its track; live positions are
     * added to it as they come.
     */
    private void loadRoute(final int deviceId) {
        // 0 means no vehicle is shown, so there is no route to ask for.
        if (deviceId == 0) {
            return;
        }
        // Both ends use this ISO pattern; the window runs from now minus 86,400,000 ms (24 hours)
        // up to now.
        String isoFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        long now = System.currentTimeMillis();
        Call<List<PositionResponse>> call = RetrofitGenerator.createWithAuthentication(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword())
                .getRoutePositions(deviceId, BoltCommonMethods.convertDate(now - 24 * 60 * 60 * 1000L, isoFormat, true), BoltCommonMethods.convertDate(now, isoFormat, true));
        call.enqueue(new Callback<List<PositionResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<PositionResponse>> call, @NonNull Response<List<PositionResponse>> response) {
                // A reply for a vehicle no longer shown, or arriving after the fragment left its
                // activity, is dropped, since the track now belongs to another vehicle or the
                // views are gone.
                if (deviceId != shownDeviceId || !isAdded()) {
                    return;
                }
                // Only a 200 with a body replaces the track; otherwise any live points already
                // collected stay.
                if (response.code() == 200 && response.body() != null) {
                    track.clear();
                    track.addAll(response.body());
                }
                // The current stored position is appended after the history unless it repeats the
                // last history point, so the track ends at the newest known position.
                addTrackPoint();
                updateBottomSheet();
            }

            @Override
            public void onFailure(@NonNull Call<List<PositionResponse>> call, @NonNull Throwable t) {
                // On failure the track still gets the current stored position, so the sheet has at
                // least one point.
                if (deviceId == shownDeviceId && isAdded()) {
                    addTrackPoint();
                    updateBottomSheet();
                }
            }
        });
    }

    /**
     * The address lookup saved the shown vehicle's address; the sheet is refreshed after the save
     * has finished.
     */
    @Override
    public void getResult(int position) {
        // Posting defers the refresh to a later turn of the main thread, so the sheet reads the
        // address after the lookup has returned.
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    updateBottomSheet();
                }
            }
        });
    }

    private void addTrackPoint() {
        // With no shown vehicle or no stored position, the track is left as is.
        if (shownDeviceId == 0) {
            return;
        }
        PositionResponse position = RealmManager.getInstance().getParticularPositionInfo(shownDeviceId);
        if (position == null) {
            return;
        }
        // A point is skipped when the last one has the same id and coordinates, as when the
        // history already ends with the stored position or an event repeats it; the same id with
        // moved coordinates is appended.
        if (!track.isEmpty() && track.get(track.size() - 1).getId() == position.getId()
                && track.get(track.size() - 1).getLatitude() == position.getLatitude()
                && track.get(track.size() - 1).getLongitude() == position.getLongitude()) {
            return;
        }
        track.add(position);
    }

    /**
     * Draws the selection: one rotated marker for a single vehicle, cluster items through
     * TrackerMarkerClusterRenderer for several. Nothing is drawn before the map is handed over.
     */
    private void drawMarkers() {
        if (googleMap == null) {
            return;
        }
        BoltMainActivity.shouldClearMap = false;
        // Clearing also removes any route and marker drawn by showPlaybackPoint, so markers and
        // playback do not share the map.
        googleMap.clear();
        // Cluster items are rebuilt from scratch on each draw, so the current selection alone
        // decides what shows.
        clusterManager.clearItems();
        drawActivatedGeofences();
        for (Integer id : selectedIds) {
            TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(id);
            // Vehicles without stored tracker data are skipped rather than drawn at a default
            // position.
            if (trackerData == null) {
                continue;
            }
            LatLng latLng = new LatLng(trackerData.getLatitude(), trackerData.getLongitude());
            Bitmap bitmap = markerBitmap(trackerData);
            // With clustering switched off in the app settings every vehicle gets its own marker.
            if (selectedIds.size() == 1 || !mSessionManager.isMarkerClusterEnabled()) {
                googleMap.addMarker(new MarkerOptions().position(latLng).title(trackerData.getName())
                        .snippet(trackerData.getAddress()).rotation(trackerData.getCourse()).flat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            } else {
                clusterManager.addItem(new TrackerMarkerCluster(latLng, trackerData.getName(), trackerData.getAddress(), bitmap, trackerData));
            }
        }
        // Runs even when every marker was added directly, so the renderer redraws the cleared or
        // refilled item set.
        clusterManager.cluster();
    }

    /**
     * Draws the geofences switched on in the app settings (show/hide geofences); their areas read
     * "CIRCLE (lat lon, radius)", "POLYGON ((lat lon, ...))" or "LINESTRING (lat lon, ...)".
     */
    private void drawActivatedGeofences() {
        // All geofence shapes share the app's primary colour as stroke.
        int stroke = getResources().getColor(R.color.colorPrimary);
        for (GeofenceResponse geofence : RealmManager.getInstance().getListOfActivatedGeofenceResponse(mSessionManager.getActivatedGeofenceIdList())) {
            String area = geofence.getArea();
            // Areas without a '(' hold no coordinates and are skipped.
            if (area == null || area.indexOf('(') < 0) {
                continue;
            }
            List<LatLng> points = new ArrayList<>();
            // Everything from the first '(' has its brackets removed and is split on commas. E.g.
            // "CIRCLE (10.5 20.25, 300)" gives parts "10.5 20.25" and " 300"; "POLYGON ((1 2, 3 4,
            // 5 6))" gives three pairs.
            String[] parts = area.substring(area.indexOf('(')).replace("(", "").replace(")", "").split(",");
            for (String part : parts) {
                String[] latLon = part.trim().split("\\s+");
                // A part with two numbers becomes a point; a single number, such as a circle's
                // radius, adds null, so the list keeps one entry per part.
                points.add(latLon.length > 1 ? new LatLng(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])) : null);
            }
            if (MyConstants.GEOFENCE_TYPE_CIRCLE.equals(geofence.getType())) {
                // A circle takes its centre from the first point and its radius in metres from the
                // second part: 300 in the example above.
                googleMap.addCircle(new CircleOptions().center(points.get(0)).radius(Double.parseDouble(parts[1].trim()))
                        .strokeColor(stroke).strokeWidth(4));
            } else if (MyConstants.GEOFENCE_TYPE_POLYGON.equals(geofence.getType())) {
                googleMap.addPolygon(new PolygonOptions().addAll(points).strokeColor(stroke).strokeWidth(4));
            } else {
                // Any type other than circle or polygon is drawn as an open line.
                googleMap.addPolyline(new PolylineOptions().addAll(points).color(stroke).width(6));
            }
        }
    }

    /**
     * A plain square marker: with ignition on green or the colour chosen in the app settings, red
     * with it off, grey when silent for a day.
     */
    private Bitmap markerBitmap(TrackerData trackerData) {
        // A stored colour of 0 counts as none chosen, so the default green is used.
        int onColor = mSessionManager.getOnlineVehicleColorCode() != 0 ? mSessionManager.getOnlineVehicleColorCode() : Color.parseColor("#30ae9f");
        int color = trackerData.isIgnition() ? onColor : Color.parseColor("#e53935");
        // The millisecond age divided by 1000 gives seconds; 86400 s is one day, and grey then
        // overrides both ignition colours.
        if ((System.currentTimeMillis() - trackerData.getTimeUnix()) / 1000 >= 86400) {
            color = Color.parseColor("#727272");
        }
        // 24 dp in pixels; at density 2.0 the square is 48 px.
        int size = (int) (24 * mContext.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private void moveCamera() {
        // Nothing to frame before the map exists or with no selection.
        if (googleMap == null || selectedIds.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int count = 0;
        for (Integer id : selectedIds) {
            TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(id);
            if (trackerData != null) {
                builder.include(new LatLng(trackerData.getLatitude(), trackerData.getLongitude()));
                count++;
            }
        }
        // Only vehicles with stored data count: one point gets zoom 15 around it, since bounds of
        // a single point have no size to fit; several get fitted bounds with 100 px padding; none
        // leaves the camera where it is.
        if (count == 1) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(builder.build().getCenter(), 15));
        } else if (count > 1) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }

    /**
     * Fills the sheet for the shown vehicle, or hides it when nothing is selected.
     */
    void updateBottomSheet() {
        // Called from callbacks that can run before the views exist; without the sheet there is
        // nothing to fill.
        if (bottom_sheet == null) {
            return;
        }
        TrackerData trackerData = shownDeviceId == 0 ? null : RealmManager.getInstance().getTrackerByDeviceId(shownDeviceId);
        if (trackerData == null) {
            // Selected but without stored data, the sheet stays visible with a no-position text;
            // an empty selection hides it.
            bottom_sheet.setVisibility(selectedIds.isEmpty() ? View.GONE : View.VISIBLE);
            bottom_txt_address.setText(getString(R.string.map_text_no_position));
            return;
        }
        bottom_sheet.setVisibility(View.VISIBLE);
        bottom_txt_address.setText(trackerData.getAddress());
        // Total distance is in metres and may be NaN when unknown; it is divided by 1000 for
        // kilometres, e.g. 12345 m gives 12.345.
        if (Double.isNaN(trackerData.getTotalDistance())) {
            bottom_txt_odometer_kilometres.setText(getString(R.string.map_text_not_available));
        } else {
            bottom_txt_odometer_kilometres.setText(getString(R.string.map_text_km, trackerData.getTotalDistance() / 1000));
        }
        // Speeds are stored in knots and converted to km/h for display.
        bottom_txt_speed_value.setText(getString(R.string.map_text_kmph, BoltCommonMethods.convertKnotsToKmph(trackerData.getSpeed())));
        bottom_txt_fuel_litres.setText(fuelText(trackerData));
        vehicleLastUpdateTime.setText(getString(R.string.map_text_last_update,
                new TimeDifference(System.currentTimeMillis(), trackerData.getTimeUnix(), true).getDifferenceString()));

        // Max and average come from the track, so they cover the last 24 hours plus live points;
        // an empty track shows 0 for both.
        double maxSpeed = 0;
        double speedSum = 0;
        for (PositionResponse position : track) {
            maxSpeed = Math.max(maxSpeed, position.getSpeed());
            speedSum += position.getSpeed();
        }
        double avgSpeed = track.isEmpty() ? 0 : speedSum / track.size();
        bottom_sheet_max_speed.setText(getString(R.string.map_text_kmph, BoltCommonMethods.convertKnotsToKmph(maxSpeed)));
        bottom_sheet_avg_speed.setText(getString(R.string.map_text_kmph, BoltCommonMethods.convertKnotsToKmph(avgSpeed)));
        // Idle: ignition on and standing since the recorded idle start.
        long idleMinutes = 0;
        // Counted only while ignition is on, speed is 0 and an idle start is recorded; e.g. 135
        // minutes shows as 2 hours 15 minutes.
        if (trackerData.isIgnition() && trackerData.getSpeed() == 0 && trackerData.getLastIdleTime() != 0) {
            idleMinutes = (System.currentTimeMillis() - trackerData.getLastIdleTime()) / 60000;
        }
        bottom_sheet_idle_time.setText(getString(R.string.map_text_hours_minutes, idleMinutes / 60, idleMinutes % 60));
        // Distance along the whole track, converted to kilometres.
        bottom_sheet_totalDistance.setText(getString(R.string.map_text_km, distanceUpTo(track.size() - 1) / 1000));
    }

    /**
     * The tracker's fuel sensor when it reports one, otherwise the litres of the last fuel entry.
     */
    private String fuelText(TrackerData trackerData) {
        if (!trackerData.getFuel().equals("")) {
            return getString(R.string.map_text_litres, trackerData.getFuel());
        }
        // The last fuel entry is looked up for this vehicle and the signed-in user name.
        BoltFuelPojo lastFuelEntry = RealmManager.getInstance().getLastFuelEntry(shownDeviceId, mSessionManager.getUsername());
        if (lastFuelEntry != null) {
            return getString(R.string.map_text_litres, lastFuelEntry.getLastFuelFilled());
        }
        return getString(R.string.map_text_not_available);
    }

    /**
     * Metres along the track from its first point to the given index.
     */
    private double distanceUpTo(int index) {
        double metres = 0;
        float[] result = new float[1];
        // Sums straight-line distances between consecutive points up to the index or the track
        // end; index 0, or a track of fewer than two points, gives 0.
        for (int i = 1; i <= index && i < track.size(); i++) {
            Location.distanceBetween(track.get(i - 1).getLatitude(), track.get(i - 1).getLongitude(),
                    track.get(i).getLatitude(), track.get(i).getLongitude(), result);
            metres += result[0];
        }
        return metres;
    }

    /**
     * Stops after moving count as one stop each.
     */
    private int stopCountUpTo(int index) {
        int stops = 0;
        for (int i = 1; i <= index && i < track.size(); i++) {
            // A stop is a zero-speed point right after a moving one, so a long halt counts once:
            // speeds 5, 0, 0, 7, 0 give 2.
            if (track.get(i).getSpeed() == 0 && track.get(i - 1).getSpeed() > 0) {
                stops++;
            }
        }
        return stops;
    }

    void onClickFetchingDetails() {
        showLoader(false);
    }

    void connectSocketAgain(View view) {
        // The tapped view hides itself and the shared socket connection is started again with this
        // session.
        view.setVisibility(View.GONE);
        SocketConnection.getInstance().connectSocket(mSessionManager);
    }

    void layoutFuelClick() {
        openFuel();
    }

    void layoutFuelLabelClick() {
        openFuel();
    }

    private void openFuel() {
        // Fuel needs stored tracker data for the shown vehicle; without it a toast explains and
        // nothing opens.
        TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(shownDeviceId);
        if (trackerData == null) {
            Toast.makeText(mContext, getString(R.string.map_text_no_position), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(mContext, BoltFuelActivity.class);
        intent.putExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, shownDeviceId);
        // A NaN total distance is sent as 0.0.
        intent.putExtra(MyConstants.INTENT_EXTRA_TOTAL_DISTANCE, Double.isNaN(trackerData.getTotalDistance()) ? 0.0 : trackerData.getTotalDistance());
        startActivity(intent);
    }

    /**
     * Plays or pauses the shown vehicle's track; a finished play starts again from its first point.
     */
    void onClickPlayReport() {
        // The tag decides between play and pause, so it must stay in step with the Handler;
        // pausePlayback resets both together.
        if (MyConstants.TAG_PLAYING.equals(pauseReplay.getTag())) {
            pausePlayback();
            return;
        }
        // Fewer than two points leave nothing to replay.
        if (track.size() < 2) {
            Toast.makeText(mContext, getString(R.string.map_toast_no_route), Toast.LENGTH_SHORT).show();
            return;
        }
        // Restarts from the first point when the panel was hidden or the last play reached the
        // end; otherwise a paused play resumes where it stopped.
        if (playbackLayout.getVisibility() != View.VISIBLE || playbackIndex >= track.size() - 1) {
            playbackIndex = 0;
        }
        playbackLayout.setVisibility(View.VISIBLE);
        BoltMainActivity.isPlaybackVisible = true;
        // The seek range matches track indices, e.g. 50 points give 0 to 49.
        seekBar.setMax(track.size() - 1);
        TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(shownDeviceId);
        playbackName.setText(trackerData == null ? "" : trackerData.getName());
        playbackTotalDistance.setText(getString(R.string.map_text_km, distanceUpTo(track.size() - 1) / 1000));
        showPlaybackPoint();
        pauseReplay.setTag(MyConstants.TAG_PLAYING);
        pauseReplay.setImageResource(R.drawable.ic_pause_report);
        // The first step comes one interval later; playbackStep then reschedules itself.
        playbackHandler.postDelayed(playbackStep, 1000 / playbackFactor);
    }

    /**
     * Cycles the playback speed 1x, 2x, 4x, 8x.
     */
    void onClickForward() {
        // 8 wraps to 1, so the factor runs 1, 2, 4, 8, 1; a change applies from the next scheduled
        // step.
        playbackFactor = playbackFactor >= 8 ? 1 : playbackFactor * 2;
        forwardSpeedText.setText(getString(R.string.map_text_playback_factor, playbackFactor));
    }

    private void pausePlayback() {
        // Removing the pending step is what stops playback; tag and icon only mirror it and are
        // skipped when the button is absent.
        playbackHandler.removeCallbacks(playbackStep);
        if (pauseReplay != null) {
            pauseReplay.setTag(MyConstants.TAG_STOPPED);
            pauseReplay.setImageResource(R.drawable.ic_play_report);
        }
    }

    private void stopPlayback() {
        pausePlayback();
        // Unlike a pause, a stop rewinds, hides the panel and clears the activity's shared
        // playback flag.
        playbackIndex = 0;
        if (playbackLayout != null) {
            playbackLayout.setVisibility(View.GONE);
        }
        BoltMainActivity.isPlaybackVisible = false;
    }

    private void showPlaybackPoint() {
        // playbackIndex must be a valid track index here; callers reset or bound it first.
        PositionResponse position = track.get(playbackIndex);
        seekBar.setProgress(playbackIndex);
        // Fix times are read with the app's 24-hour millisecond pattern and shown as 12-hour time
        // and a separate date.
        playbackTime.setText(BoltCommonMethods.convertDate(position.getFixTime(), MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS, "hh:mm:ss a"));
        playbackDate.setText(BoltCommonMethods.convertDate(position.getFixTime(), MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS, "dd MMM yyyy"));
        speedText.setText(getString(R.string.map_text_kmph, BoltCommonMethods.convertKnotsToKmph(position.getSpeed())));
        // Distance and stops count from the first point to the current one, so they grow as
        // playback advances.
        playbackCurrentDistance.setText(getString(R.string.map_text_km, distanceUpTo(playbackIndex) / 1000));
        playbackStopCount.setText(getString(R.string.map_text_stops, stopCountUpTo(playbackIndex)));
        if (googleMap != null) {
            // Each step clears the map and redraws the whole route with one marker at the current
            // point; the next drawMarkers clears this again.
            googleMap.clear();
            PolylineOptions route = new PolylineOptions().width(6).color(getResources().getColor(R.color.colorPrimary));
            for (PositionResponse point : track) {
                route.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            googleMap.addPolyline(route);
            googleMap.addMarker(new MarkerOptions().position(new LatLng(position.getLatitude(), position.getLongitude())));
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(position.getLatitude(), position.getLongitude())));
        }
    }

    /**
     * Names of the selected vehicles above the sheet; a tap shows that vehicle in the sheet.
     */
    private class SelectedVehicleAdapter extends RecyclerView.Adapter<SelectedVehicleAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            return new Holder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Row order follows selectedIds; a vehicle without stored data shows its id instead of
            // a name.
            final int deviceId = selectedIds.get(position);
            TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(deviceId);
            holder.name.setText(trackerData == null ? String.valueOf(deviceId) : trackerData.getName());
            // The shown vehicle's name is highlighted in the primary colour, the others grey.
            holder.name.setTextColor(deviceId == shownDeviceId ? getResources().getColor(R.color.colorPrimary) : Color.DKGRAY);
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap makes this vehicle shown, restarting its track and route request, then
                    // recolours all names and refills the sheet.
                    showVehicle(deviceId);
                    notifyDataSetChanged();
                    updateBottomSheet();
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectedIds.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView name;

            Holder(TextView itemView) {
                super(itemView);
                name = itemView;
            }
        }
    }
}
