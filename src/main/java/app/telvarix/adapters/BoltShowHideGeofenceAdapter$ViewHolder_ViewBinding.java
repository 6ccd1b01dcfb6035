/*
 * Wires the three views of one geofence row into the fields of
 * BoltShowHideGeofenceAdapter.ViewHolder and later clears them. The constructor looks up each view
 * by id under the given source view and casts it to the field's type. unbind nulls the same fields
 * and can run only once.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltShowHideGeofenceAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BoltShowHideGeofenceAdapter.ViewHolder target;

    @UiThread
    public BoltShowHideGeofenceAdapter$ViewHolder_ViewBinding(BoltShowHideGeofenceAdapter.ViewHolder target, View source) {
        this.target = target;
        // The quoted field name only labels the error ButterKnife raises when this id is missing
        // from the inflated row or has another view type.
        target.geofenceName = Utils.findRequiredViewAsType(source, R.id.text_availableGeoText, "field 'geofenceName'", TextView.class);
        target.geofenceType = Utils.findRequiredViewAsType(source, R.id.img_availbaleGeoType, "field 'geofenceType'", ImageView.class);
        target.geofenceSwitch = Utils.findRequiredViewAsType(source, R.id.img_availableGeoSwitch, "field 'geofenceSwitch'", ToggleButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoltShowHideGeofenceAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.geofenceName = null;
        target.geofenceType = null;
        target.geofenceSwitch = null;
    }
}
