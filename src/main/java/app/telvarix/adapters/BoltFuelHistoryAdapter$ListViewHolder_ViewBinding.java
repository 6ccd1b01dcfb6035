/*
 * Looks up the five views of a fuel history row by id, the background layout and four text cells,
 * and stores them in the holder. It throws if any view is missing or has the wrong type. unbind
 * clears them and may be called only once per binding.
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

public class BoltFuelHistoryAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private BoltFuelHistoryAdapter.ListViewHolder target;

  @UiThread
  public BoltFuelHistoryAdapter$ListViewHolder_ViewBinding(
      BoltFuelHistoryAdapter.ListViewHolder target, View source) {
    this.target = target;

    target.fuel_background = Utils.findRequiredViewAsType(source, R.id.fuel_background, "field 'fuel_background'", LinearLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.fill = Utils.findRequiredViewAsType(source, R.id.fill, "field 'fill'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltFuelHistoryAdapter.ListViewHolder target = this.target;
    // A cleared target means unbind already ran, so a repeat call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fuel_background = null;
    target.date = null;
    target.price = null;
    target.fill = null;
    target.total = null;
  }
}
