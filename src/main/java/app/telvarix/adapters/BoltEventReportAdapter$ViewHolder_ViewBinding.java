/*
 * Looks up the four row views of an event report item by id in the source view and stores them in
 * the holder's fields, failing if any required view is missing or has the wrong type. unbind later
 * nulls those same fields and drops the holder reference, and may run only once per binding.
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

public class BoltEventReportAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoltEventReportAdapter.ViewHolder target;

  @UiThread
  public BoltEventReportAdapter$ViewHolder_ViewBinding(BoltEventReportAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.eventTypeImage = Utils.findRequiredViewAsType(source, R.id.img_reportEventType, "field 'eventTypeImage'", AppCompatImageView.class);
    target.eventTypeText = Utils.findRequiredViewAsType(source, R.id.text_reportEventType, "field 'eventTypeText'", TextView.class);
    target.eventTimeText = Utils.findRequiredViewAsType(source, R.id.text_reportEventTime, "field 'eventTimeText'", TextView.class);
    target.eventAddressText = Utils.findRequiredViewAsType(source, R.id.text_reportEventAddress, "field 'eventAddressText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltEventReportAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventTypeImage = null;
    target.eventTypeText = null;
    target.eventTimeText = null;
    target.eventAddressText = null;
  }
}
