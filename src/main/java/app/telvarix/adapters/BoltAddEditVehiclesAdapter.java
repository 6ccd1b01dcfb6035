/*
 * Shows each device in a Realm list as a row whose colours and texts reflect its latest tracker
 * record, and turns taps on the row into map selection. onBindViewHolder looks up the tracker
 * record by device id, sets the row highlight from the saved selected-id list, fills the texts and
 * colours in setAdditionalStateView and attaches click and long-click listeners. A tap goes to
 * single or multiple selection according to a session flag; a long press first switches that flag
 * on. Both selection paths store the chosen ids as JSON in SessionManager, set
 * BoltMainActivity.shouldClearMap and call the delegate; only single selection posts a
 * SetUpMapEvent.
 */
package app.telvarix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.TimeDifference;
import app.telvarix.activity.BoltMainActivity;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.eventBus.SetUpMapEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.VehicleSelectedDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.realmModels.DevicesRealm;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import io.realm.RealmList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class BoltAddEditVehiclesAdapter extends RecyclerView.Adapter<BoltAddEditVehiclesAdapter.ItemViewHolder> {

    /**
     * Rows map one-to-one to this list's entries; an entry whose id is 0 still occupies a row but
     * is drawn invisible.
     */
    private RealmList<DevicesRealm> devicesList;
    private Context mContext;
    private SessionManager mSessionManager;
    /**
     * Called after every tap or long press that reaches a selection method, including when no
     * tracker record exists, so it must be non-null.
     */
    private VehicleSelectedDelegate delegate;

    public BoltAddEditVehiclesAdapter(Context mContext, RealmList<DevicesRealm> devicesList, VehicleSelectedDelegate delegate) {
        this.mContext = mContext;
        this.devicesList = devicesList;
        mSessionManager = SessionManager.getInstance(mContext);
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_row_vehicle_info, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {

        // Id 0 marks a placeholder: INVISIBLE keeps its space in the list, and the rest of the
        // binding is skipped for it.
        if (devicesList.get(position).getId() != 0) {
            holder.item_view_linear.setVisibility(View.VISIBLE);

            // May be null when no tracker record exists for the device; setAdditionalStateView and
            // both selection methods have a null branch for this.
            final TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(devicesList.get(position).getId());
            ArrayList<Integer> selectedIdList = mSessionManager.getSelectedDeviceIdList();
            // Above 100 devices the last-ignition text and the coloured strip are hidden; both
            // branches set visibility so a recycled row never keeps the other state.
            if (mSessionManager.getDeviceCount() > 100) {
                holder.lastIgnitionTimeUpdate.setVisibility(View.GONE);
                holder.layoutNothing.setVisibility(View.GONE);
            } else {
                holder.lastIgnitionTimeUpdate.setVisibility(View.VISIBLE);
                holder.layoutNothing.setVisibility(View.VISIBLE);
            }
            // The saved id list drives the highlight only in multiple-selection mode; in single
            // mode a recycled row's highlight is cleared.
            if (mSessionManager.isMultipleSelectionAllowed()) {
                if (selectedIdList.contains(devicesList.get(position).getId())) {
                    updateViewForSelectedVehicle(holder);
                } else {
                    updateViewForDeSelectedVehicle(holder);
                }
            } else {
                updateViewForDeSelectedVehicle(holder);
            }
            // Must run on every bind, since recycled holders still carry the texts and backgrounds
            // of their previous device.
            setAdditionalStateView(holder, trackerData, position);
            // Every listener captures this bind's trackerData and holder, so rebinding the holder
            // for another device replaces them and taps always act on the current row.
            holder.item_view_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSessionManager.isMultipleSelectionAllowed()) {
                        setUpMapForMultipleVehicle(view, trackerData, holder);
                    } else {
                        setUpMapForSingleVehicle(view, trackerData, holder);
                    }

                }
            });
            holder.vehicleUpdateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSessionManager.isMultipleSelectionAllowed()) {
                        setUpMapForMultipleVehicle(view, trackerData, holder);
                    } else {
                        setUpMapForSingleVehicle(view, trackerData, holder);
                    }
                }
            });
            holder.layoutVehicleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSessionManager.isMultipleSelectionAllowed()) {
                        setUpMapForMultipleVehicle(view, trackerData, holder);
                    } else {
                        setUpMapForSingleVehicle(view, trackerData, holder);
                    }
                }
            });
            holder.textVehicleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSessionManager.isMultipleSelectionAllowed()) {
                        setUpMapForMultipleVehicle(view, trackerData, holder);
                    } else {
                        setUpMapForSingleVehicle(view, trackerData, holder);
                    }
                }
            });
            // The second listener set on vehicleUpdateTime replaces the one set above; both run
            // the same branch.
            holder.vehicleUpdateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSessionManager.isMultipleSelectionAllowed()) {
                        setUpMapForMultipleVehicle(view, trackerData, holder);
                    } else {
                        setUpMapForSingleVehicle(view, trackerData, holder);
                    }
                }
            });
            holder.address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSessionManager.isMultipleSelectionAllowed()) {
                        setUpMapForMultipleVehicle(view, trackerData, holder);
                    } else {
                        setUpMapForSingleVehicle(view, trackerData, holder);
                    }
                }
            });
            // Long presses are wired after the click listeners, on the same views.
            setOnLongClickListener(holder, trackerData);
        } else {
            holder.item_view_linear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parses the text as "yyyy-MM-dd HH:mm:ss" in UTC and turns its age into a TimeDifference
     * string; a null or unparsable input lands in the catch and yields "N/A".
     */
    private String updateLastIgnitionTime(String lastignitionTime) {

        String lastIgnitionTimeValue = "N/A";
        try {
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date lastIgnitionTimeinDate = utcFormat.parse(lastignitionTime);
            TimeDifference timeDifference = new TimeDifference(System.currentTimeMillis(), lastIgnitionTimeinDate.getTime(), false);
            lastIgnitionTimeValue = timeDifference.getDifferenceString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastIgnitionTimeValue;
    }

    /**
     * Chooses the state label, badge and strip colour for one row. With no tracker record it falls
     * back to the device's lastUpdate; with a record the order of checks is staleness first, then
     * deactivated, then ignition, so a deactivated tracker silent for a day shows grey rather than
     * purple.
     */
    private void setAdditionalStateView(ItemViewHolder holder, TrackerData trackerData, int position) {
        holder.textVehicleName.setText(devicesList.get(position).getName());
        long currentTime = System.currentTimeMillis();
        long time = 0;
        if (trackerData == null) {
            if (devicesList.get(position).getLastUpdate() != null) {
                // The lastUpdate text is parsed with a millisecond and zone pattern, unlike the
                // last-ignition text, so both fields are converted to epoch milliseconds before
                // comparing with currentTime.
                time = BoltCommonMethods.getUnix(devicesList.get(position).getLastUpdate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                // No update for a day or more: shown as not available
                if ((currentTime - time) / 1000 >= 86400) {
                    holder.lastIgnitionTimeUpdate.setBackgroundResource(R.drawable.bg_text_rounded_gray_corner_transparent);
                    holder.layoutNothing.setBackgroundColor(Color.parseColor("#727272"));
                    holder.vehicleState.setText(mContext.getString(R.string.text_na));
                    holder.vehicleState.setBackgroundResource(R.drawable.bg_rounded_grey);
                    holder.address.setText("Address not available");
                } else {
                    holder.lastIgnitionTimeUpdate.setBackgroundResource(R.drawable.bg_text_rounded_red_corner_transparent);
                    holder.layoutNothing.setBackgroundColor(mContext.getResources().getColor(R.color.spark_red));
                    holder.vehicleState.setText(mContext.getString(R.string.text_off));
                    holder.vehicleState.setBackgroundResource(R.drawable.bg_ignition_off_gradient);
                    holder.address.setText("Address not available");
                }
                TimeDifference timeDifference = new TimeDifference(currentTime, time, true);
                String diff = timeDifference.getDifferenceString();
                holder.vehicleUpdateTime.setText(mContext.getString(R.string.text_updated) + " " + diff);
            } else {
                holder.lastIgnitionTimeUpdate.setBackgroundResource(R.drawable.bg_text_rounded_gray_corner_transparent);
                holder.layoutNothing.setBackgroundColor(Color.parseColor("#727272"));
                holder.vehicleState.setText(mContext.getString(R.string.text_na));
                holder.vehicleState.setBackgroundResource(R.drawable.bg_rounded_grey);
                holder.vehicleUpdateTime.setText(mContext.getString(R.string.text_last_updated) + " N/A");
                holder.address.setText("Address not available");
            }

        } else {
            // Tracker times are already epoch milliseconds. Example: currentTime - time =
            // 90,000,000 ms gives 90,000 s, at least 86,400, so the row turns grey N/A; 80,000,000
            // ms gives 80,000 s and falls through to the later checks.
            time = trackerData.getTimeUnix();
            if ((currentTime - time) / 1000 >= 86400) {
                holder.lastIgnitionTimeUpdate.setBackgroundResource(R.drawable.bg_text_rounded_gray_corner_transparent);
                holder.layoutNothing.setBackgroundColor(Color.parseColor("#727272"));
                holder.vehicleState.setText(mContext.getString(R.string.text_na));
                holder.vehicleState.setBackgroundResource(R.drawable.bg_rounded_grey);
            } else if (trackerData.isDeactivated()) {
                holder.vehicleState.setText(mContext.getString(R.string.text_na));
                holder.vehicleState.setBackgroundResource(R.drawable.bg_deactivated_gradient);
                holder.lastIgnitionTimeUpdate.setBackgroundResource(R.drawable.bg_text_rounded_purple_corner_transparent);
                holder.layoutNothing.setBackgroundColor(Color.parseColor("#D623A8"));
            } else if (trackerData.isIgnition()) {

                // A last idle time of 0 means no idle start is recorded, so ignition alone shows
                // ON.
                if (trackerData.getLastIdleTime() != 0) {
                    // Ignition on but standing still for over a minute counts as idle
                    if (trackerData.getSpeed() == 0 && (time - trackerData.getLastIdleTime()) / 1000 > 60) {
                        holder.lastIgnitionTimeUpdate.setBackgroundResource(R.drawable.bg_text_rounded_yellow_corner_transparent);
                        holder.layoutNothing.setBackgroundColor(Color.parseColor("#FF9800"));
                        holder.vehicleState.setText(mContext.getString(R.string.text_idle));
                        holder.vehicleState.setBackgroundResource(R.drawable.bg_idle_gradient);
                    } else {
                        holder.lastIgnitionTimeUpdate.setBackgroundResource(R.drawable.bg_text_rounded_green_corner_transparent);
                        holder.layoutNothing.setBackgroundColor(Color.parseColor("#30ae9f"));
                        holder.vehicleState.setText(mContext.getString(R.string.text_on));
                        holder.vehicleState.setBackgroundResource(R.drawable.bg_ignition_on_gradient);
                    }

                } else {
                    holder.lastIgnitionTimeUpdate.setBackgroundResource(R.drawable.bg_text_rounded_green_corner_transparent);
                    holder.layoutNothing.setBackgroundColor(Color.parseColor("#30ae9f"));
                    holder.vehicleState.setText(mContext.getString(R.string.text_on));
                    holder.vehicleState.setBackgroundResource(R.drawable.bg_ignition_on_gradient);
                }
            } else {
                holder.lastIgnitionTimeUpdate.setBackgroundResource(R.drawable.bg_text_rounded_red_corner_transparent);
                holder.layoutNothing.setBackgroundColor(mContext.getResources().getColor(R.color.spark_red));
                holder.vehicleState.setText(mContext.getString(R.string.text_off));
                holder.vehicleState.setBackgroundResource(R.drawable.bg_ignition_off_gradient);
            }
            // The tracker path labels the time with text_last_updated, while the lastUpdate
            // fallback uses text_updated.
            TimeDifference timeDifference = new TimeDifference(currentTime, time, true);
            String diff = timeDifference.getDifferenceString();
            holder.vehicleUpdateTime.setText(mContext.getString(R.string.text_last_updated) + " " + diff);
            // The address comes straight from the tracker; only the no-tracker branches put in the
            // fixed fallback text.
            holder.address.setText(trackerData.getAddress());
        }

        // The last-ignition text comes from the device entry, so it is filled whether or not a
        // tracker record exists.
        if (devicesList.get(position).getLastIgnitionTime() == null) {
            holder.lastIgnitionTimeUpdate.setText("N/A");
        } else {
            holder.lastIgnitionTimeUpdate.setText(updateLastIgnitionTime(devicesList.get(position).getLastIgnitionTime()));
        }
    }

    /**
     * Transparent background is the unselected look; also used in single-selection mode, where no
     * row stays highlighted.
     */
    private void updateViewForDeSelectedVehicle(@NonNull ItemViewHolder holder) {
        holder.item_view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * A long press on any of these views turns on multiple-selection mode and toggles this row;
     * returning true consumes the press so no click follows it.
     */
    private void setOnLongClickListener(ItemViewHolder holder, TrackerData trackerData) {
        holder.item_view_linear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSessionManager.setIsMultipleSelectionAllowed(true);
                setUpMapForMultipleVehicle(view, trackerData, holder);
                return true;
            }
        });
        holder.vehicleUpdateTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSessionManager.setIsMultipleSelectionAllowed(true);
                setUpMapForMultipleVehicle(view, trackerData, holder);
                return true;
            }
        });
        holder.layoutVehicleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSessionManager.setIsMultipleSelectionAllowed(true);
                setUpMapForMultipleVehicle(view, trackerData, holder);
                return true;
            }
        });
        holder.textVehicleName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSessionManager.setIsMultipleSelectionAllowed(true);
                setUpMapForMultipleVehicle(view, trackerData, holder);
                return true;
            }
        });
        holder.vehicleUpdateTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSessionManager.setIsMultipleSelectionAllowed(true);
                setUpMapForMultipleVehicle(view, trackerData, holder);
                return true;
            }
        });
        holder.address.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSessionManager.setIsMultipleSelectionAllowed(true);
                setUpMapForMultipleVehicle(view, trackerData, holder);
                return true;
            }
        });
    }

    /**
     * Hides the soft keyboard if an input method is active, then makes this device the only
     * selection.
     */
    private void setUpMapForSingleVehicle(View view, TrackerData trackerData, ItemViewHolder holder) {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            if (inputManager.isActive())
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // A fresh list replaces any earlier selection, so exactly one id is stored. The id comes
        // from the tracker record, not from the device entry.
        ArrayList<Integer> selectedDeviceList = new ArrayList<>();
        if (trackerData != null) {
            selectedDeviceList.add(trackerData.getDeviceid());
            mSessionManager.saveSelectedDeviceIdList(new Gson().toJson(selectedDeviceList));
            BoltMainActivity.shouldClearMap = true;
            EventBus.getDefault().post(new SetUpMapEvent(MyConstants.SET_UP_MAP_IF_NEEDED));
        } else {
            // Without a tracker record the stored selection is left unchanged, but the delegate
            // below is still notified.
            Toast.makeText(mContext, mContext.getString(R.string.toast_device_not_available), Toast.LENGTH_SHORT).show();
        }
        delegate.selectionUpdated();
    }

    /**
     * Toggles this device in the stored selection list and updates the row highlight to match.
     * Example: stored [4, 7], tap on device 7: indexOf gives 1, remove(1) leaves [4] and the row
     * turns transparent.
     */
    private void setUpMapForMultipleVehicle(View view, TrackerData trackerData, ItemViewHolder holder) {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            if (inputManager.isActive())
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Starts from the saved list, so the toggle adds to or removes from the existing
        // selection.
        ArrayList<Integer> selectedDeviceList = mSessionManager.getSelectedDeviceIdList();

        if (trackerData != null) {
            if (!selectedDeviceList.contains((trackerData.getDeviceid()))) {
                selectedDeviceList.add(trackerData.getDeviceid());
                updateViewForSelectedVehicle(holder);
            } else {
                // Removing by the index found here removes the element at that position rather
                // than treating the id as an index.
                int index = selectedDeviceList.indexOf(trackerData.getDeviceid());
                selectedDeviceList.remove(index);
                updateViewForDeSelectedVehicle(holder);
            }
            // Removing the last selected device leaves multiple-selection mode, so the next tap
            // takes the single-selection path.
            if (selectedDeviceList.size() == 0) {
                mSessionManager.setIsMultipleSelectionAllowed(false);
            }
            // Unlike single selection, no SetUpMapEvent is posted here; the saved list and
            // shouldClearMap are updated for the delegate to act on.
            mSessionManager.saveSelectedDeviceIdList(new Gson().toJson(selectedDeviceList));
            BoltMainActivity.shouldClearMap = true;
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_device_not_available), Toast.LENGTH_SHORT).show();
        }
        delegate.selectionUpdated();
    }

    /**
     * Dark fill marking a row whose device id is in the selection.
     */
    private void updateViewForSelectedVehicle(@NonNull ItemViewHolder holder) {
        holder.item_view.setBackgroundColor(Color.parseColor("#3d4859"));
    }

    @Override
    public int getItemCount() {
        // Counts placeholder entries too, since they still take a row.
        return devicesList.size();
    }

    /**
     * Fields are package-private so the separate binding class can assign and clear them directly.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_vehicleName)
        TextView textVehicleName;
        @BindView(R.id.text_vehicleLastUpdateTime)
        TextView vehicleUpdateTime;
        @BindView(R.id.text_vehicleState)
        TextView vehicleState;
        @BindView(R.id.item_view)
        LinearLayout item_view;
        @BindView(R.id.layout_nothing)
        LinearLayout layoutNothing;
        @BindView(R.id.item_view_linear)
        LinearLayout item_view_linear;
        @BindView(R.id.layout_vehicleText)
        LinearLayout layoutVehicleText;
        @BindView(R.id.text_lastIgnitionTimeUpdate)
        TextView lastIgnitionTimeUpdate;
        @BindView(R.id.text_vehicleListAddress)
        TextView address;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Fills every annotated field from the row view; the fields are null until this runs,
            // and onBindViewHolder reads them all.
            ButterKnife.bind(this, itemView);
        }
    }
}
