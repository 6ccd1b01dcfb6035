/*
 * Shows the vehicles with their parking-mode switches and keeps the list in step with both the
 * search box and the server. Each rebuild reads every tracker from Realm, keeps those whose name
 * contains the search text and sets a new adapter. A rebuild runs on opening, after each text
 * change and on every UpdateParkingModeEvent, which arrives on the main thread. The fragment
 * registers with EventBus in onCreateView and unregisters in onDestroyView, so the two must stay
 * paired.
 */
package app.telvarix.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.telvarix.R;
import app.telvarix.adapters.BoltParkingModeVehicleAdapter;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.eventBus.UpdateParkingModeEvent;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.GetParkingModeAdditionalSettingsTask;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the vehicles with their parking-mode switches, filtered by the search text. The scheduler
 * settings are fetched when the list opens and on refresh; each fetch ends in an
 * UpdateParkingModeEvent that redraws the list.
 */
public class BoltParkingModeFragment extends Fragment {

    @BindView(R.id.list_parkingModeVehicleList)
    RecyclerView mVehicleList;

    /**
     * Kept from onAttach because dialogs, toasts, the adapter and the session check all need a
     * Context.
     */
    private Context mContext;
    /**
     * Starts empty so that the first rebuild matches every vehicle.
     */
    private String searchText = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_parking_mode, container, false);
        ButterKnife.bind(this, view);
        mVehicleList.setLayoutManager(new LinearLayoutManager(mContext));
        // Registered before the first fetch starts, so the event that ends the fetch is not
        // missed.
        EventBus.getDefault().register(this);
        // Shows the stored data at once, before the network answer arrives.
        updateVehicleList();
        // Calls the refresh handler directly, so an offline start shows the no-internet toast
        // instead of fetching.
        onClickRefreshParkingMode();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @OnClick(R.id.img_parkingModeInfo)
    void onClickParkingInfo() {
        new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.text_parking_mode))
                .setMessage(getString(R.string.text_parking_mode_info))
                .setPositiveButton(getString(R.string.alert_btn_ok), null)
                .create().show();
    }

    @OnClick(R.id.img_refreshParkingMode)
    void onClickRefreshParkingMode() {
        // The fetch only starts when the session reports a connection; nothing is queued for
        // later.
        if (SessionManager.getInstance(mContext).isInternetAvailable()) {
            new GetParkingModeAdditionalSettingsTask(mContext).execute();
        } else {
            Toast.makeText(mContext, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @OnTextChanged(value = R.id.edt_searchVehicleParkingMode, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(CharSequence s) {
        searchText = s.toString();
        // Rebuilds after every keystroke; the Realm read is repeated each time.
        updateVehicleList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateParkingModeEvent(UpdateParkingModeEvent event) {
        updateVehicleList();
    }

    private void updateVehicleList() {
        // Holds the matches; with no match it is empty and the list is shown blank.
        ArrayList<TrackerData> trackerList = new ArrayList<>();
        for (TrackerData trackerData : RealmManager.getInstance().getAllData()) {
            // Matches a substring regardless of case, e.g. "tru" keeps "Truck 7" and "TRUCK 9".
            if (trackerData.getName().toLowerCase().contains(searchText.toLowerCase())) {
                trackerList.add(trackerData);
            }
        }
        // A new adapter on each rebuild, so the rows always reflect the current switch states from
        // Realm.
        mVehicleList.setAdapter(new BoltParkingModeVehicleAdapter(mContext, trackerList));
    }
}
