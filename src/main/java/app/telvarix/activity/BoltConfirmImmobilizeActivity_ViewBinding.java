/*
 * Binds the immobilize confirmation screen. Four EditText views are assigned to the activity's
 * fields, and two image views get debounced click listeners that call onClickGoBack and
 * onClickConfirmation. Unbind nulls the four fields, detaches both listeners and throws if it is
 * called a second time.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltConfirmImmobilizeActivity_ViewBinding implements Unbinder {
    private BoltConfirmImmobilizeActivity target;

    private View goBackConfirmImmobilizeView;
    private View immobilizeConfirmView;

    @UiThread
    public BoltConfirmImmobilizeActivity_ViewBinding(BoltConfirmImmobilizeActivity target) {
        // Searches from the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BoltConfirmImmobilizeActivity_ViewBinding(final BoltConfirmImmobilizeActivity target, View source) {
        this.target = target;

        // Used only for the two clickable views below; the four inputs are assigned directly.
        View view;

        // The four inputs are only stored. They have no listener, so the binding keeps no
        // reference to them for unbind.
        target.mConfirm1 = Utils.findRequiredViewAsType(source, R.id.edt_immobilizeConfirm1, "field 'mConfirm1'", EditText.class);
        target.mConfirm2 = Utils.findRequiredViewAsType(source, R.id.edt_immobilizeConfirm2, "field 'mConfirm2'", EditText.class);
        target.mConfirm3 = Utils.findRequiredViewAsType(source, R.id.edt_immobilizeConfirm3, "field 'mConfirm3'", EditText.class);
        target.mConfirm4 = Utils.findRequiredViewAsType(source, R.id.edt_immobilizeConfirm4, "field 'mConfirm4'", EditText.class);
        view = Utils.findRequiredView(source, R.id.img_goBackConfirmImmobilize, "method 'onClickGoBack'");
        goBackConfirmImmobilizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickGoBack();
            }
        });
        // A missing id throws here rather than at click time.
        view = Utils.findRequiredView(source, R.id.img_immobilizeConfirm, "method 'onClickConfirmation'");
        immobilizeConfirmView = view;
        // Debouncing drops a fast second tap on confirm instead of calling onClickConfirmation
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConfirmation();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // The target is copied to a local so the field resets below still reach the activity after
        // this.target is cleared.
        BoltConfirmImmobilizeActivity target = this.target;
        if (target == null) {
            // A repeated unbind ends here, since the first call already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mConfirm1 = null;
        target.mConfirm2 = null;
        target.mConfirm3 = null;
        target.mConfirm4 = null;

        // Both listeners are removed so the views no longer reach the activity through them.
        goBackConfirmImmobilizeView.setOnClickListener(null);
        goBackConfirmImmobilizeView = null;
        immobilizeConfirmView.setOnClickListener(null);
        immobilizeConfirmView = null;
    }
}
