/*
 * Connects BoltLoadUnloadVehicleListActivity's RecyclerView field and forwards each change in the
 * search box to the activity's onTextChanged. The text watcher is kept in a field so that unbind
 * can remove that same instance from the search view.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoltLoadUnloadVehicleListActivity_ViewBinding implements Unbinder {
    private BoltLoadUnloadVehicleListActivity target;

    private View view2131296470;
    private TextWatcher view2131296470TextWatcher;

    @UiThread
    public BoltLoadUnloadVehicleListActivity_ViewBinding(BoltLoadUnloadVehicleListActivity target) {
        // Looks up the ids under the window's decor view, so the activity's content view must be
        // set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BoltLoadUnloadVehicleListActivity_ViewBinding(final BoltLoadUnloadVehicleListActivity target, View source) {


        this.target = target;

        View view;
        // Throws if the list is missing or not a RecyclerView.
        target.mVehicleList = Utils.findRequiredViewAsType(source, R.id.list_vehicleLoadUnloadList, "field 'mVehicleList'", RecyclerView.class);
        // The search box is bound only for its text-change handler; the activity holds no field
        // for it.
        view = Utils.findRequiredView(source, R.id.edt_searchVehicleLoadUnloadList, "method 'onTextChanged'");
        view2131296470 = view;
        // Only onTextChanged is forwarded, passing the full current text; the before and after
        // callbacks do nothing.
        view2131296470TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(view2131296470TextWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoltLoadUnloadVehicleListActivity target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVehicleList = null;

        ((TextView) view2131296470).removeTextChangedListener(view2131296470TextWatcher);
        // Dropped after removal, since removeTextChangedListener needs the same instance that was
        // added.
        view2131296470TextWatcher = null;
        view2131296470 = null;
    }
}
