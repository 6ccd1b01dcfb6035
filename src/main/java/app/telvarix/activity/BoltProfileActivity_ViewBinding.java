/*
 * Binds BoltProfileActivity's text fields to its layout and routes clicks on five views to their
 * handlers through debounced listeners. Four of the clickable views are also stored as activity
 * fields; layout_numberOfVehicles is only clicked, never stored. Each clickable view is also kept
 * in a private field of its own so that unbind can detach its listener. unbind clears all seven
 * activity fields and may run only once.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltProfileActivity_ViewBinding implements Unbinder {
  private BoltProfileActivity target;

  private View view2131297031;

  private View view2131296980;

  private View view2131297081;

  private View view2131297141;

  private View view2131296715;

  @UiThread
  public BoltProfileActivity_ViewBinding(BoltProfileActivity target) {
    // Views are looked up from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltProfileActivity_ViewBinding(final BoltProfileActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text feeds only the error thrown when the view is absent or of the wrong type; it
    // names both the field and its handler.
    view = Utils.findRequiredView(source, R.id.text_name, "field 'mOwnerName' and method 'onClickChangeUsername'");
    target.mOwnerName = Utils.castView(view, R.id.text_name, "field 'mOwnerName'", TextView.class);
    view2131297031 = view;
    // DebouncingOnClickListener drops a repeat tap that comes before the first has been handled,
    // so a quick burst of taps runs onClickChangeUsername once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeUsername();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_email, "field 'email' and method 'onClickChangeEmail'");
    target.email = Utils.castView(view, R.id.text_email, "field 'email'", TextView.class);
    view2131296980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_resetPassword, "field 'resetPassword' and method 'onClickResetPassword'");
    target.resetPassword = Utils.castView(view, R.id.text_resetPassword, "field 'resetPassword'", TextView.class);
    view2131297081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResetPassword();
      }
    });
    // These three views are read only as fields and get no listener, so unbind only sets them to
    // null.
    target.noOfVehicles = Utils.findRequiredViewAsType(source, R.id.text_noOfVehicles, "field 'noOfVehicles'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.text_appVersion, "field 'appVersion'", TextView.class);
    target.textUserName = Utils.findRequiredViewAsType(source, R.id.text_userName, "field 'textUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_view_image, "field 'text_view_image' and method 'onViewImageClick'");
    target.text_view_image = Utils.castView(view, R.id.text_view_image, "field 'text_view_image'", TextView.class);
    view2131297141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewImageClick();
      }
    });
    // The activity keeps no field for this view; view2131296715 is the only reference held, and
    // only unbind uses it.
    view = Utils.findRequiredView(source, R.id.layout_numberOfVehicles, "method 'onClickNumberOfVehicles'");
    view2131296715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberOfVehicles();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltProfileActivity target = this.target;
    // A second call throws here rather than reaching the view fields, which the first call already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOwnerName = null;
    target.email = null;
    target.resetPassword = null;
    target.noOfVehicles = null;
    target.appVersion = null;
    target.textUserName = null;
    target.text_view_image = null;

    // Detaching each listener breaks the link from the view back to the activity through the
    // anonymous class, then the reference itself is dropped.
    view2131297031.setOnClickListener(null);
    view2131297031 = null;
    view2131296980.setOnClickListener(null);
    view2131296980 = null;
    view2131297081.setOnClickListener(null);
    view2131297081 = null;
    view2131297141.setOnClickListener(null);
    view2131297141 = null;
    view2131296715.setOnClickListener(null);
    view2131296715 = null;
  }
}
