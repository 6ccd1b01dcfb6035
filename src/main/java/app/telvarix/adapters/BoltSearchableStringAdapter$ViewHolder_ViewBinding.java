/*
 * Binds the search row holder's item text view by id and clears it on unbind. A second unbind
 * throws because the target has already been nulled.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltSearchableStringAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoltSearchableStringAdapter.ViewHolder target;

  @UiThread
  public BoltSearchableStringAdapter$ViewHolder_ViewBinding(
      BoltSearchableStringAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a TextView.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.text_searchItemName, "field 'itemName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltSearchableStringAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
  }
}
