/*
 * Stand-in for Play services' fused location provider (there are no Play services here): a
 * Robolectric shadow of FusedLocationProviderClient that passes the platform LocationManager's GPS
 * fixes on to each LocationCallback, the last known one first, until its updates are removed.
 */
package app.telvarix.standin;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

    @RealObject
    private FusedLocationProviderClient realClient;

    /** The platform listener that feeds each requesting callback. */
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    /**
     * Calls back on the given looper, or on the calling thread's when it is null.
     */
    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listeners.get(callback) == this) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }
            }
        };
        listeners.put(callback, listener);
        Looper callbackLooper = looper != null ? looper : Looper.myLooper();
        LocationManager manager = locationManager();
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                request.getSmallestDisplacement(), listener, callbackLooper);
        final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            new Handler(callbackLooper).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(last);
                }
            });
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager().removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private LocationManager locationManager() {
        return (LocationManager) realClient.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
