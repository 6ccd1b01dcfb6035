package app.telvarix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.telvarix.R;
import app.telvarix.activity.BoltGeofenceMapActivity;
import app.telvarix.adapters.BoltGeofenceAdapter;
import app.telvarix.managers.RealmManager;
import app.telvarix.realmModels.GeofenceRealm;

import io.realm.RealmResults;

/**
 * First page of the geofence screen: the user's geofences. A tap opens one on the map, a swipe
 * deletes it (BoltGeofenceAdapter.removeItem) and the add button opens the map to draw a new one.
 */
public class BoltGeofenceFragment extends Fragment {

    private RecyclerView mGeofenceList;
    private BoltGeofenceAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_geofence, container, false);
        mGeofenceList = view.findViewById(R.id.list_geofences);
        mGeofenceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.img_addGeofence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BoltGeofenceMapActivity.class));
            }
        });
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                mAdapter.removeItem(position);
                // The row comes back until the server confirms the delete; the adapter then
                // removes it.
                mAdapter.notifyItemChanged(position);
            }
        }).attachToRecyclerView(mGeofenceList);
        return view;
    }

    /**
     * Reads the stored geofences again, so one saved on the map screen shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateList(RealmManager.getInstance().getGeofenceList());
    }

    /**
     * Shows these geofences; before the view exists onResume shows the stored ones instead.
     */
    public void updateList(RealmResults<GeofenceRealm> geofenceList) {
        if (mGeofenceList == null) {
            return;
        }
        mAdapter = new BoltGeofenceAdapter(getActivity(), geofenceList);
        mGeofenceList.setAdapter(mAdapter);
    }
}
