/*
 * Fills the five view fields of one stop-report row in BoltStopReportAdapter.ViewHolder from the
 * inflated row, and clears them again on unbind. Each view is looked up by id under the source
 * view and cast to the field's type. A missing or wrongly typed view makes the constructor fail,
 * and the quoted field name identifies it in the error.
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

public class BoltStopReportAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BoltStopReportAdapter.ViewHolder target;

    @UiThread
    public BoltStopReportAdapter$ViewHolder_ViewBinding(BoltStopReportAdapter.ViewHolder target, View source) {
        this.target = target;
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.layout_stopReportRow, "field 'mainLayout'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.text_titleStopReport, "field 'title'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.text_stopReportAddress, "field 'address'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.text_stopReportDate, "field 'date'", TextView.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.text_stopReportDuration, "field 'duration'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoltStopReportAdapter.ViewHolder target = this.target;
        // The target reference is nulled on the first unbind, so any repeat call ends here with an
        // exception.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mainLayout = null;
        target.title = null;
        target.address = null;
        target.date = null;
        target.duration = null;
    }
}
