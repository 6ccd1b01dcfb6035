/*
 * Binds the row views of a trip report list item to the fields of
 * BoltTripReportAdapter.ViewHolder, and clears those fields again on unbind. The constructor looks
 * up each view by id in the given row view and assigns it, and unbind sets every one of those
 * fields back to null. A binding can be cleared only once.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltTripReportAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoltTripReportAdapter.ViewHolder target;

  @UiThread
  public BoltTripReportAdapter$ViewHolder_ViewBinding(BoltTripReportAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the row view
    // or the view has a different type, so the layout must contain all nine ids.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.layout_reportRow, "field 'mainLayout'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.text_titleReport, "field 'title'", TextView.class);
    target.startAddress = Utils.findRequiredViewAsType(source, R.id.text_startAddressReport, "field 'startAddress'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.text_startTimeReport, "field 'startTime'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.text_reportDistance, "field 'distance'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.text_reportDuration, "field 'duration'", TextView.class);
    target.avgSpeed = Utils.findRequiredViewAsType(source, R.id.text_reportAvgSpeed, "field 'avgSpeed'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.text_endTimeReport, "field 'endTime'", TextView.class);
    target.endAddress = Utils.findRequiredViewAsType(source, R.id.text_endAddressReport, "field 'endAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltTripReportAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, because target is nulled just below
    // before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.title = null;
    target.startAddress = null;
    target.startTime = null;
    target.distance = null;
    target.duration = null;
    target.avgSpeed = null;
    target.endTime = null;
    target.endAddress = null;
  }
}
