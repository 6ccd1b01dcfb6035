/*
 * Gets a single device location by starting high-accuracy fused location updates and stopping them
 * at the first usable fix. The fix goes to the SingleLocationDelegate. If neither fine nor coarse
 * location permission is granted, the request is skipped silently and the delegate is never
 * called.
 */
package app.telvarix.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import app.telvarix.interfaces.SingleLocationDelegate;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class GetCurrentLocation {
    public Context context;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private SingleLocationDelegate delegate;
    /**
     * Set to 1 only in the constructor and raised after the first delivery. Each instance
     * therefore reports at most one location, even if getSingleLocation is called again.
     */
    private int counter = 1;

    public GetCurrentLocation(Context context, SingleLocationDelegate delegate) {
        this.context = context;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mLocationRequest = new LocationRequest();
        // One-second intervals with no minimum displacement let the first fix arrive as soon as
        // the provider has one.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setSmallestDisplacement(0);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.delegate = delegate;
        counter = 1;
    }

    public void getSingleLocation() {


        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationCallback mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                Location mLastLocation = locationResult.getLastLocation();
                if (mLastLocation != null) {
                    // Deliver only the first fix, then stop listening
                    if (counter == 1) {
                        counter++;
                        delegate.singleLocationUpdate(mLastLocation);
                    }
                    mFusedLocationClient.removeLocationUpdates(this);
                }
            }
        };
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null Looper delivers callbacks on the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);


    }

}
