/*
 * Lists devices, each with a toggle that marks whether its id is selected. The selection is the
 * caller's ArrayList of ids, which is changed in place and passed to the delegate after every
 * change. Tapping the name or the toggle both add or remove the device id. Tapping the name flips
 * the toggle in code, while tapping the toggle reads the state the button has already flipped to.
 * Rows whose device or name is null ignore taps.
 */
package app.telvarix.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.telvarix.R;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.interfaces.NotificationVehicleFilterDelegate;
import app.telvarix.managers.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class BoltNotificationFilterVehicleAdapter extends RecyclerView.Adapter<BoltNotificationFilterVehicleAdapter.ViewHolder> {
    private SessionManager mSessionManager;

    private Context mContext;
    private ArrayList<DevicesResponse> devices;
    private NotificationVehicleFilterDelegate delegate;
    /**
     * This is the caller's own list rather than a copy. Adds and removes happen on it directly,
     * and the delegate receives this same instance each time.
     */
    private ArrayList<Integer> selectedDeviceIdList;

    public BoltNotificationFilterVehicleAdapter(Context mContext, ArrayList<DevicesResponse> devices, ArrayList<Integer> selectedDeviceIdList, NotificationVehicleFilterDelegate delegate ) {
        this.mContext = mContext;
        this.devices = devices;
        this.delegate = delegate;
        mSessionManager = SessionManager.getInstance(mContext);
        this.selectedDeviceIdList = selectedDeviceIdList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.new_item_noti_filter_vehicle_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final DevicesResponse devicesResponse = devices.get(position);
        // A null entry, or a null name, leaves whatever the recycled holder showed before, because
        // the views are not reset in that case.
        if(devicesResponse != null) {
            if(devicesResponse.getName() != null) {
                holder.vehicleName.setText(devicesResponse.getName());
            }

            // The checked state depends only on whether the id is in selectedDeviceIdList, so a
            // redraw or a recycled holder shows the current selection.
            if (selectedDeviceIdList.contains(devicesResponse.getId())) {
                holder.toggleSwitch.setChecked(true);
            } else {
                holder.toggleSwitch.setChecked(false);
            }
        }

        // The name tap flips the toggle itself, since setChecked does not fire the toggle's click
        // listener. It then updates the list the same way a toggle tap does.
        holder.vehicleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(devicesResponse != null && devicesResponse.getName() != null) {
                    if(!holder.toggleSwitch.isChecked()) {
                        holder.toggleSwitch.setChecked(true);
                        Toast.makeText(mContext, "You selected " + devicesResponse.getName(), Toast.LENGTH_SHORT).show();
                        // The contains check keeps each id in the list at most once, even if the
                        // same device is selected again.
                        if (!selectedDeviceIdList.contains(devicesResponse.getId())) {
                            selectedDeviceIdList.add(devicesResponse.getId());
                        }
                        delegate.filteredList(selectedDeviceIdList);

                    } else {
                        holder.toggleSwitch.setChecked(false);
                        Toast.makeText(mContext, "You unselected " + devicesResponse.getName(), Toast.LENGTH_SHORT).show();
                        if (selectedDeviceIdList.contains(devicesResponse.getId())) {
                            // The element is removed by its position from indexOf rather than by
                            // value. With a List<Integer>, a remove call given a plain int would
                            // treat the id as an index. For example, id 3 would remove the fourth
                            // element.
                            selectedDeviceIdList.remove(selectedDeviceIdList.indexOf(devicesResponse.getId()));
                        }
                        delegate.filteredList(selectedDeviceIdList);
                    }
                }
            }
        });

        // When onClick runs, the ToggleButton has already flipped, so isChecked() is the new state
        // the user chose.
        holder.toggleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(devicesResponse != null && devicesResponse.getName() != null) {
                    if (holder.toggleSwitch.isChecked()) {
                        Toast.makeText(mContext, "You selected " + devicesResponse.getName(), Toast.LENGTH_SHORT).show();
                        if (!selectedDeviceIdList.contains(devicesResponse.getId())) {
                            selectedDeviceIdList.add(devicesResponse.getId());
                        }
                        delegate.filteredList(selectedDeviceIdList);

                    } else {
                        Toast.makeText(mContext, "You unselected " + devicesResponse.getName(), Toast.LENGTH_SHORT).show();
                        if (selectedDeviceIdList.contains(devicesResponse.getId())) {
                            selectedDeviceIdList.remove(selectedDeviceIdList.indexOf(devicesResponse.getId()));
                        }
                        delegate.filteredList(selectedDeviceIdList);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one row per entry, including null entries, which render without text or a
        // change to the toggle.
        return devices.size();
    }

     class ViewHolder extends RecyclerView.ViewHolder {
         @BindView(R.id.text_notiFilterVehicleName)
        TextView vehicleName;
        @BindView(R.id.cb_notiFilterVehicleSwitch)
        ToggleButton toggleSwitch;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
