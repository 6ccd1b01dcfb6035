/*
 * Binds the name text and the clickable layout of one vehicle row to
 * BoltStreamingVehicleListAdapter.ItemViewHolder, then releases them on unbind. Each view is found
 * by id under the source view and cast. unbind nulls both fields and refuses to run a second time.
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

public class BoltStreamingVehicleListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private BoltStreamingVehicleListAdapter.ItemViewHolder target;

    @UiThread
    public BoltStreamingVehicleListAdapter$ItemViewHolder_ViewBinding(BoltStreamingVehicleListAdapter.ItemViewHolder target, View source) {
        this.target = target;
        target.vehicleNameText = Utils.findRequiredViewAsType(source, R.id.text_subscriptionVehicleName, "field 'vehicleNameText'", TextView.class);
        target.vehicleNameLayout = Utils.findRequiredViewAsType(source, R.id.layout_vehicleSubscriptionName, "field 'vehicleNameLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoltStreamingVehicleListAdapter.ItemViewHolder target = this.target;
        // After the first unbind the target is null, so a repeat call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.vehicleNameText = null;
        target.vehicleNameLayout = null;
    }
}
