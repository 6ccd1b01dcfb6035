/*
 * Finds the follower name text view in a row by id and stores it in the holder, throwing if it is
 * absent or not a TextView. unbind clears that field and the stored holder.
 */
package app.telvarix.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltFollowerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoltFollowerAdapter.ViewHolder target;

  @UiThread
  public BoltFollowerAdapter$ViewHolder_ViewBinding(BoltFollowerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.followerName = Utils.findRequiredViewAsType(source, R.id.text_followerName, "field 'followerName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltFollowerAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise act on an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.followerName = null;
  }
}
