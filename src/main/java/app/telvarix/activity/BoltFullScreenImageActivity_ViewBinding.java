/*
 * Binds BoltFullScreenImageActivity's imageView field to the img_fullScreen view inside a root
 * view, by default the window's decor view, and clears that field on unbind.
 * findRequiredViewAsType throws if the view is missing or is not a TouchImageView.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import app.telvarix.R;
import app.telvarix.TouchImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltFullScreenImageActivity_ViewBinding implements Unbinder {
  private BoltFullScreenImageActivity target;

  @UiThread
  public BoltFullScreenImageActivity_ViewBinding(BoltFullScreenImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltFullScreenImageActivity_ViewBinding(BoltFullScreenImageActivity target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_fullScreen, "field 'imageView'", TouchImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltFullScreenImageActivity target = this.target;
    // Because target is nulled just below, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
