/*
 * Binds the followers map fragment's car image to its viewCar field and sends debounced taps on it
 * to onClickViewCar; unbind clears the field and the click listener, and throws if it is called
 * twice.
 */
package app.telvarix.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltMapFragmentForFollowers_ViewBinding implements Unbinder {
  private BoltMapFragmentForFollowers target;

  private View viewCarClickView;

  @UiThread
  public BoltMapFragmentForFollowers_ViewBinding(final BoltMapFragmentForFollowers target,
      View source) {
    this.target = target;

    View view;
    // One view serves as both the field value and the click source; if the view is missing, the
    // lookup fails with a message that names both.
    view = Utils.findRequiredView(source, R.id.img_viewCar, "field 'viewCar' and method 'onClickViewCar'");
    target.viewCar = Utils.castView(view, R.id.img_viewCar, "field 'viewCar'", AppCompatImageView.class);
    viewCarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewCar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltMapFragmentForFollowers target = this.target;
    // target doubles as the flag showing whether unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewCar = null;

    viewCarClickView.setOnClickListener(null);
    viewCarClickView = null;
  }
}
