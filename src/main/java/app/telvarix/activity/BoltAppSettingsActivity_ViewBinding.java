/*
 * Connects the settings screen's layout to its activity. The constructor looks up each required
 * view by id, stores it in the matching activity field, and attaches click listeners that call the
 * activity's handlers. Views that get a listener are also kept in this binding's own fields, so
 * unbind can detach the listeners later. Unbind also sets every activity field it assigned back to
 * null, so the activity must not use those fields before construction finishes or after unbind. A
 * binding can be unbound only once; a second call throws.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltAppSettingsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields receive the views. It is set to null by unbind, and that null is
     * how a repeated unbind is detected.
     */
    private BoltAppSettingsActivity target;

    /**
     * Each of these holds a view that received a click listener, kept so unbind can clear that
     * listener. Views bound only as fields, such as text_language, have no entry here.
     */
    private View languagePopupView;
    private View selectedToneView;
    private View vehicleColorView;
    private View volumeLevelLayoutView;
    private View playSoundView;
    private View notificationSwitchView;
    private View markerLabelToggleView;
    private View markerClusterToggleView;
    private View showHideGeofencesView;
    private View durationLimitView;

    @UiThread
    public BoltAppSettingsActivity_ViewBinding(BoltAppSettingsActivity target) {
        // Searches from the window's decor view, so an id anywhere in the activity's window can be
        // found. The activity must already have set its content view, or the required lookups
        // throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BoltAppSettingsActivity_ViewBinding(final BoltAppSettingsActivity target, View source) {
        this.target = target;

        // One local is reused for every lookup. Each value is copied into its field and into the
        // binding's own field before the next lookup overwrites it.
        View view;
        // The description names both the field and the method, so the exception thrown for a
        // missing view says what depended on it.
        view = Utils.findRequiredView(source, R.id.languagePopup, "field 'languagePopup' and method 'onClickLanguageMenu'");
        // castView checks that the found view really is a LinearLayout and throws if the layout
        // declares another type for this id.
        target.languagePopup = Utils.castView(view, R.id.languagePopup, "field 'languagePopup'", LinearLayout.class);
        languagePopupView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast
        // double tap calls onClickLanguageMenu once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLanguageMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_selectedTone, "field 'mSelectedTone' and method 'onClickSelectTone'");
        target.mSelectedTone = Utils.castView(view, R.id.text_selectedTone, "field 'mSelectedTone'", TextView.class);
        selectedToneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSelectTone();
            }
        });
        // These two views have no handler, so findRequiredViewAsType does the lookup and the type
        // check in one call, and nothing is stored for unbind.
        target.text_language = Utils.findRequiredViewAsType(source, R.id.text_language, "field 'text_language'", TextView.class);
        // The field name differs from the id: R.id.text_selectedDuration fills stopDurationReport.
        target.stopDurationReport = Utils.findRequiredViewAsType(source, R.id.text_selectedDuration, "field 'stopDurationReport'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_vehicleColor, "field 'mVehicleColor' and method 'onClickVehicleColor'");
        target.mVehicleColor = Utils.castView(view, R.id.img_vehicleColor, "field 'mVehicleColor'", AppCompatImageView.class);
        vehicleColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVehicleColor();
            }
        });
        target.text_volumeLevel = Utils.findRequiredViewAsType(source, R.id.text_volumeLevel, "field 'text_volumeLevel'", TextView.class);
        target.text_alertSoundplay = Utils.findRequiredViewAsType(source, R.id.text_alertSoundplay, "field 'text_alertSoundplay'", TextView.class);
        view = Utils.findRequiredView(source, R.id.volumeLevelLayout, "field 'volumeLevelLayout' and method 'onClickVolumeLayout'");
        target.volumeLevelLayout = Utils.castView(view, R.id.volumeLevelLayout, "field 'volumeLevelLayout'", LinearLayout.class);
        volumeLevelLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVolumeLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.ic_playSound, "field 'ic_playSound' and method 'playSound'");
        target.ic_playSound = Utils.castView(view, R.id.ic_playSound, "field 'ic_playSound'", AppCompatImageView.class);
        playSoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playSound();
            }
        });
        // A ToggleButton flips its own checked state before its click listener runs, so
        // onClickNotificationSwitch sees the new state, not the old one.
        view = Utils.findRequiredView(source, R.id.img_notiSwitch, "field 'mNotificationSwitch' and method 'onClickNotificationSwitch'");
        target.mNotificationSwitch = Utils.castView(view, R.id.img_notiSwitch, "field 'mNotificationSwitch'", ToggleButton.class);
        notificationSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNotificationSwitch();
            }
        });
        view = Utils.findRequiredView(source, R.id.toggle_showMarkerLabel, "field 'mMarkerLabelToggle' and method 'onClickShowMarkerLabel'");
        target.mMarkerLabelToggle = Utils.castView(view, R.id.toggle_showMarkerLabel, "field 'mMarkerLabelToggle'", ToggleButton.class);
        markerLabelToggleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShowMarkerLabel();
            }
        });
        view = Utils.findRequiredView(source, R.id.toggle_showMarkerCluster, "field 'mMarkerClusterToggle' and method 'onClickShowMarkerCluster'");
        target.mMarkerClusterToggle = Utils.castView(view, R.id.toggle_showMarkerCluster, "field 'mMarkerClusterToggle'", ToggleButton.class);
        markerClusterToggleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShowMarkerCluster();
            }
        });
        // This layout is bound only for its click. The activity has no field for it, and unbind
        // only clears its listener.
        view = Utils.findRequiredView(source, R.id.layout_showHideGeofences, "method 'onClickShowHideGeofences'");
        showHideGeofencesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShowHideGeofences();
            }
        });
        // Like the geofence row, this layout gets a listener but no activity field; the duration
        // text it relates to is bound separately as stopDurationReport.
        view = Utils.findRequiredView(source, R.id.layout_setStopDurationReportLimit, "method 'onClickDurationLimit'");
        durationLimitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDurationLimit();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // The target is copied into a local before this.target is cleared, so the field resets
        // below can still reach the activity.
        BoltAppSettingsActivity target = this.target;
        if (target == null) {
            // A second unbind lands here because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Drops the activity's references to the views, so they do not outlive the window through
        // the activity.
        target.languagePopup = null;
        target.mSelectedTone = null;
        target.text_language = null;
        target.stopDurationReport = null;
        target.mVehicleColor = null;
        target.text_volumeLevel = null;
        target.text_alertSoundplay = null;
        target.volumeLevelLayout = null;
        target.ic_playSound = null;
        target.mNotificationSwitch = null;
        target.mMarkerLabelToggle = null;
        target.mMarkerClusterToggle = null;

        // Removing each listener breaks the view's reference to the anonymous listener and,
        // through it, to the activity. Every view given a listener in the constructor is cleared
        // here, so adding a handler binding needs a matching pair of lines.
        languagePopupView.setOnClickListener(null);
        languagePopupView = null;
        selectedToneView.setOnClickListener(null);
        selectedToneView = null;
        vehicleColorView.setOnClickListener(null);
        vehicleColorView = null;
        volumeLevelLayoutView.setOnClickListener(null);
        volumeLevelLayoutView = null;
        playSoundView.setOnClickListener(null);
        playSoundView = null;
        notificationSwitchView.setOnClickListener(null);
        notificationSwitchView = null;
        markerLabelToggleView.setOnClickListener(null);
        markerLabelToggleView = null;
        markerClusterToggleView.setOnClickListener(null);
        markerClusterToggleView = null;
        showHideGeofencesView.setOnClickListener(null);
        showHideGeofencesView = null;
        durationLimitView.setOnClickListener(null);
        durationLimitView = null;
    }
}
