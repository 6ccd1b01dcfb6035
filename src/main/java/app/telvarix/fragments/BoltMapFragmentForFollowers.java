/*
 * Shows a follower the vehicle shared by a leader, on a map with the vehicle name and who shared
 * it. onCreateView reads deviceId and the two names from the arguments, fills the labels, then
 * creates the MapView and asks for the map asynchronously. When onMapReady delivers it, the
 * vehicle's stored position for deviceId is marked and the camera is centred; the car button
 * repeats the centring later. googleMap stays null until then, so every map use checks for it. The
 * lifecycle overrides forward each callback to the MapView, which it needs in order to draw and
 * release its resources.
 */
package app.telvarix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.managers.RealmManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A follower's view of the shared vehicle. The arguments carry the leader's deviceId, deviceName
 * and leaderName; the vehicle's position is the one stored for that device. The map arrives
 * asynchronously and may never arrive, so the names are shown without it.
 */
public class BoltMapFragmentForFollowers extends Fragment implements OnMapReadyCallback {

    @BindView(R.id.img_viewCar)
    AppCompatImageView viewCar;

    /**
     * Owned by this fragment, and every lifecycle override below forwards its callback to this
     * view.
     */
    private MapView mapView;
    /**
     * Null until onMapReady, so the car button does nothing before the map has loaded.
     */
    private GoogleMap googleMap;
    private Unbinder unbinder;
    /**
     * Stays 0 when there are no arguments, and the Realm lookup is then made for device 0.
     */
    private int deviceId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bolt_map_followers, container, false);
        // Binds the @BindView and @OnClick members; the Unbinder is kept so onDestroyView can
        // release them.
        unbinder = ButterKnife.bind(this, view);

        // Empty defaults keep the labels blank rather than null when the arguments are missing.
        String deviceName = "";
        String leaderName = "";
        if (getArguments() != null) {
            deviceId = getArguments().getInt(MyConstants.INTENT_EXTRA_DEVICE_ID, 0);
            deviceName = getArguments().getString("deviceName", "");
            leaderName = getArguments().getString("leaderName", "");
        }
        ((TextView) view.findViewById(R.id.text_followVehicleName)).setText(deviceName);
        ((TextView) view.findViewById(R.id.text_followLeaderName)).setText(getString(R.string.text_shared_by, leaderName));

        mapView = view.findViewById(R.id.map_followers);
        // The MapView must receive onCreate, with the saved state, before getMapAsync and before
        // any other forwarded lifecycle call.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // With no stored tracker the map opens without a marker and keeps its default camera.
        LatLng latLng = getVehicleLatLng();
        if (latLng != null) {
            googleMap.addMarker(new MarkerOptions().position(latLng));
            // Reuses the button's handler to centre on the new marker; it looks the position up in
            // Realm a second time.
            onClickViewCar();
        }
    }

    /**
     * Centres the map on the shared vehicle; nothing happens before the map or a position exists.
     */
    @OnClick(R.id.img_viewCar)
    void onClickViewCar() {
        LatLng latLng = getVehicleLatLng();
        if (googleMap != null && latLng != null) {
            // Zoom 16 is street level; animateCamera moves there smoothly instead of jumping.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    private LatLng getVehicleLatLng() {
        // Reads the latest stored position, so a later tap on the car button can move to a newer
        // point.
        TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(deviceId);
        if (trackerData == null) {
            return null;
        }
        return new LatLng(trackerData.getLatitude(), trackerData.getLongitude());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after super here, and before super in onPause, so the map starts last and
        // stops first.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        // Destroying the map before unbinding releases its resources while the view still exists.
        mapView.onDestroy();
        unbinder.unbind();
        super.onDestroyView();
    }
}
