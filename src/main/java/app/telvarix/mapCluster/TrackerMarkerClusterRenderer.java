/*
 * Draws tracker markers for a clustered map. A single item shows its own bitmap, rotated by course
 * for some vehicle types. A group of two or more shows a round badge with the item count, built by
 * an IconGenerator that the constructor sets up. Badge descriptors are cached by item count, so
 * each distinct count is rendered to a bitmap only once per renderer instance.
 */
package app.telvarix.mapCluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.SparseArray;
import android.view.ViewGroup;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.managers.SessionManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;

public class TrackerMarkerClusterRenderer extends DefaultClusterRenderer<TrackerMarkerCluster> {

    private ShapeDrawable mColoredCircleBackground;
    private SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();
    private IconGenerator mIconGenerator;
    private float mDensity;

    private Context mContext;
    private SessionManager mSessionManager;

    public TrackerMarkerClusterRenderer(Context context, GoogleMap map,
                                        ClusterManager<TrackerMarkerCluster> clusterManager) {
        // The icon generator built below is shared by every cluster badge, so its content view,
        // text style and background must be set before any cluster is rendered.
        super(context, map, clusterManager);
        mContext = context;
        mSessionManager = SessionManager.getInstance(context);
        mIconGenerator = new IconGenerator(context);
        // This inner circle is kept as a field so its paint colour can be set just before each
        // badge is drawn.
        mColoredCircleBackground = new ShapeDrawable(new OvalShape());
        mDensity = context.getResources().getDisplayMetrics().density;
        SquareTextView squareTextView = new SquareTextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        squareTextView.setLayoutParams(layoutParams);
        // IconGenerator.makeIcon writes the label into the child view whose id is amu_text, so
        // without this id the count text would not appear.
        squareTextView.setId(R.id.amu_text);
        int twelveDpi = (int) (12 * mDensity);
        // Padding scales with screen density; for example, at density 2.0 the padding is 24 pixels
        // on each side, which sets the badge size around the text.
        squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
        mIconGenerator.setContentView(squareTextView);
        mIconGenerator.setTextAppearance(R.style.amu_ClusterIcon_TextAppearance);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(Color.parseColor("#46505E"));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{ shapeDrawable, mColoredCircleBackground });
        int threeDpi = (int) (3 * mDensity);
        // Insetting layer 1 (the inner circle) by 3 dp on every side leaves a 3 dp ring of the
        // outer circle's colour around the badge.
        layerDrawable.setLayerInset(1, threeDpi, threeDpi, threeDpi, threeDpi);
        mIconGenerator.setBackground(layerDrawable);
    }

    @Override
    protected void onBeforeClusterItemRendered(TrackerMarkerCluster item, MarkerOptions markerOptions) {
        // Rotate the marker by course unless labels are shown or the vehicle type has no heading
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getBitmap()));
        if(!mSessionManager.isMarkerLabelVisible() && item.getTrackerData().getVehicleType() != MyConstants.PERSONAL
                && item.getTrackerData().getVehicleType() != MyConstants.TRAIN && item.getTrackerData().getVehicleType() != MyConstants.E_RICKSHAW)
            markerOptions.rotation(item.getTrackerData().getCourse());
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<TrackerMarkerCluster> cluster, MarkerOptions markerOptions) {
        // The superclass call runs first; the icon set at the end of this method replaces whatever
        // icon it chose.
        super.onBeforeClusterRendered(cluster, markerOptions);
        // The cache key is the item count, so all clusters of, say, 7 items share one descriptor
        // and the bitmap is built only on the first miss.
        int bucket = cluster.getItems().size();
        BitmapDescriptor descriptor  = mIcons.get(bucket);
        if (descriptor == null) {
            // The inner circle colour is set only on a cache miss, right before makeIcon draws it
            // into the new bitmap.
            mColoredCircleBackground.getPaint().setColor(Color.parseColor("#242E3D"));
            descriptor  = BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon(String.valueOf(cluster.getSize())));
            mIcons.put(bucket, descriptor);
        }
        markerOptions.icon(descriptor);
    }

    /**
     * A cluster of exactly one item is drawn as its own tracker marker instead of as a count
     * badge.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<TrackerMarkerCluster> cluster) {
        // if cluster is more than one item, returns true
        return cluster.getSize() > 1;
    }
}
