/*
 * Shows the vehicles whose ids are stored in the session as immobilized, filtered by a search box,
 * and lets the user mobilize all of them after a confirmation dialog. The visible list is rebuilt
 * from the stored JSON id list and the local Realm records on every search keystroke, on every
 * adapter callback and at each step of the mobilize run. Mobilizing sends one OwlModeOff request
 * at a time from the listForActivation queue, and each finished request starts the next. Once the
 * queue empties, spy mode is turned off if no stored ids remain. The session manager must be set
 * in onAttach before the view is created.
 */
package app.telvarix.fragments;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.adapters.BoltImmobilizedVehicleAdapterNew;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.eventBus.SwitchFragmentEvent;
import app.telvarix.interfaces.AsyncDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.OwlModeOff;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements AsyncDelegate so that it can hand itself to each adapter it creates as that adapter's
 * delegate.
 */
public class BoltImmobilizedVehicleFragment extends Fragment implements AsyncDelegate {
    @BindView(R.id.list_immobilizeVehicleList)
    RecyclerView mImmobilizedVehicleRecyclerView;
    @BindView(R.id.img_mobilizeAllVehicles)
    ImageView mMobilizeAllVehicles;
    @BindView(R.id.text_mobilizeAllLabel)
    TextView mobilizeAllLabel;
    /**
     * Set in onAttach; supplies the spy mode state, the stored immobilized and failure id lists,
     * and the connectivity check used here.
     */
    private SessionManager mSessionManager;
    /**
     * Vehicles currently shown after the search filter; each updateVehicleListAdapter call
     * replaces it rather than changing it, and it is empty whenever spy mode is off.
     */
    private ArrayList<TrackerData> mImmobilizedTrackerList;
    /**
     * Queue of device ids still to mobilize; the head is sent first and is removed only when its
     * request reports back, and updateListForActivation keeps duplicates out.
     */
    private ArrayList<Integer> listForActivation;
    private Context mContext;
    /**
     * Empty means no filter; otherwise it is matched case-insensitively as a substring of each
     * vehicle name.
     */
    private String searchText = "";

    public BoltImmobilizedVehicleFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both the context and the session manager are read by onCreateView, which runs after
        // onAttach.
        mContext = context;
        mSessionManager = SessionManager.getInstance(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_immobilized_vehicles, container, false);
        ButterKnife.bind(this, view);

