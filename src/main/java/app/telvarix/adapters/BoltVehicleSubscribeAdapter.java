/*
 * Lists tracked devices by name in a RecyclerView. Tapping a row saves that device's id as the
 * selected device in the SessionManager, then starts BoltVehicleInfoActivity. If the list holds a
 * null entry, its row shows no name of its own and a tap only shows a toast.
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
import app.telvarix.activity.BoltVehicleInfoActivity;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.managers.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class BoltVehicleSubscribeAdapter extends RecyclerView.Adapter<BoltVehicleSubscribeAdapter.ItemViewHolder> {

    private Context mContext;
    private SessionManager mSessionManager;
    private ArrayList<DevicesResponse> trackerList;
    public BoltVehicleSubscribeAdapter(Context context, ArrayList<DevicesResponse> trackerList){
        mContext = context;
        // The SessionManager instance is fetched once here and used by every click listener this
        // adapter creates.
        mSessionManager=SessionManager.getInstance(mContext);
        this.trackerList=trackerList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row_vehicle_subscription, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final DevicesResponse trackerData= trackerList.get(position);
        // With a null entry the text is left untouched, so a recycled row may still show the
        // previous device's name.
        if(trackerData!=null) {
            holder.vehicleNameText.setText(trackerData.getName());
        }

        holder.vehicleNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trackerData!=null){
                    // The id is saved before startActivity is called, so the selection is already
                    // in the session when the info screen is launched.
                    mSessionManager.setSelectedDeviceId(trackerData.getId());
                    Intent intent = new Intent(mContext, BoltVehicleInfoActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not an
                    // Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else{
                    Toast.makeText(mContext,mContext.getString(R.string.toast_device_data_unavailable),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and null elements still count as rows.
        return trackerList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_vehicleSubscriptionName)
        LinearLayout vehicleNameLayout;
        @BindView(R.id.text_subscriptionVehicleName)
        TextView vehicleNameText;
        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
