/*
 * Connects a BoltToolsFragment to its inflated layout. The constructor fills the recycler, name
 * label and profile image fields, then attaches debounced click listeners to five required layout
 * areas, each of which calls one fragment click method. The view fields keep those areas so that
 * unbind can detach every listener; unbind clears the fragment's fields and can run only once.
 */
package app.telvarix.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltToolsFragment_ViewBinding implements Unbinder {
  private BoltToolsFragment target;

  private View view2131296741;

  private View view2131296733;

  private View view2131296698;

  private View view2131296724;

  private View view2131296695;

  @UiThread
  public BoltToolsFragment_ViewBinding(final BoltToolsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a layout missing
    // any of these three views or five areas fails here rather than at first use.
    target.toolsMenuRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_toolsMenu, "field 'toolsMenuRecycler'", RecyclerView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.text_toolsUserName, "field 'userName'", TextView.class);
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.img_profilePic, "field 'profilePic'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_shareVehicle, "method 'onClickShareVehicle'");
    view2131296741 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // debounced, so a rapid double tap calls onClickShareVehicle only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareVehicle();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_reports, "method 'onClickReportLayout'");
    view2131296733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReportLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_immobilize, "method 'onClickImmobilizeLayout'");
    view2131296698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImmobilizeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_profilePage, "method 'onClickProfile'");
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_help, "method 'onClickHelpLayout'");
    view2131296695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelpLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltToolsFragment target = this.target;
    // A second call throws here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's bound fields are cleared so it holds no views after unbinding.
    target.toolsMenuRecycler = null;
    target.userName = null;
    target.profilePic = null;

    // Each listener is set to null before its view reference is dropped, so the areas no longer
    // hold the anonymous listeners that point to the fragment.
    view2131296741.setOnClickListener(null);
    view2131296741 = null;
    view2131296733.setOnClickListener(null);
    view2131296733 = null;
    view2131296698.setOnClickListener(null);
    view2131296698 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
    view2131296695.setOnClickListener(null);
    view2131296695 = null;
  }
}
