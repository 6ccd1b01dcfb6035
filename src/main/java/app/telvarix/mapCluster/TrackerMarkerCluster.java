/*
 * Holds one tracker's map position, title, snippet, marker bitmap and tracker record, all set once
 * in the constructor. The clustering library reads position, title and snippet through the
 * ClusterItem getters, and the renderer reads the bitmap and the record when it draws the single
 * marker.
 */
package app.telvarix.mapCluster;

import android.graphics.Bitmap;

import app.telvarix.boltPojos.TrackerData;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class TrackerMarkerCluster implements ClusterItem {
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private Bitmap mBitmap;
    /**
     * The renderer reads vehicle type and course from this record to decide whether to rotate the
     * marker.
     */
    private TrackerData trackerData;

    public TrackerMarkerCluster(LatLng latLng, String title, String snippet, Bitmap bitmap, TrackerData trackerData) {
        mPosition = latLng;
        mTitle = title;
        mSnippet = snippet;
        mBitmap = bitmap;
        this.trackerData = trackerData;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public TrackerData getTrackerData() {
        return trackerData;
    }
}
