/*
 * Connects the immobilized-vehicle fragment to its layout. The constructor finds three required
 * views and assigns them to the fragment's fields, sends taps on the mobilize-all image to
 * onClickMobilizeAllVehicles, and sends search text edits to onTextChanged. unbind reverses this
 * by clearing the fields and removing both listeners, and it may run only once.
 */
package app.telvarix.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltImmobilizedVehicleFragment_ViewBinding implements Unbinder {
  private BoltImmobilizedVehicleFragment target;

  /**
   * The click view and the search view with its watcher are kept so that unbind can detach exactly
   * the listeners added here.
   */
  private View mobilizeAllClickView;

  private View searchFieldView;
  private TextWatcher searchTextWatcher;

  @UiThread
  public BoltImmobilizedVehicleFragment_ViewBinding(final BoltImmobilizedVehicleFragment target,
      View source) {
    this.target = target;

    target.mImmobilizedVehicleRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_immobilizeVehicleList, "field 'mImmobilizedVehicleRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_mobilizeAllVehicles, "field 'mMobilizeAllVehicles' and method 'onClickMobilizeAllVehicles'");
    target.mMobilizeAllVehicles = Utils.castView(view, R.id.img_mobilizeAllVehicles, "field 'mMobilizeAllVehicles'", ImageView.class);
    mobilizeAllClickView = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so rapid taps do not
    // open several confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMobilizeAllVehicles();
      }
    });
    target.mobilizeAllLabel = Utils.findRequiredViewAsType(source, R.id.text_mobilizeAllLabel, "field 'mobilizeAllLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edt_searchImmobilizedVehicle, "method 'onTextChanged'");
    searchFieldView = view;
    // Only onTextChanged forwards, passing just the new text; the other two callbacks do nothing,
    // so each edit triggers one list rebuild.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltImmobilizedVehicleFragment target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImmobilizedVehicleRecyclerView = null;
    target.mMobilizeAllVehicles = null;
    target.mobilizeAllLabel = null;

    // Removing the listeners stops late events from reaching a fragment whose view fields are
    // already null.
    mobilizeAllClickView.setOnClickListener(null);
    mobilizeAllClickView = null;

    ((TextView) searchFieldView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchFieldView = null;
  }
}
