/*
 * Connects an item holder's three view fields to views in its row, looked up by id and type;
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind clears those
 * fields and drops the holder.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltMobilizedVehicleAdapterNew$ItemViewHolder_ViewBinding implements Unbinder {
  private BoltMobilizedVehicleAdapterNew.ItemViewHolder target;

  @UiThread
  public BoltMobilizedVehicleAdapterNew$ItemViewHolder_ViewBinding(
      BoltMobilizedVehicleAdapterNew.ItemViewHolder target, View source) {
    this.target = target;

    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.text_vehicleNameImmobilized, "field 'vehicleName'", TextView.class);
    target.immobilizeSwitch = Utils.findRequiredViewAsType(source, R.id.toggle_immobilizeVehicleSwitch, "field 'immobilizeSwitch'", ToggleButton.class);
    target.vehicleRow = Utils.findRequiredViewAsType(source, R.id.layout_immobilizeVehicleRow, "field 'vehicleRow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltMobilizedVehicleAdapterNew.ItemViewHolder target = this.target;
    // Because target is set to null just below, a second unbind call fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleName = null;
    target.immobilizeSwitch = null;
    target.vehicleRow = null;
  }
}
