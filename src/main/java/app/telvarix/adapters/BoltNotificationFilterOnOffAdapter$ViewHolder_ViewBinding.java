/*
 * Fills the three view fields of a notification-filter row holder by looking each up by id in the
 * row view, and sets them back to null on unbind. The constructor does the lookup once per holder,
 * and unbind can succeed only once for that binding.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltNotificationFilterOnOffAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoltNotificationFilterOnOffAdapter.ViewHolder target;

  @UiThread
  public BoltNotificationFilterOnOffAdapter$ViewHolder_ViewBinding(BoltNotificationFilterOnOffAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the row view or the view has another
    // class; the quoted field name is only used in that error message.
    target.alertTypeText = Utils.findRequiredViewAsType(source, R.id.text_notificationAlertType, "field 'alertTypeText'", TextView.class);
    target.alertTypeImage = Utils.findRequiredViewAsType(source, R.id.img_notificationAlertType, "field 'alertTypeImage'", ImageView.class);
    target.toggle = Utils.findRequiredViewAsType(source, R.id.toggle_notificationAlertSwitch, "field 'toggle'", ToggleButton.class);
  }

  @Override
  @CallSuper public void unbind() {
    BoltNotificationFilterOnOffAdapter.ViewHolder target = this.target;
    // The stored target is the only state, so a second unbind finds it null and throws instead of
    // clearing a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alertTypeText = null;
    target.alertTypeImage = null;
    target.toggle = null;
  }
}
