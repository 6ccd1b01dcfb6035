/*
 * Connects each field of a summary report row holder to its view in the inflated row, and later
 * releases those references. The constructor fills all nine fields from source by id. unbind nulls
 * the same nine fields and forgets the holder, so each binding can be released only once.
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

public class BoltSummaryReportAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, and that is how a second unbind call is detected.
   */
  private BoltSummaryReportAdapter.ViewHolder target;

  @UiThread
  public BoltSummaryReportAdapter$ViewHolder_ViewBinding(BoltSummaryReportAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if source has no view
    // with that id, or if the view there is not of the given class.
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
    BoltSummaryReportAdapter.ViewHolder target = this.target;
    // Reading target before clearing it makes a repeated call fail loudly instead of silently
    // doing nothing.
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
