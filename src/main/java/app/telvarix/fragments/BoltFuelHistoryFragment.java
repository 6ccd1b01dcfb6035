/*
 * The history page reads the device id from its arguments, defaulting to 0, and loads entries
 * through refreshHistory. refreshHistory queries RealmManager by that device and the session
 * username, which is the key BoltFuelAddFragment stores under. It attaches a new
 * BoltFuelHistoryAdapter and toggles the empty-state text. While started, the page is registered
 * on the bus and repeats that load whenever the fill form signals a new entry.
 */
package app.telvarix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.adapters.BoltFuelHistoryAdapter;
import app.telvarix.boltPojos.BoltFuelPojo;
import app.telvarix.eventBus.UpdateBottomSheetEvent;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The newest fuel fills of the vehicle given in the arguments, reloaded after each new fill
 * (UpdateBottomSheetEvent 100041).
 */
public class BoltFuelHistoryFragment extends Fragment {

    private RecyclerView mFuelHistoryList;
    private TextView mNoHistory;
    private int deviceId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bolt_fuel_history, container, false);
        if (getArguments() != null) {
            // Missing arguments leave deviceId at 0, and the query then runs for device 0.
            deviceId = getArguments().getInt(MyConstants.INTENT_EXTRA_DEVICE_ID, 0);
        }
        mFuelHistoryList = view.findViewById(R.id.list_fuelHistory);
        mNoHistory = view.findViewById(R.id.text_noFuelHistory);
        mFuelHistoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshHistory();
        return view;
    }

    private void refreshHistory() {
        // Filtered by both the device and the logged-in username, so entries stored under another
        // username are not shown.
        List<BoltFuelPojo> entries = RealmManager.getInstance().getFuelEntries(deviceId,
                SessionManager.getInstance(getActivity().getApplicationContext()).getUsername());
        mFuelHistoryList.setAdapter(new BoltFuelHistoryAdapter(entries));
        mNoHistory.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBottomSheetEvent(UpdateBottomSheetEvent event) {
        // Other codes are ignored. The list is null until onCreateView has run.
        if (event.getEvent() == MyConstants.UPDATE_BOTTOM_SHEET && mFuelHistoryList != null) {
            refreshHistory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard prevents a second registration, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: the page stops receiving events while it is not started.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
