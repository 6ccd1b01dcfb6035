/*
 * Connects a BoltParkingModeFragment to its inflated layout. The constructor finds the vehicle
 * list and three required views, sends two debounced image clicks to onClickParkingInfo and
 * onClickRefreshParkingMode, and passes each search-field edit to onTextChanged. unbind undoes
 * these steps and can run only once, which is why the view and watcher fields are kept.
 */
package app.telvarix.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltParkingModeFragment_ViewBinding implements Unbinder {
  private BoltParkingModeFragment target;

  private View view2131296640;

  private View view2131296647;

  /**
   * This exact watcher instance is kept so that unbind can remove it from the search field; a new
   * instance would not match the registered one.
   */
  private TextWatcher view2131296471TextWatcher;

  private View view2131296471;

  @UiThread
  public BoltParkingModeFragment_ViewBinding(final BoltParkingModeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, putting the
    // quoted description in the message, so a layout without the list fails at bind time.
    target.mVehicleList = Utils.findRequiredViewAsType(source, R.id.list_parkingModeVehicleList, "field 'mVehicleList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_parkingModeInfo, "method 'onClickParkingInfo'");
    view2131296640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickParkingInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_refreshParkingMode, "method 'onClickRefreshParkingMode'");
    view2131296647 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRefreshParkingMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_searchVehicleParkingMode, "method 'onTextChanged'");
    view2131296471 = view;
    // Only afterTextChanged forwards, passing the final Editable as a CharSequence, so
    // onTextChanged receives the whole text once per edit.
    view2131296471TextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged(Utils.castParam(p0, "afterTextChanged", 0, "onTextChanged", 0, CharSequence.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296471TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltParkingModeFragment target = this.target;
    // A second call throws here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVehicleList = null;

    view2131296640.setOnClickListener(null);
    view2131296640 = null;
    view2131296647.setOnClickListener(null);
    view2131296647 = null;
    ((TextView)view2131296471).removeTextChangedListener(view2131296471TextWatcher);
    view2131296471TextWatcher = null;
    view2131296471 = null;
  }
}
