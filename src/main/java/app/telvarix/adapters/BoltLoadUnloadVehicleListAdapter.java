/*
 * Lists vehicles by name. On a tap, it records the chosen vehicle's device id in SessionManager
 * and opens BoltLoadUnloadActivity. The Intent carries no extras, so the selected id reaches that
 * screen only through the session store and must be saved before startActivity, as it is here. The
 * adapter keeps the caller's list itself, null entries included.
 */
package app.telvarix.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.R;
import app.telvarix.activity.BoltLoadUnloadActivity;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.managers.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class BoltLoadUnloadVehicleListAdapter extends RecyclerView.Adapter<BoltLoadUnloadVehicleListAdapter.ItemViewHolder> {
    private Context mContext;
    private SessionManager mSessionManager;
    private ArrayList<TrackerData> trackerList;

    public BoltLoadUnloadVehicleListAdapter(Context context, ArrayList<TrackerData> trackerList) {
        this.mContext = context;
        this.mSessionManager = SessionManager.getInstance(mContext);
        this.trackerList = trackerList;
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_row_vehicle_subscription, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final TrackerData trackerData = trackerList.get(position);

        // A null entry skips setText, leaving whatever text the holder last showed.
        if (trackerData != null) {
            holder.vehicleNameText.setText(trackerData.getName());
        }

        holder.vehicleNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is checked again at tap time; a null entry shows a toast instead of
                // opening the screen.
                if (trackerData != null) {
                    mSessionManager.saveLoadingDeviceId(trackerData.getDeviceid());
                    Intent intent = new Intent(mContext, BoltLoadUnloadActivity.class);
                    // NEW_TASK lets startActivity work even when the adapter was given a
                    // non-Activity Context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.toast_device_data_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Null entries count as rows too.
        return trackerList.size();
    }

    /**
     * ButterKnife.bind fills both annotated fields from the inflated row when the holder is
     * created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_vehicleSubscriptionName)
        LinearLayout vehicleNameLayout;
        @BindView(R.id.text_subscriptionVehicleName)
        TextView vehicleNameText;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
