/*
 * Binds the configuration screen's views to its activity, mostly rows whose only job is to forward
 * a click to an activity handler. The constructor finds each required view by id, assigns the two
 * views the activity keeps as fields, and attaches a debounced click listener to all eleven
 * looked-up views. Unbind clears those two fields, detaches all eleven listeners and nulls the
 * binding's references to them. Construction throws at once if any id is absent or has the wrong
 * type, and a second unbind throws as well.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltConfigurationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private BoltConfigurationActivity target;

    /**
     * One field per view that received a listener, so unbind can detach each listener; eleven
     * fields match the eleven listeners set below.
     */
    private View searchedVehicleView;
    private View bleMobilizeView;
    private View rebootTrackerView;
    private View fuelCutoffView;
    private View fuelCutoffRestoreView;
    private View deleteAlertNumView;
    private View setCenterNumberView;
    private View setAlertNumberView;
    private View overspeedCalibrationView;
    private View checkLocationView;
    private View setVibrationAlertView;

    @UiThread
    public BoltConfigurationActivity_ViewBinding(BoltConfigurationActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BoltConfigurationActivity_ViewBinding(final BoltConfigurationActivity target, View source) {
        this.target = target;

        View view;
        // The id and the field differ: text_searchedItemConfiguration fills searchedVehicle, and a
        // click on it runs onClickSelectVehicle.
        view = Utils.findRequiredView(source, R.id.text_searchedItemConfiguration, "field 'searchedVehicle' and method 'onClickSelectVehicle'");
        target.searchedVehicle = Utils.castView(view, R.id.text_searchedItemConfiguration, "field 'searchedVehicle'", TextView.class);
        searchedVehicleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSelectVehicle();
            }
        });
        // castView throws if the view with this id is not a LinearLayout.
        view = Utils.findRequiredView(source, R.id.layout_bleMobilize, "field 'layout_bleMobilize' and method 'openBluetoothSettings'");
        target.layout_bleMobilize = Utils.castView(view, R.id.layout_bleMobilize, "field 'layout_bleMobilize'", LinearLayout.class);
        bleMobilizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openBluetoothSettings();
            }
        });
        // From here on every row is bound only for its click. The description names only the
        // method, and nothing is assigned on the activity.
        view = Utils.findRequiredView(source, R.id.layout_rebootTracker, "method 'onClickRebootTracker'");
        rebootTrackerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRebootTracker();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_fuelCutoff, "method 'onClickFuelCutOff'");
        fuelCutoffView = view;
        // The debounced listener ignores rapid repeat taps, so one quick double tap runs
        // onClickFuelCutOff once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFuelCutOff();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_fuelCutoffRestore, "method 'onClickFuelRestore'");
        fuelCutoffRestoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFuelRestore();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_deleteAlertNum, "method 'onClickDeleteAlertNum'");
        deleteAlertNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDeleteAlertNum();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_setCenterNumber, "method 'onClickSetCenterNumber'");
        setCenterNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetCenterNumber();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_setAlertNumber, "method 'onClickSetAlertNum'");
        setAlertNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetAlertNum();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_overspeedCalibration, "method 'onClickOverspeed'");
        overspeedCalibrationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOverspeed();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_checkLocation, "method 'onClickCheckLocation'");
        checkLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCheckLocation();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_setVibrationAlert, "method 'setVibrationAlert'");
        setVibrationAlertView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setVibrationAlert();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // The target is copied to a local first, so the two field resets below still reach the
        // activity after this.target is cleared.
        BoltConfigurationActivity target = this.target;
        if (target == null) {
            // Reached on a second unbind, because the first one already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only these two views were stored on the activity, so only they need resetting there.
        target.searchedVehicle = null;
        target.layout_bleMobilize = null;

        // Each listener is removed before its reference is dropped, so no view keeps the activity
        // reachable through its anonymous listener.
        searchedVehicleView.setOnClickListener(null);
        searchedVehicleView = null;
        bleMobilizeView.setOnClickListener(null);
        bleMobilizeView = null;
        rebootTrackerView.setOnClickListener(null);
        rebootTrackerView = null;
        fuelCutoffView.setOnClickListener(null);
        fuelCutoffView = null;
        fuelCutoffRestoreView.setOnClickListener(null);
        fuelCutoffRestoreView = null;
        deleteAlertNumView.setOnClickListener(null);
        deleteAlertNumView = null;
        setCenterNumberView.setOnClickListener(null);
        setCenterNumberView = null;
        setAlertNumberView.setOnClickListener(null);
        setAlertNumberView = null;
        overspeedCalibrationView.setOnClickListener(null);
        overspeedCalibrationView = null;
        checkLocationView.setOnClickListener(null);
        checkLocationView = null;
        setVibrationAlertView.setOnClickListener(null);
        setVibrationAlertView = null;
    }
}
