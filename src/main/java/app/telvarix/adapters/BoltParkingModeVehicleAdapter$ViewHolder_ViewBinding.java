/*
 * Binds the three views of a parking-mode row holder by id from the row view and clears them again
 * on unbind. The constructor fills the holder's fields, and unbind releases them.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltParkingModeVehicleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoltParkingModeVehicleAdapter.ViewHolder target;

  @UiThread
  public BoltParkingModeVehicleAdapter$ViewHolder_ViewBinding(
      BoltParkingModeVehicleAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class. The quoted field name is used in that error.
    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.text_parkingVehicleName, "field 'vehicleName'", TextView.class);
    target.parkingSwitch = Utils.findRequiredViewAsType(source, R.id.toggle_parkingVehicleSwitch, "field 'parkingSwitch'", ToggleButton.class);
    target.img_parkingAdditionalSettings = Utils.findRequiredViewAsType(source, R.id.img_parkingAdditionalSettings, "field 'img_parkingAdditionalSettings'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and nulled before its fields are cleared. A second unbind therefore finds
    // null and throws instead of clearing twice.
    BoltParkingModeVehicleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleName = null;
    target.parkingSwitch = null;
    target.img_parkingAdditionalSettings = null;
  }
}
