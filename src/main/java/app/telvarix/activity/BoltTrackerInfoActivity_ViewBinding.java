/*
 * Binds the tracker-info activity to its layout. Four edit texts and the category text view are
 * looked up as required views. Debounced click listeners on the category text, the category image
 * and the submit image call the activity's matching methods, and the two category views open the
 * same dialog. unbind clears every field, detaches all three listeners, and throws if it runs
 * twice.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltTrackerInfoActivity_ViewBinding implements Unbinder {
  private BoltTrackerInfoActivity target;

  private View view2131297088;

  private View view2131296617;

  private View view2131296661;

  @UiThread
  public BoltTrackerInfoActivity_ViewBinding(BoltTrackerInfoActivity target) {
    // With no explicit root, the lookups search the whole window content, starting at the decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltTrackerInfoActivity_ViewBinding(final BoltTrackerInfoActivity target, View source) {
    this.target = target;

    View view;
    target.edt_fitterName = Utils.findRequiredViewAsType(source, R.id.edt_trackerFitterName, "field 'edt_fitterName'", EditText.class);
    target.edt_vehicleName = Utils.findRequiredViewAsType(source, R.id.edt_trackerVehicleName, "field 'edt_vehicleName'", EditText.class);
    target.edt_trackerMobileNumber = Utils.findRequiredViewAsType(source, R.id.edt_trackerMobileNumber, "field 'edt_trackerMobileNumber'", EditText.class);
    target.edt_imeiNumber = Utils.findRequiredViewAsType(source, R.id.edt_trackerImeiNumber, "field 'edt_imeiNumber'", EditText.class);
    // The category text view is both a field and a click target, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.text_selectedDeviceCategory, "field 'selectedCategory' and method 'onClickDeviceCategoryText'");
    target.selectedCategory = Utils.castView(view, R.id.text_selectedDeviceCategory, "field 'selectedCategory'", TextView.class);
    view2131297088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeviceCategoryText();
      }
    });
    // The category image and the submit image are only click targets, so they are kept just in the
    // view fields that unbind uses.
    view = Utils.findRequiredView(source, R.id.img_deviceCategory, "method 'onClickDeviceCategory'");
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeviceCategory();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_trackerInfoSubmit, "method 'submit'");
    view2131296661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltTrackerInfoActivity target = this.target;
    // target is cleared before the views are released, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_fitterName = null;
    target.edt_vehicleName = null;
    target.edt_trackerMobileNumber = null;
    target.edt_imeiNumber = null;
    target.selectedCategory = null;

    view2131297088.setOnClickListener(null);
    view2131297088 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
  }
}
