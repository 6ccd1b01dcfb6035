/*
 * Wires BoltGeofenceActivity's two text views and pager from a root view, by default the window's
 * decor view. Clicks on the two text views go to onClickGeofences and onClickVehicles. Both
 * clicked views are kept so unbind can detach their listeners, and unbind clears the target's
 * fields and may run only once.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.helper.NonSwipeableViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltGeofenceActivity_ViewBinding implements Unbinder {
  private BoltGeofenceActivity target;

  private View geofencesView;
  private View vehiclesView;

  @UiThread
  public BoltGeofenceActivity_ViewBinding(BoltGeofenceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltGeofenceActivity_ViewBinding(final BoltGeofenceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent and castView throws if the view is not a
    // TextView; the quoted string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.text_geofences, "field 'mGeofenceText' and method 'onClickGeofences'");
    target.mGeofenceText = Utils.castView(view, R.id.text_geofences, "field 'mGeofenceText'", TextView.class);
    geofencesView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable it posts to the main
    // thread runs, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGeofences();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_vehicles, "field 'mVehiclesText' and method 'onClickVehicles'");
    target.mVehiclesText = Utils.castView(view, R.id.text_vehicles, "field 'mVehiclesText'", TextView.class);
    vehiclesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVehicles();
      }
    });
    target.mGeoPager = Utils.findRequiredViewAsType(source, R.id.viewpager_geofence, "field 'mGeoPager'", NonSwipeableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltGeofenceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields so a second call fails at the check above.
    this.target = null;

    target.mGeofenceText = null;
    target.mVehiclesText = null;
    target.mGeoPager = null;

    // Each listener holds the final target, so clearing them removes the views' path back to the
    // activity.
    geofencesView.setOnClickListener(null);
    geofencesView = null;
    vehiclesView.setOnClickListener(null);
    vehiclesView = null;
  }
}
