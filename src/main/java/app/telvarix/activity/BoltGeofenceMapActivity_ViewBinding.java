/*
 * Wires BoltGeofenceMapActivity's seek bar, floating actions menu and search image from a root
 * view, by default the window's decor view. Clicks on the search image and the submit image go to
 * searchPlaces and submitGeofence. Only the search image is also stored in an activity field. Both
 * clicked views are kept so unbind can remove their listeners, and unbind may run only once.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.SeekBar;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class BoltGeofenceMapActivity_ViewBinding implements Unbinder {
  private BoltGeofenceMapActivity target;

  private View searchPlacesView;
  private View submitGeofenceView;

  @UiThread
  public BoltGeofenceMapActivity_ViewBinding(BoltGeofenceMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltGeofenceMapActivity_ViewBinding(final BoltGeofenceMapActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, quoting the field or method name, if the id is missing or the
    // view has another type.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar_geofenceMap, "field 'seekBar'", SeekBar.class);
    target.menuMultipleActions = Utils.findRequiredViewAsType(source, R.id.multiple_actions, "field 'menuMultipleActions'", FloatingActionsMenu.class);
    view = Utils.findRequiredView(source, R.id.img_searchPlaces, "field 'img_searchPlaces' and method 'searchPlaces'");
    target.img_searchPlaces = Utils.castView(view, R.id.img_searchPlaces, "field 'img_searchPlaces'", AppCompatImageView.class);
    searchPlacesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchPlaces();
      }
    });
    // img_submitGeo must exist in the layout even though no field takes it.
    view = Utils.findRequiredView(source, R.id.img_submitGeo, "method 'submitGeofence'");
    submitGeofenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitGeofence();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails here because target is nulled just below.
    BoltGeofenceMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.menuMultipleActions = null;
    target.img_searchPlaces = null;

    // Both listeners hold the final target, so removing them drops the views' references to the
    // activity.
    searchPlacesView.setOnClickListener(null);
    searchPlacesView = null;
    submitGeofenceView.setOnClickListener(null);
    submitGeofenceView = null;
  }
}
