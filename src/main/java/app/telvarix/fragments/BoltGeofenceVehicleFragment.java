/*
 * Lists each vehicle stored locally with the names of the geofences the server reports for it.
 * onCreateView reads the vehicles from RealmManager and attaches the adapter. Each updateList call
 * starts one TaskCheckGeoFenceTrackerActivity per vehicle, and each answer writes a comma-joined
 * name string into geofenceNames under that vehicle's device id, then redraws the list. The
 * adapter reads that map at bind time, so a row shows a checking text until its vehicle's answer
 * arrives.
 */
package app.telvarix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.boltPojos.GeofenceResponse;
import app.telvarix.interfaces.CheckGeofenceDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.networks.TaskCheckGeoFenceTrackerActivity;
import app.telvarix.realmModels.GeofenceRealm;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmResults;

/**
 * Second page of the geofence screen: each vehicle with the names of the geofences it belongs
 * to, asked from the server for each vehicle (TaskCheckGeoFenceTrackerActivity).
 */
public class BoltGeofenceVehicleFragment extends Fragment {

    private RecyclerView mVehicleList;
    /**
     * Starts empty and is replaced in onCreateView; the adapter and updateList both walk this
     * list, so row positions follow its order.
     */
    private ArrayList<DevicesResponse> vehicles = new ArrayList<>();
    /**
     * The geofence names of each vehicle by device id, joined with commas; absent until the
     * server answers.
     */
    private SparseArray<String> geofenceNames = new SparseArray<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_geofence_vehicle, container, false);
        mVehicleList = view.findViewById(R.id.list_geofenceVehicles);
        mVehicleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        vehicles = RealmManager.getInstance().getListOfVehicles();
        mVehicleList.setAdapter(new VehicleGeofenceAdapter());
        return view;
    }

    /**
     * Called when the user's geofences were loaded: asks again which geofences each vehicle
     * belongs to.
     */
    public void updateList(RealmResults<GeofenceRealm> geofenceList) {
        // Before onCreateView there is no list to refresh and the vehicles have not been read, so
        // nothing is requested.
        if (mVehicleList == null) {
            return;
        }
        // One request per vehicle, and answers may arrive in any order; each answer fills only the
        // entry keyed by its own vehicle's id, which is why the loop variable is final.
        for (final DevicesResponse vehicle : vehicles) {
            new TaskCheckGeoFenceTrackerActivity(getActivity(), vehicle.getId(), new CheckGeofenceDelegate() {
                @Override
                public void checkGeofence(List<GeofenceResponse> list) {
                    // Joins names with ", ": for answers A, B, C the first name is taken as is and
                    // each later one appended, giving "A, B, C". An empty list leaves "", which
                    // the adapter shows as no geofence, unlike an absent entry.
                    String names = "";
                    for (GeofenceResponse geofence : list) {
                        names = names.isEmpty() ? geofence.getName() : names + ", " + geofence.getName();
                    }
                    geofenceNames.put(vehicle.getId(), names);
                    if (mVehicleList != null) {
                        // The whole list is redrawn rather than one row, since only the device id,
                        // not the row position, is known here.
                        mVehicleList.getAdapter().notifyDataSetChanged();
                    }
                }
            }).execute();
        }
    }

    private class VehicleGeofenceAdapter extends RecyclerView.Adapter<VehicleGeofenceAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.new_item_row_geofence_vehicle, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            DevicesResponse vehicle = vehicles.get(position);
            holder.vehicleName.setText(vehicle.getName());
            String names = geofenceNames.get(vehicle.getId());
            // Three states: null means no answer yet, empty means the server listed none, anything
            // else is the joined names.
            if (names == null) {
                holder.geofences.setText(getString(R.string.text_geofence_checking));
            } else if (names.isEmpty()) {
                holder.geofences.setText(getString(R.string.text_no_geofence));
            } else {
                holder.geofences.setText(names);
            }
        }

        @Override
        public int getItemCount() {
            return vehicles.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView vehicleName;
            TextView geofences;

            ViewHolder(View itemView) {
                super(itemView);
                vehicleName = itemView.findViewById(R.id.text_geofenceVehicleName);
                geofences = itemView.findViewById(R.id.text_geofenceVehicleGeofences);
            }
        }
    }
}
