/*
 * Draws map marker clusters with a bitmap labelled by the summed time gap of the items in each
 * cluster. Single items use their own bitmap and title. Groups of two or more are drawn as one
 * cluster marker.
 */
package app.telvarix.helper;

import android.content.Context;
import android.graphics.Bitmap;

import app.telvarix.CommonMethods;
import app.telvarix.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Iterator;

public class MarkerClusterRenderer extends DefaultClusterRenderer<MarkerCluster> {

    /**
     * Holds the text from the latest onBeforeClusterRendered so getClusterText can return it. The
     * label is therefore only right when read straight after that method fills it in.
     */
    private String timeGap = "";
    private Context context;

    public MarkerClusterRenderer(Context context, GoogleMap mMap, ClusterManager<MarkerCluster> clusterManager) {
        super(context, mMap, clusterManager);
        this.context = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(MarkerCluster item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getBitmap()));
        markerOptions.title(item.getTitle());
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<MarkerCluster> cluster, MarkerOptions markerOptions) {
        // The bucket is passed to getClusterText, but the text returned does not depend on it.
        int bucket = getBucket(cluster);
        Iterator<MarkerCluster> itrMarker = cluster.getItems().iterator();
        double timeGapDouble;
        long totalSeconds = 0, 
                finalMins;
        int hours = 0, 
                items = cluster.getItems().size();
        String rem = "";
        for (int i = 0; i < items; i++) {
            if (itrMarker.hasNext()) {
                // The items' timeGap values are added up. The loop runs once per item, and the
                // hasNext check guards against the iterator running out early.
                totalSeconds = totalSeconds + itrMarker.next().getTimeGap();
            }
        }
        timeGapDouble = totalSeconds;
        // The sum is printed as minutes. For example, gaps of 50 and 75 give 125, which shows as
        // "2 hrs 5 mins". A sum of 60 shows as "1 hr " with no minutes part.
        if (timeGapDouble >= 60) {
            finalMins = ((long) (timeGapDouble)) % 60;
            hours = (int) timeGapDouble / 60;
            if (finalMins > 0) {
                if (finalMins == 1) {
                    rem = String.valueOf(finalMins) + " min";
                } else {
                    rem = String.valueOf(finalMins) + " mins";
                }
            }
            if (hours == 1) {
                timeGap = String.valueOf(hours) + " hr " + rem;
            } else {
                timeGap = String.valueOf(hours) + " hrs " + rem;
            }
        } else {
            // Below 60 the label is always "mins", even for 1.
            timeGap  = String.valueOf(Math.round(timeGapDouble)) + " mins";
        }
        // The label is drawn onto the idle-cluster icon to make the marker image.
        Bitmap bitmap = CommonMethods.convertDrawableToBitmap(context.getResources().getDrawable(R.drawable.ic_idle_marker_cluster_report));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BoltCommonMethods.makeBitmap(context, getClusterText(bucket), bitmap)));
    }

    @Override
    protected String getClusterText(int bucket) {
        return timeGap;
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<MarkerCluster> cluster) {
        return cluster.getSize() > 1;
    }

}
