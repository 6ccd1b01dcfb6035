/*
 * Connects BoltNotificationFilterActivity's three annotated fields to views in its layout and
 * routes clicks on the all-alerts toggle and the back image to their handlers. The one-argument
 * constructor searches the window's decor view, so setContentView must run first, as it does in
 * onCreate before ButterKnife.bind. unbind undoes the bindings and may run only once.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ToggleButton;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltNotificationFilterActivity_ViewBinding implements Unbinder {
  private BoltNotificationFilterActivity target;

  private View view2131297166;

  private View view2131296625;

  @UiThread
  public BoltNotificationFilterActivity_ViewBinding(BoltNotificationFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltNotificationFilterActivity_ViewBinding(final BoltNotificationFilterActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or is not the named class, and the quoted text
    // names the field in that error.
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.layout_swipeRefreshNotificationAlertOnOff, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerAlertType = Utils.findRequiredViewAsType(source, R.id.list_switchNotificationAlert, "field 'mRecyclerAlertType'", RecyclerView.class);
    // One lookup serves both the field and the click listener, so the toggle the activity reads is
    // the one that was clicked.
    view = Utils.findRequiredView(source, R.id.toggle_notificationAllAlertsSwitch, "field 'mAllAlertToggle' and method 'onClickAllAlertOnOff'");
    target.mAllAlertToggle = Utils.castView(view, R.id.toggle_notificationAllAlertsSwitch, "field 'mAllAlertToggle'", ToggleButton.class);
    // Kept so unbind can detach this listener later.
    view2131297166 = view;
    // DebouncingOnClickListener drops a repeat tap that arrives before the first has been handled,
    // so a quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllAlertOnOff();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_goBackNotificationFilter, "method 'onClickGoBack'");
    view2131296625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGoBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltNotificationFilterActivity target = this.target;
    // A second unbind fails here with a clear message instead of going on to the view fields,
    // which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefresh = null;
    target.mRecyclerAlertType = null;
    target.mAllAlertToggle = null;

    // Removing the listeners drops the anonymous classes' link back to the activity.
    view2131297166.setOnClickListener(null);
    view2131297166 = null;
    view2131296625.setOnClickListener(null);
    view2131296625 = null;
  }
}
