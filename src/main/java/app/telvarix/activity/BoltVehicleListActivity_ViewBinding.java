/*
 * Binds the vehicle list screen: it fills the activity's RecyclerView field and forwards text
 * changes from the search box to the activity's onTextChanged. The TextWatcher is kept in a field
 * so unbind can remove the same instance it added.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltVehicleListActivity_ViewBinding implements Unbinder {
  private BoltVehicleListActivity target;

  private View view2131296469;

  /**
   * Kept because removeTextChangedListener needs the exact watcher instance that was added.
   */
  private TextWatcher view2131296469TextWatcher;

  @UiThread
  public BoltVehicleListActivity_ViewBinding(BoltVehicleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltVehicleListActivity_ViewBinding(final BoltVehicleListActivity target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the id is missing or the view is not a RecyclerView.
    target.mVehicleList = Utils.findRequiredViewAsType(source, R.id.list_vehicleExpiryList, "field 'mVehicleList'", RecyclerView.class);
    // The search box is looked up only to attach the watcher; the activity holds no field for it.
    view = Utils.findRequiredView(source, R.id.edt_searchVehicleList, "method 'onTextChanged'");
    view2131296469 = view;
    view2131296469TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only this callback is forwarded, passing the full current text; the before and after
        // callbacks do nothing.
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296469TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltVehicleListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared so a later unbind call throws instead of running twice.
    this.target = null;

    target.mVehicleList = null;

    ((TextView) view2131296469).removeTextChangedListener(view2131296469TextWatcher);
    // The watcher was removed from the search box just above, so these references can be dropped.
    view2131296469TextWatcher = null;
    view2131296469 = null;

  }
}
