/*
 * Binds BoltReportMapActivity's replay controls and text fields to its layout. Two views take
 * clicks: the pause/replay image, which is also stored as a field, and layout_reportForwardReplay,
 * which is only clicked. The other ten fields, among them a FloatingActionsMenu from the getbase
 * library and a SeekBar, are looked up and cast with no listener. unbind clears all eleven fields
 * and both listeners and may run only once.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class BoltReportMapActivity_ViewBinding implements Unbinder {
  private BoltReportMapActivity target;

  private View view2131296650;

  private View view2131296731;

  @UiThread
  public BoltReportMapActivity_ViewBinding(BoltReportMapActivity target) {
    // Views are searched in the window's decor view, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltReportMapActivity_ViewBinding(final BoltReportMapActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not the given class, and
    // the quoted field name appears in the message.
    target.replayLayout = Utils.findRequiredViewAsType(source, R.id.layout_replayLayout, "field 'replayLayout'", LinearLayout.class);
    target.speedText = Utils.findRequiredViewAsType(source, R.id.text_reportSpeedText, "field 'speedText'", TextView.class);
    // The view is found first as a plain View so that one instance gets both the field cast below
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.img_reportPauseReplay, "field 'pauseReplay' and method 'onClickPlayReport'");
    target.pauseReplay = Utils.castView(view, R.id.img_reportPauseReplay, "field 'pauseReplay'", AppCompatImageView.class);
    view2131296650 = view;
    // The debounced listener drops a second tap that arrives before the first is handled, so one
    // quick burst calls onClickPlayReport once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayReport();
      }
    });
    target.forwardSpeedText = Utils.findRequiredViewAsType(source, R.id.text_reportForwardSpeed, "field 'forwardSpeedText'", TextView.class);
    // The cast is checked at bind time, so a different class at this id fails here rather than
    // when the menu is first used.
    target.floatingActionsMenu = Utils.findRequiredViewAsType(source, R.id.multiple_actionsReportMap, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_report, "field 'seekBar'", SeekBar.class);
    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.text_reportVehicleName, "field 'vehicleName'", TextView.class);
    target.totalDistanceText = Utils.findRequiredViewAsType(source, R.id.text_reportTotalDistance, "field 'totalDistanceText'", TextView.class);
    target.currentDistanceText = Utils.findRequiredViewAsType(source, R.id.text_reportCurentDistance, "field 'currentDistanceText'", TextView.class);
    target.currentTimeText = Utils.findRequiredViewAsType(source, R.id.text_reportCurrentTime, "field 'currentTimeText'", TextView.class);
    target.currentDateText = Utils.findRequiredViewAsType(source, R.id.text_reportCurrentDate, "field 'currentDateText'", TextView.class);
    // Only the click is bound here; the activity has no field for this layout.
    view = Utils.findRequiredView(source, R.id.layout_reportForwardReplay, "method 'onClickForward'");
    view2131296731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForward();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltReportMapActivity target = this.target;
    // A second unbind throws here instead of reaching the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.replayLayout = null;
    target.speedText = null;
    target.pauseReplay = null;
    target.forwardSpeedText = null;
    target.floatingActionsMenu = null;
    target.seekBar = null;
    target.vehicleName = null;
    target.totalDistanceText = null;
    target.currentDistanceText = null;
    target.currentTimeText = null;
    target.currentDateText = null;

    // Each listener is removed before its reference is dropped, since once the field is null there
    // is nothing left to detach.
    view2131296650.setOnClickListener(null);
    view2131296650 = null;
    view2131296731.setOnClickListener(null);
    view2131296731 = null;
  }
}