        // The mobilize-all label is recolored white only when the app name resource equals this
        // literal.
        if(getString(R.string.app_name).equals("Koob GPS")){
            mobilizeAllLabel.setTextColor(getResources().getColor(R.color.white));
        }
        // The list and the layout manager must exist before updateVehicleListAdapter, which reads
        // the list size and sets the adapter.
        mImmobilizedTrackerList = new ArrayList<>();
        mImmobilizedVehicleRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        listForActivation = new ArrayList<>();
        updateVehicleListAdapter();
        return view;
    }

    /**
     * Calls on mobilize all vehicle button click
     */
    @OnClick(R.id.img_mobilizeAllVehicles)
    void onClickMobilizeAllVehicles() {
        // The first check covers all Realm data, not just immobilized vehicles. The second uses
        // the filtered visible list, so a search that matches nothing shows the immobilize-first
        // toast even when vehicles are immobilized.
        if (RealmManager.getInstance().getAllData().size() > 0) {
            if (mSessionManager.getSpyModeState() && mImmobilizedTrackerList.size() > 0) {
                // Queues ids from the full stored list, not only the ones the search currently
                // shows.
                updateListForActivation(getImmobilizedTrackerIdList());
                setVehicleMobilizeDialog();
            } else {
                Toast.makeText(mContext, getString(R.string.toast_immobilize_vehicle_first), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, getString(R.string.toast_no_vehicles_to_mobilize), Toast.LENGTH_SHORT).show();
        }
    }

    @OnTextChanged(value = R.id.edt_searchImmobilizedVehicle, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence s) {
        searchText = s.toString();
        updateVehicleListAdapter();
    }

    /**
     * Store list of vehicle which is immobilized
     *
     * @param immobilizedTracker ids of the immobilized vehicles
     */
    private void updateListForActivation(ArrayList<Integer> immobilizedTracker) {
        // Only ids that have a Realm record come back, so a stored id with no local record is
        // never queued; ids already queued are skipped, e.g. queue [4] with records 4 and 9
        // becomes [4, 9].
        ArrayList<TrackerData> data = RealmManager.getInstance().getImmobilizedTrackerList(immobilizedTracker);
        for (TrackerData trackerData : data) {
            if (!listForActivation.contains(trackerData.getDeviceid())) {
                listForActivation.add(trackerData.getDeviceid());
            }
        }
    }

    /**
     * Shows the confirmation dialog for mobilizing all vehicles
     */
    private void setVehicleMobilizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true)
                .setTitle(mContext.getString(R.string.alert_are_you_sure))
                .setMessage(getString(R.string.alert_msg_diable_immobilize_mode_on_all_vehicles))
                .setCancelable(true)
                .setPositiveButton(mContext.getString(R.string.alert_btn_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Connectivity is checked once, before the first request; later requests
                        // in the chain do not check it again.
                        if (mSessionManager.isInternetAvailable()) {
                            disableSpyMode();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(mContext.getString(R.string.alert_btn_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Disable immobilize mode on all vehicles one by one
     */
    private void disableSpyMode() {
        // Each run sends a request for the head id only; its callback removes that id and then
        // either refreshes the list and recurses or finishes. For queue [12, 7]: request 12,
        // remove it, refresh, request 7, remove it, then finish.
        if (listForActivation.size() > 0) {
            new OwlModeOff(mContext, listForActivation.get(0), MyConstants.MOBILIZE_VEHICLE_ACTION_TYPE, new AsyncDelegate() {
                @Override
                public void getResult() {
                    // Removing the head only here keeps index 0 pointing at the request that has
                    // just reported.
                    listForActivation.remove(0);
                    if (listForActivation.size() > 0) {
                        updateVehicleListAdapter();
                        disableSpyMode();
                    } else {
                        // After the last request, the stored immobilized list is replaced by
                        // whatever ids the failure list held, and the failure list is cleared.
                        mSessionManager.setImmobilizedVehicleList(mSessionManager.getImmobilizedFailureList());
                        mSessionManager.setImmobilizedFailureList("");
                        spyModeFunctionOff();
                    }
                }
            }).execute();
        }
    }


    /**
     * Disable immobilize mode globally
     */
    private void spyModeFunctionOff() {
        // A fresh queue drops anything left over before the list is rebuilt from the replaced
        // stored ids.
        listForActivation = new ArrayList<>();
        updateVehicleListAdapter();
        // Spy mode is switched off, the icon grayed and the event posted only when the stored id
        // list is now empty; if ids remain, spy mode stays on and those vehicles stay listed.
        if (getImmobilizedTrackerIdList().size() == 0) {
            mMobilizeAllVehicles.setImageResource(R.drawable.ic_immobilize_map_gray);
            mSessionManager.setSpyModeState(false);
            Toast.makeText(mContext, mContext.getString(R.string.toast_all_vehicles_immobilized), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(MyConstants.MOVE_TO_MAIN_ACTIVITY);
        }
    }

    /**
     * Updates adapter list
     */
    public void updateVehicleListAdapter() {
        // Starts empty on each call, so with spy mode off the list stays empty and the icon turns
        // gray.
        mImmobilizedTrackerList = new ArrayList<>();
        if (mSessionManager.getSpyModeState()) {
            if (searchText.equals("")) {
                mImmobilizedTrackerList = RealmManager.getInstance().getImmobilizedTrackerList(getImmobilizedTrackerIdList());
            } else {
                ArrayList<TrackerData> tempList = RealmManager.getInstance().getImmobilizedTrackerList(getImmobilizedTrackerIdList());
                for (TrackerData data : tempList) {
                    // For example, the search "tr" keeps "Truck 1" and "Tractor" but drops "Van".
                    if (data.getName().toLowerCase().contains(searchText.toLowerCase())) {
                        mImmobilizedTrackerList.add(data);
                    }
                }
            }
        }
        if (mImmobilizedTrackerList.size() > 0) {
            mMobilizeAllVehicles.setImageResource(R.drawable.ic_immobilize_active_map);
        } else {
            mMobilizeAllVehicles.setImageResource(R.drawable.ic_immobilize_map_gray);
        }

        // A new adapter is built on every call, with a broadcast PendingIntent for the sent-SMS
        // action and this fragment as its delegate.
        PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, new Intent(MyConstants.SMS_SENT_PENDING_INTENT_STRING), 0);
        mImmobilizedVehicleRecyclerView.setAdapter(new BoltImmobilizedVehicleAdapterNew(mContext, mImmobilizedTrackerList, sentPI, this));
    }

    /**
     * Get the list of stored immobilized vehicle id
     *
     * @return a list of stored immobilized vehicle id
     */
    private ArrayList<Integer> getImmobilizedTrackerIdList() {
        ArrayList<Integer> immobilizedVehicleList = null;

        // With spy mode off the stored JSON is not read at all; otherwise it is parsed as a JSON
        // array of integers, e.g. "[3,8]" gives [3, 8].
        if (mSessionManager.getSpyModeState()) {
            Type intArrayList = new TypeToken<Collection<Integer>>() {
            }.getType();
            immobilizedVehicleList = new Gson().fromJson(mSessionManager.getImmobilizedVehicleList(), intArrayList);
        }
        // Covers both spy mode off and a stored value that parses to null, so callers always get a
        // list.
        if (immobilizedVehicleList == null)
            immobilizedVehicleList = new ArrayList<>();

        return immobilizedVehicleList;
    }

    /**
     * Rebuilds the visible list first so the screen matches the stored ids before any fragment
     * switch.
     */
    @Override
    public void getResult() {
        // When the adapter's change leaves no immobilized vehicle, whatever the search shows, a
        // fragment-switch event is posted.
        updateVehicleListAdapter();
        if (RealmManager.getInstance().getImmobilizedTrackerList(getImmobilizedTrackerIdList()).size() == 0) {
            EventBus.getDefault().post(new SwitchFragmentEvent(MyConstants.SWITCH_TO_MOBILIZE));
        }
    }
}
