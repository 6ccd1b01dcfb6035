/*
 * Connects BoltLoadUnloadActivity to its layout. It assigns fifteen view fields: the current
 * timing texts and header, the start/stop and OK buttons, the load/unload radio group with its two
 * buttons, and the previous-run detail texts and layout. It also routes three clicks to the
 * activity: start/stop, OK and go-back. unbind reverses all of it once by nulling the fields and
 * detaching the click listeners.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltLoadUnloadActivity_ViewBinding implements Unbinder {
    private BoltLoadUnloadActivity target;

    private View view2131296383;
    private View view2131296382;
    private View view2131296624;

    @UiThread
    public BoltLoadUnloadActivity_ViewBinding(BoltLoadUnloadActivity target) {
        // Looks up every id under the window's decor view, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BoltLoadUnloadActivity_ViewBinding(final BoltLoadUnloadActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType combines the lookup and the cast, and throws if the view is
        // missing or of the wrong type.
        target.watchTime = Utils.findRequiredViewAsType(source, R.id.text_loadingWatchTime, "field 'watchTime'", TextView.class);
        target.startTime = Utils.findRequiredViewAsType(source, R.id.text_loadingStartTime, "field 'startTime'", TextView.class);
        target.stopTime = Utils.findRequiredViewAsType(source, R.id.text_loadingStopTime, "field 'stopTime'", TextView.class);
        target.totalTime = Utils.findRequiredViewAsType(source, R.id.text_loadingTotalTime, "field 'totalTime'", TextView.class);
        target.loadUnloadHeader = Utils.findRequiredViewAsType(source, R.id.text_loadUnloadHeader, "field 'loadUnloadHeader'", TextView.class);
        // This button is both a field and a click source, so it is looked up once and then cast
        // and stored.
        view = Utils.findRequiredView(source, R.id.btn_loadingStartStop, "field 'btnStartStop' and method 'onClickStartStop'");
        target.btnStartStop = Utils.castView(view, R.id.btn_loadingStartStop, "field 'btnStartStop'", Button.class);
        view2131296383 = view;
        // Debounced so rapid repeated taps on start/stop are suppressed before reaching the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStartStop();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_loadingOk, "field 'btnOk' and method 'onClickOk'");
        target.btnOk = Utils.castView(view, R.id.btn_loadingOk, "field 'btnOk'", Button.class);
        view2131296382 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOk();
            }
        });
        // The group and its two radio buttons are bound separately, so the activity can read
        // either the group or each button.
        target.loadUnloadGroup = Utils.findRequiredViewAsType(source, R.id.radiogroup_loadUnload, "field 'loadUnloadGroup'", RadioGroup.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.radiobutton_loading, "field 'loading'", RadioButton.class);
        target.unloading = Utils.findRequiredViewAsType(source, R.id.radiobutton_unloading, "field 'unloading'", RadioButton.class);
        // Views for the previous run's type, start time, stop time, total time and their container
        // layout.
        target.previousLoadingType = Utils.findRequiredViewAsType(source, R.id.text_loadingPreviousType, "field 'previousLoadingType'", TextView.class);
        target.previousLoadingStartTime = Utils.findRequiredViewAsType(source, R.id.text_loadingPreviousStartTime, "field 'previousLoadingStartTime'", TextView.class);
        target.previousLoadingStopTime = Utils.findRequiredViewAsType(source, R.id.text_loadingPreviousStopTime, "field 'previousLoadingStopTime'", TextView.class);
        target.previousLoadingTotalTime = Utils.findRequiredViewAsType(source, R.id.text_loadingPreviousTotalTime, "field 'previousLoadingTotalTime'", TextView.class);
        target.previousDetailsLayout = Utils.findRequiredViewAsType(source, R.id.layout_loadingPreviousDetails, "field 'previousDetailsLayout'", LinearLayout.class);
        // The back image is bound only for its click; the activity holds no field for it.
        view = Utils.findRequiredView(source, R.id.img_goBackLoadUnload, "method 'onClickGoBack'");
        view2131296624 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickGoBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BoltLoadUnloadActivity target = this.target;
        // Guards against a second unbind, which would otherwise act on a null target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All fifteen fields are nulled so the activity stops holding the views.
        target.watchTime = null;
        target.startTime = null;
        target.stopTime = null;
        target.totalTime = null;
        target.loadUnloadHeader = null;
        target.btnStartStop = null;
        target.btnOk = null;
        target.loadUnloadGroup = null;
        target.loading = null;
        target.unloading = null;
        target.previousLoadingType = null;
        target.previousLoadingStartTime = null;
        target.previousLoadingStopTime = null;
        target.previousLoadingTotalTime = null;
        target.previousDetailsLayout = null;

        // Each stored clickable view has its listener cleared, then the stored reference is
        // dropped.
        view2131296383.setOnClickListener(null);
        view2131296383 = null;
        view2131296382.setOnClickListener(null);
        view2131296382 = null;
        view2131296624.setOnClickListener(null);
        view2131296624 = null;
    }
}
