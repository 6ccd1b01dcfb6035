/*
 * Binds the colour picker screen by filling the activity's seek bar and preview fields and wiring
 * the preferences button to setPreferences. The button view is kept in a field so unbind can
 * remove its click listener before clearing the references.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangeVehicleColorActivity_ViewBinding implements Unbinder {
  private ChangeVehicleColorActivity target;

  /**
   * Preferences button view, kept only so unbind can detach its listener; the activity has no
   * field for it.
   */
  private View view2131296898;

  @UiThread
  public ChangeVehicleColorActivity_ViewBinding(ChangeVehicleColorActivity target) {
    // Searches the whole window via the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeVehicleColorActivity_ViewBinding(final ChangeVehicleColorActivity target,
      View source) {
    this.target = target;

    View view;
    target.colorSeekBar = Utils.findRequiredViewAsType(source, R.id.colorSeekBar, "field 'colorSeekBar'", SeekBar.class);
    target.vehiclePreview = Utils.findRequiredViewAsType(source, R.id.vehiclePreview, "field 'vehiclePreview'", ImageView.class);
    // A missing id throws here, with the description naming setPreferences.
    view = Utils.findRequiredView(source, R.id.setPreferences, "method 'setPreferences'");
    view2131296898 = view;
    // Debounced, so a double tap does not run setPreferences and start the main screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPreferences();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeVehicleColorActivity target = this.target;
    // A repeated unbind throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorSeekBar = null;
    target.vehiclePreview = null;

    view2131296898.setOnClickListener(null);
    view2131296898 = null;
  }
}
