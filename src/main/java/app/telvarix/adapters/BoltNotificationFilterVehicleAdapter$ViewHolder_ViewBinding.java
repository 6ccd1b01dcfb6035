/*
 * Fills the name label and toggle fields of a vehicle-filter row holder by looking each up by id
 * in the row view, and sets them back to null on unbind. unbind can succeed only once for each
 * binding.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltNotificationFilterVehicleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoltNotificationFilterVehicleAdapter.ViewHolder target;

  @UiThread
  public BoltNotificationFilterVehicleAdapter$ViewHolder_ViewBinding(BoltNotificationFilterVehicleAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both lookups fail if the id is missing from the row or the view has another class.
    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.text_notiFilterVehicleName, "field 'vehicleName'", TextView.class);
    target.toggleSwitch = Utils.findRequiredViewAsType(source, R.id.cb_notiFilterVehicleSwitch, "field 'toggleSwitch'", ToggleButton.class);
  }

  @Override
  @CallSuper public void unbind() {
    BoltNotificationFilterVehicleAdapter.ViewHolder target = this.target;
    // Clearing the stored target makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleName = null;
    target.toggleSwitch = null;
  }
}
