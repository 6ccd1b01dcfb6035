/*
 * Connects a vehicle-list activity to its layout: the one-argument constructor roots the lookup at
 * the window's decor view, and the two-argument one fills the activity's RecyclerView field and
 * attaches a text watcher to the search field that forwards each change to the activity's
 * onTextChanged. unbind reverses both steps and can run only once per binding.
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

public class BoltStreamVehicleListActivity_ViewBinding implements Unbinder {
  private BoltStreamVehicleListActivity target;

  private View view2131296467;

  /**
   * The search view and its watcher are both kept so that unbind can remove this exact listener
   * instance.
   */
  private TextWatcher view2131296467TextWatcher;

  @UiThread
  public BoltStreamVehicleListActivity_ViewBinding(BoltStreamVehicleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltStreamVehicleListActivity_ViewBinding(final BoltStreamVehicleListActivity target,
      View source) {
    this.target = target;

    View view;
    target.mVehicleList = Utils.findRequiredViewAsType(source, R.id.list_vehicleStreamList, "field 'mVehicleList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edt_searchStreamVehicleList, "method 'onTextChanged'");
    view2131296467 = view;
    view2131296467TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only the new text is forwarded and the start, before and count arguments are dropped, so
        // the activity receives the whole current text on every edit.
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296467TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltStreamVehicleListActivity target = this.target;
    // Clearing target before releasing anything makes a second unbind throw here instead of
    // touching the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVehicleList = null;

    ((TextView) view2131296467).removeTextChangedListener(view2131296467TextWatcher);
    view2131296467TextWatcher = null;
    view2131296467 = null;
  }
}
