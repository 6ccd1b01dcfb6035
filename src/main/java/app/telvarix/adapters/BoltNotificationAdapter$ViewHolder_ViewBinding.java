/*
 * Finds the notification row's text, icon and time views by resource id and stores them in a
 * `ViewHolder`'s fields. `unbind` clears those fields again. The constructor must run first, and
 * `unbind` works only once, because the stored target is set to null on the first call.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltNotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoltNotificationAdapter.ViewHolder target;

  @UiThread
  public BoltNotificationAdapter$ViewHolder_ViewBinding(BoltNotificationAdapter.ViewHolder target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if the id is missing from `source` or the view is not of the
    // given class. The quoted field name labels that error.
    target.notificationText = Utils.findRequiredViewAsType(source, R.id.text_notificationtext, "field 'notificationText'", TextView.class);
    target.notificationIcon = Utils.findRequiredViewAsType(source, R.id.img_notificationType, "field 'notificationIcon'", AppCompatImageView.class);
    target.notificationTime = Utils.findRequiredViewAsType(source, R.id.text_notificationTime, "field 'notificationTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltNotificationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a second `unbind` call hits the null check above
    // and throws instead of silently nulling views again.
    this.target = null;

    target.notificationText = null;
    target.notificationIcon = null;
    target.notificationTime = null;
  }
}
