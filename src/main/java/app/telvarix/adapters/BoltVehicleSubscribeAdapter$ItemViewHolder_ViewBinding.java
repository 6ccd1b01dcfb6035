/*
 * Binds the name text and the tappable layout of a vehicle row to
 * BoltVehicleSubscribeAdapter.ItemViewHolder. The constructor looks both views up by id, and
 * unbind nulls them.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltVehicleSubscribeAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private BoltVehicleSubscribeAdapter.ItemViewHolder target;

  @UiThread
  public BoltVehicleSubscribeAdapter$ItemViewHolder_ViewBinding(
      BoltVehicleSubscribeAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Either lookup throws, naming the field, if its id is absent or has another view type.
    target.vehicleNameText = Utils.findRequiredViewAsType(source, R.id.text_subscriptionVehicleName, "field 'vehicleNameText'", TextView.class);
    target.vehicleNameLayout = Utils.findRequiredViewAsType(source, R.id.layout_vehicleSubscriptionName, "field 'vehicleNameLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltVehicleSubscribeAdapter.ItemViewHolder target = this.target;
    // Only one unbind is allowed, and a second one throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleNameText = null;
    target.vehicleNameLayout = null;
  }
}
