/*
 * Connects a vehicle-name row's holder to its name text and row layout. The constructor finds each
 * required view in the inflated row by id, casts it and stores it in the holder. unbind clears
 * both fields so the holder stops holding the views.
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

/**
 * Generated class from Butter Knife. Do not modify; changes will be undone
 * by the next build.
 */
public class BoltLoadUnloadVehicleListAdapter$ItemViewHolder_ViewBinding implements Unbinder {

  private BoltLoadUnloadVehicleListAdapter.ItemViewHolder target;

  @UiThread
  public BoltLoadUnloadVehicleListAdapter$ItemViewHolder_ViewBinding(BoltLoadUnloadVehicleListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.vehicleNameText = Utils.findRequiredViewAsType(source, R.id.text_subscriptionVehicleName, "field 'vehicleNameText'", TextView.class);
    target.vehicleNameLayout = Utils.findRequiredViewAsType(source, R.id.layout_vehicleSubscriptionName, "field 'vehicleNameLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltLoadUnloadVehicleListAdapter.ItemViewHolder target = this.target;
    // Calling unbind a second time throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleNameText = null;
    target.vehicleNameLayout = null;
  }
}
