/*
 * Binds BoltReportsActivity's views to its layout. Nine views are stored as fields only: four
 * RecyclerViews, the scroll view, the main report layout, the select-all checkbox and the user and
 * branch layouts. Eight more are stored and also given debounced click handlers: the stops,
 * summary, trips and events texts, the date text, the selected-user text, the user-list image and
 * the searched-item text. Each clickable view is also kept in a private field of its own so unbind
 * can remove its listener; unbind then clears all seventeen activity fields and throws if called
 * again.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltReportsActivity_ViewBinding implements Unbinder {
  private BoltReportsActivity target;

  private View view2131297076;

  private View view2131297077;

  private View view2131297079;

  private View view2131297044;

  private View view2131297091;

  private View view2131296662;

  private View view2131297085;

  private View view2131297071;

  @UiThread
  public BoltReportsActivity_ViewBinding(BoltReportsActivity target) {
    // Views are searched in the window's decor view, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltReportsActivity_ViewBinding(final BoltReportsActivity target, View source) {
    this.target = target;

    View view;
    // The four lists are bound by type only, so a view at one of these ids that is not a
    // RecyclerView makes binding fail at once, naming the field.
    target.mStopReportList = Utils.findRequiredViewAsType(source, R.id.list_stopReportList, "field 'mStopReportList'", RecyclerView.class);
    target.mTripReportList = Utils.findRequiredViewAsType(source, R.id.list_tripReportList, "field 'mTripReportList'", RecyclerView.class);
    target.mSummaryReportRecycler = Utils.findRequiredViewAsType(source, R.id.list_summaryReportList, "field 'mSummaryReportRecycler'", RecyclerView.class);
    target.mEventReportRecycler = Utils.findRequiredViewAsType(source, R.id.list_eventReportList, "field 'mEventReportRecycler'", RecyclerView.class);
    // Each clickable view follows the same steps: find it once, cast it into the activity field,
    // keep the same instance for unbind, then attach the click handler.
    view = Utils.findRequiredView(source, R.id.text_reportStops, "field 'mStopText' and method 'onClickStop'");
    target.mStopText = Utils.castView(view, R.id.text_reportStops, "field 'mStopText'", TextView.class);
    view2131297076 = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled,
    // so one quick burst calls onClickStop once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStop();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_reportSummary, "field 'mSummaryText' and method 'onClickSummary'");
    target.mSummaryText = Utils.castView(view, R.id.text_reportSummary, "field 'mSummaryText'", TextView.class);
    view2131297077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSummary();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_reportTrips, "field 'mTripText' and method 'onClickTrip'");
    target.mTripText = Utils.castView(view, R.id.text_reportTrips, "field 'mTripText'", TextView.class);
    view2131297079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTrip();
      }
    });
    // The same view is stored as mSelectedDate and routes its clicks to onClickPickDate.
    view = Utils.findRequiredView(source, R.id.text_pickDate, "field 'mSelectedDate' and method 'onClickPickDate'");
    target.mSelectedDate = Utils.castView(view, R.id.text_pickDate, "field 'mSelectedDate'", TextView.class);
    view2131297044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPickDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_selectedUserReport, "field 'mViewUserList' and method 'onClickSelectedUserReport'");
    target.mViewUserList = Utils.castView(view, R.id.text_selectedUserReport, "field 'mViewUserList'", TextView.class);
    view2131297091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectedUserReport();
      }
    });
    // Cast as a NestedScrollView; any other class at this id fails here at bind time.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.layout_scrollViewReport, "field 'scrollView'", NestedScrollView.class);
    target.reportView = Utils.findRequiredViewAsType(source, R.id.layout_mainReportView, "field 'reportView'", LinearLayout.class);
    // The checkbox is bound as a field only and gets no listener from this binder.
    target.cb_selectAllVehicles = Utils.findRequiredViewAsType(source, R.id.cb_selectAllVehicles, "field 'cb_selectAllVehicles'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.img_userListReport, "field 'mUserListImage' and method 'onClickUserListReport'");
    target.mUserListImage = Utils.castView(view, R.id.img_userListReport, "field 'mUserListImage'", ImageView.class);
    view2131296662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserListReport();
      }
    });
    // mUserPager is looked up and cast as a LinearLayout.
    target.mUserPager = Utils.findRequiredViewAsType(source, R.id.viewpager_userReport, "field 'mUserPager'", LinearLayout.class);
    target.branchLayout = Utils.findRequiredViewAsType(source, R.id.layout_branchesReport, "field 'branchLayout'", LinearLayout.class);
    // The handler is called as onClickSelectVehicle. The quoted text must be kept in step only for
    // the error message to stay accurate.
    view = Utils.findRequiredView(source, R.id.text_searchedItemReports, "field 'searchedVehicle' and method 'onClickSelectVehicle'");
    target.searchedVehicle = Utils.castView(view, R.id.text_searchedItemReports, "field 'searchedVehicle'", TextView.class);
    view2131297085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectVehicle();
      }
    });
    // The events text is the last clickable view; like the stops, summary and trips texts it is
    // both stored as a field and bound to a handler.
    view = Utils.findRequiredView(source, R.id.text_reportEvents, "field 'mEventText' and method 'onClickEvents'");
    target.mEventText = Utils.castView(view, R.id.text_reportEvents, "field 'mEventText'", TextView.class);
    view2131297071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvents();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltReportsActivity target = this.target;
    // A second unbind throws here with a clear message, before the view fields, which the first
    // call already set to null, can be touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seventeen activity fields are nulled, so the activity no longer refers to any view that
    // was bound.
    target.mStopReportList = null;
    target.mTripReportList = null;
    target.mSummaryReportRecycler = null;
    target.mEventReportRecycler = null;
    target.mStopText = null;
    target.mSummaryText = null;
    target.mTripText = null;
    target.mSelectedDate = null;
    target.mViewUserList = null;
    target.scrollView = null;
    target.reportView = null;
    target.cb_selectAllVehicles = null;
    target.mUserListImage = null;
    target.mUserPager = null;
    target.branchLayout = null;
    target.searchedVehicle = null;
    target.mEventText = null;

    // The eight kept views are handled in pairs: each listener is removed, then the reference to
    // its view is dropped.
    view2131297076.setOnClickListener(null);
    view2131297076 = null;
    view2131297077.setOnClickListener(null);
    view2131297077 = null;
    view2131297079.setOnClickListener(null);
    view2131297079 = null;
    view2131297044.setOnClickListener(null);
    view2131297044 = null;
    view2131297091.setOnClickListener(null);
    view2131297091 = null;
    view2131296662.setOnClickListener(null);
    view2131296662 = null;
    view2131297085.setOnClickListener(null);
    view2131297085 = null;
    view2131297071.setOnClickListener(null);
    view2131297071 = null;
  }
}
