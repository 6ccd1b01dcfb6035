/*
 * Attaches the three fields of a tools menu row holder to the row's container, icon and label
 * views by id, and clears them again on unbind. A second unbind throws, because the first one
 * nulls the holder reference.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltToolsMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoltToolsMenuAdapter.ViewHolder target;

  @UiThread
  public BoltToolsMenuAdapter$ViewHolder_ViewBinding(BoltToolsMenuAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the row layout lacks that id or holds a
    // different view type there.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.layout_mainToolsMenu, "field 'mainView'", LinearLayout.class);
    target.toolsIcon = Utils.findRequiredViewAsType(source, R.id.img_toolsMenu, "field 'toolsIcon'", AppCompatImageView.class);
    target.toolsText = Utils.findRequiredViewAsType(source, R.id.text_toolsMenu, "field 'toolsText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltToolsMenuAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.toolsIcon = null;
    target.toolsText = null;
  }
}
