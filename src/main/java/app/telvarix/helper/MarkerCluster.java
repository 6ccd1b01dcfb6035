package app.telvarix.helper;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One idle point on the report map: its icon, its title and how long the vehicle stood there,
 * in minutes (MarkerClusterRenderer adds these up for a cluster's label).
 */
public class MarkerCluster implements ClusterItem {

    private final LatLng position;
    private final String title;
    private final Bitmap bitmap;
    private final long timeGap;

    public MarkerCluster(LatLng position, String title, Bitmap bitmap, long timeGap) {
        this.position = position;
        this.title = title;
        this.bitmap = bitmap;
        this.timeGap = timeGap;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getTimeGap() {
        return timeGap;
    }
}
