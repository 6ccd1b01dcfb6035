/*
 * Looks up each view of a vehicle-list row holder by its resource id in the source view and stores
 * it in the matching holder field, then clears those fields again in unbind. The constructor has
 * to run before the holder's fields are read. The target reference is dropped on unbind, so the
 * binding can be released only once.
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

public class BoltAddEditVehiclesAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; set to null by unbind to mark the binding as released.
   */
  private BoltAddEditVehiclesAdapter.ItemViewHolder target;

  @UiThread
  public BoltAddEditVehiclesAdapter$ItemViewHolder_ViewBinding(
      BoltAddEditVehiclesAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is absent from the row
    // layout or the view is not of the requested type, so a renamed id surfaces on the first bind
    // rather than as a later null.
    target.textVehicleName = Utils.findRequiredViewAsType(source, R.id.text_vehicleName, "field 'textVehicleName'", TextView.class);
    target.vehicleUpdateTime = Utils.findRequiredViewAsType(source, R.id.text_vehicleLastUpdateTime, "field 'vehicleUpdateTime'", TextView.class);
    target.vehicleState = Utils.findRequiredViewAsType(source, R.id.text_vehicleState, "field 'vehicleState'", TextView.class);
    target.item_view = Utils.findRequiredViewAsType(source, R.id.item_view, "field 'item_view'", LinearLayout.class);
    target.layoutNothing = Utils.findRequiredViewAsType(source, R.id.layout_nothing, "field 'layoutNothing'", LinearLayout.class);
    target.item_view_linear = Utils.findRequiredViewAsType(source, R.id.item_view_linear, "field 'item_view_linear'", LinearLayout.class);
    target.layoutVehicleText = Utils.findRequiredViewAsType(source, R.id.layout_vehicleText, "field 'layoutVehicleText'", LinearLayout.class);
    target.lastIgnitionTimeUpdate = Utils.findRequiredViewAsType(source, R.id.text_lastIgnitionTimeUpdate, "field 'lastIgnitionTimeUpdate'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.text_vehicleListAddress, "field 'address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltAddEditVehiclesAdapter.ItemViewHolder target = this.target;
    // The target is cleared before the fields, so any second call to unbind finds null and throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textVehicleName = null;
    target.vehicleUpdateTime = null;
    target.vehicleState = null;
    target.item_view = null;
    target.layoutNothing = null;
    target.item_view_linear = null;
    target.layoutVehicleText = null;
    target.lastIgnitionTimeUpdate = null;
    target.address = null;
  }
}
