/*
 * Connects a help row's holder to its two views. The constructor finds each required view in the
 * inflated row by id, casts it to its widget type and stores it in the holder. unbind later clears
 * those fields so the holder no longer keeps the views.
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

/**
 * Generated class from Butter Knife. Do not modify; changes will be undone
 * by the next build.
 */
public class BoltHelpAdapter$ViewHolder_ViewBinding implements Unbinder {

  private BoltHelpAdapter.ViewHolder target;

  @UiThread
  public BoltHelpAdapter$ViewHolder_ViewBinding(BoltHelpAdapter.ViewHolder target, View source) {
    this.target = target;
    target.contactDetails = Utils.findRequiredViewAsType(source, R.id.text_contactDetails, "field 'contactDetails'", TextView.class);
    target.helpMain = Utils.findRequiredViewAsType(source, R.id.layout_mainHelp, "field 'helpMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltHelpAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactDetails = null;
    target.helpMain = null;
  }
}
