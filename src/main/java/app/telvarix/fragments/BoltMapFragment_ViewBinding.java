/*
 * Binds the main map fragment's views. Fields for the loading panel, socket message, floating
 * menus, bottom-sheet statistics and playback controls are filled from the layout, and six views
 * get debounced click listeners that call methods on the fragment. Two of the tapped views, the
 * fuel label and the forward-replay layout, are held only here and have no fragment field. unbind
 * clears every field, detaches all six listeners and drops the held views, throwing if the
 * bindings were already cleared. Every lookup is required, so a layout missing any of these ids
 * fails during construction.
 */
package app.telvarix.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class BoltMapFragment_ViewBinding implements Unbinder {
  private BoltMapFragment target;

  /**
   * These are kept only so that unbind can remove each click listener; they match the six
   * listeners set up in the constructor.
   */
  private View loadingDetailsClickView;
  private View socketDisconnectionClickView;
  private View fuelLitresClickView;
  private View pauseReplayClickView;
  private View fuelLitresLabelClickView;
  private View forwardReplayClickView;

  @UiThread
  public BoltMapFragment_ViewBinding(final BoltMapFragment target, View source) {
    this.target = target;

    View view;
    // The loading-details panel is both a field and a tap target that calls
    // onClickFetchingDetails.
    view = Utils.findRequiredView(source, R.id.loadingDetailsLayout, "field 'loadingDetails' and method 'onClickFetchingDetails'");
    target.loadingDetails = Utils.castView(view, R.id.loadingDetailsLayout, "field 'loadingDetails'", LinearLayout.class);
    loadingDetailsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFetchingDetails();
      }
    });
    // Unlike the other handlers, connectSocketAgain receives the view that was tapped.
    view = Utils.findRequiredView(source, R.id.text_socketDisconnection, "field 'socketDisconnectionText' and method 'connectSocketAgain'");
    target.socketDisconnectionText = Utils.castView(view, R.id.text_socketDisconnection, "field 'socketDisconnectionText'", TextView.class);
    socketDisconnectionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectSocketAgain(p0);
      }
    });
    // These are lookups without listeners; findRequiredViewAsType also casts each view to the
    // stated class, so a wrong widget type in the layout fails here.
    target.fetchingDetailsText = Utils.findRequiredViewAsType(source, R.id.text_fetchingDetails, "field 'fetchingDetailsText'", TextView.class);
    target.menuMultipleActionSingleVehicle = Utils.findRequiredViewAsType(source, R.id.multiple_actionsMainMapSingleVehicle, "field 'menuMultipleActionSingleVehicle'", FloatingActionsMenu.class);
    target.menuMultipleActionMultipleVehicle = Utils.findRequiredViewAsType(source, R.id.multiple_actionsMainMapMultipleVehicle, "field 'menuMultipleActionMultipleVehicle'", FloatingActionsMenu.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarMain, "field 'progressBar'", ProgressBar.class);
    target.bottom_txt_address = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'bottom_txt_address'", TextView.class);
    target.bottom_txt_odometer_kilometres = Utils.findRequiredViewAsType(source, R.id.txt_odometer_kilometres, "field 'bottom_txt_odometer_kilometres'", TextView.class);
    target.bottom_txt_speed_value = Utils.findRequiredViewAsType(source, R.id.txt_speed_value, "field 'bottom_txt_speed_value'", TextView.class);
    // The fuel-litres text is a field and calls layoutFuelClick when tapped; its label has a
    // separate handler further down.
    view = Utils.findRequiredView(source, R.id.txt_fuel_litres, "field 'bottom_txt_fuel_litres' and method 'layoutFuelClick'");
    target.bottom_txt_fuel_litres = Utils.castView(view, R.id.txt_fuel_litres, "field 'bottom_txt_fuel_litres'", TextView.class);
    fuelLitresClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutFuelClick();
      }
    });
    // Bottom-sheet views follow: last update time, a recycler, the sheet container, and the speed,
    // idle time and distance texts.
    target.vehicleLastUpdateTime = Utils.findRequiredViewAsType(source, R.id.vehicleLastUpdateTime, "field 'vehicleLastUpdateTime'", TextView.class);
    target.bottom_sheet_top_recycler = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_top_recycler, "field 'bottom_sheet_top_recycler'", RecyclerView.class);
    target.bottom_sheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottom_sheet'", LinearLayout.class);
    target.bottom_sheet_max_speed = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_max_speed, "field 'bottom_sheet_max_speed'", TextView.class);
    target.bottom_sheet_avg_speed = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_avg_speed, "field 'bottom_sheet_avg_speed'", TextView.class);
    target.bottom_sheet_idle_time = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_idle_time, "field 'bottom_sheet_idle_time'", TextView.class);
    target.bottomSheetIdleTimeLabel = Utils.findRequiredViewAsType(source, R.id.bottom_sheetIdleTimeLabel, "field 'bottomSheetIdleTimeLabel'", TextView.class);
    target.bottomSheetMaxAvgSpeedLabel = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_max_avg_speed_label, "field 'bottomSheetMaxAvgSpeedLabel'", TextView.class);
    target.bottom_sheet_totalDistance = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_totalDistance, "field 'bottom_sheet_totalDistance'", TextView.class);
    target.speedText = Utils.findRequiredViewAsType(source, R.id.text_reportSpeedText, "field 'speedText'", TextView.class);
    // The play/pause image for report playback is both a field and a tap target; the forward
    // speed, seek bar and playback details that follow are plain fields.
    view = Utils.findRequiredView(source, R.id.img_reportPauseReplay, "field 'pauseReplay' and method 'onClickPlayReport'");
    target.pauseReplay = Utils.castView(view, R.id.img_reportPauseReplay, "field 'pauseReplay'", AppCompatImageView.class);
    pauseReplayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayReport();
      }
    });
    target.forwardSpeedText = Utils.findRequiredViewAsType(source, R.id.text_reportForwardSpeed, "field 'forwardSpeedText'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_report, "field 'seekBar'", SeekBar.class);
    target.playbackLayout = Utils.findRequiredViewAsType(source, R.id.layout_playbackMain, "field 'playbackLayout'", LinearLayout.class);
    target.playbackTime = Utils.findRequiredViewAsType(source, R.id.text_playbackCurrentTime, "field 'playbackTime'", TextView.class);
    target.playbackDate = Utils.findRequiredViewAsType(source, R.id.text_playbackCurrentDate, "field 'playbackDate'", TextView.class);
    target.playbackName = Utils.findRequiredViewAsType(source, R.id.text_playbackVehicleName, "field 'playbackName'", TextView.class);
    target.playbackTotalDistance = Utils.findRequiredViewAsType(source, R.id.text_playbackTotalDistance, "field 'playbackTotalDistance'", TextView.class);
    target.playbackCurrentDistance = Utils.findRequiredViewAsType(source, R.id.text_playbackCurentDistance, "field 'playbackCurrentDistance'", TextView.class);
    target.playbackStopCount = Utils.findRequiredViewAsType(source, R.id.text_playbackStopCount, "field 'playbackStopCount'", TextView.class);
    // The fuel label has a handler but no fragment field, so the only reference to it is held here
    // for unbind.
    view = Utils.findRequiredView(source, R.id.txt_fuel_litres_label, "method 'layoutFuelLabelClick'");
    fuelLitresLabelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutFuelLabelClick();
      }
    });
    // The forward-replay layout likewise has only a handler, calling onClickForward, with the view
    // kept here alone.
    view = Utils.findRequiredView(source, R.id.layout_reportForwardReplay, "method 'onClickForward'");
    forwardReplayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForward();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltMapFragment target = this.target;
    // target also records whether unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to the views of a layout that is being
    // torn down.
    target.loadingDetails = null;
    target.socketDisconnectionText = null;
    target.fetchingDetailsText = null;
    target.menuMultipleActionSingleVehicle = null;
    target.menuMultipleActionMultipleVehicle = null;
    target.progressBar = null;
    target.bottom_txt_address = null;
    target.bottom_txt_odometer_kilometres = null;
    target.bottom_txt_speed_value = null;
    target.bottom_txt_fuel_litres = null;
    target.vehicleLastUpdateTime = null;
    target.bottom_sheet_top_recycler = null;
    target.bottom_sheet = null;
    target.bottom_sheet_max_speed = null;
    target.bottom_sheet_avg_speed = null;
    target.bottom_sheet_idle_time = null;
    target.bottomSheetIdleTimeLabel = null;
    target.bottomSheetMaxAvgSpeedLabel = null;
    target.bottom_sheet_totalDistance = null;
    target.speedText = null;
    target.pauseReplay = null;
    target.forwardSpeedText = null;
    target.seekBar = null;
    target.playbackLayout = null;
    target.playbackTime = null;
    target.playbackDate = null;
    target.playbackName = null;
    target.playbackTotalDistance = null;
    target.playbackCurrentDistance = null;
    target.playbackStopCount = null;

    // Listeners are removed from the held views themselves, including the two views the fragment
    // has no field for.
    loadingDetailsClickView.setOnClickListener(null);
    loadingDetailsClickView = null;
    socketDisconnectionClickView.setOnClickListener(null);
    socketDisconnectionClickView = null;
    fuelLitresClickView.setOnClickListener(null);
    fuelLitresClickView = null;
    pauseReplayClickView.setOnClickListener(null);
    pauseReplayClickView = null;
    fuelLitresLabelClickView.setOnClickListener(null);
    fuelLitresLabelClickView = null;
    forwardReplayClickView.setOnClickListener(null);
    forwardReplayClickView = null;
  }
}
