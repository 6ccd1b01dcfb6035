/*
 * Finds the geofence name text, the type icon and the clickable row layout by id and stores them
 * in the holder, failing if any is missing or mistyped. unbind clears the three fields and the
 * holder reference, and throws on a second call.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltGeofenceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoltGeofenceAdapter.ViewHolder target;

  @UiThread
  public BoltGeofenceAdapter$ViewHolder_ViewBinding(BoltGeofenceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.geofenceName = Utils.findRequiredViewAsType(source, R.id.text_geofenceName, "field 'geofenceName'", TextView.class);
    target.geofenceType = Utils.findRequiredViewAsType(source, R.id.img_geofenceType, "field 'geofenceType'", ImageView.class);
    // This row layout is the view that BoltGeofenceAdapter attaches its click listener to.
    target.foregroundLayout = Utils.findRequiredViewAsType(source, R.id.layout_geofenceData, "field 'foregroundLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltGeofenceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.geofenceName = null;
    target.geofenceType = null;
    target.foregroundLayout = null;
  }
}
