/*
 * Connects a vehicle row's holder to its name text, immobilize toggle and row layout. The
 * constructor looks up each required view in the inflated row by id, casts it to its widget type
 * and stores it in the holder. unbind clears all three fields again so the holder stops
 * referencing the views.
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

/**
 * Generated class from Butter Knife. Do not modify; changes will be undone
 * by the next build.
 */
public class BoltImmobilizedVehicleAdapterNew$ItemViewHolder_ViewBinding implements Unbinder {

  private BoltImmobilizedVehicleAdapterNew.ItemViewHolder target;

  @UiThread
  public BoltImmobilizedVehicleAdapterNew$ItemViewHolder_ViewBinding(BoltImmobilizedVehicleAdapterNew.ItemViewHolder target, View source) {
    this.target = target;

    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.text_vehicleNameImmobilized, "field 'vehicleName'", TextView.class);
    target.immobilizeSwitch = Utils.findRequiredViewAsType(source, R.id.toggle_immobilizeVehicleSwitch, "field 'immobilizeSwitch'", ToggleButton.class);
    target.vehicleRow = Utils.findRequiredViewAsType(source, R.id.layout_immobilizeVehicleRow, "field 'vehicleRow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltImmobilizedVehicleAdapterNew.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleName = null;
    target.immobilizeSwitch = null;
    target.vehicleRow = null;
  }
}
