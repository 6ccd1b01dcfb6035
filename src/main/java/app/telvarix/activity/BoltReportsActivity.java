/*
 * Shows one day's report for the chosen vehicles in one of four tabs: stops, trips, summary and
 * events. Each way of choosing vehicles replaces selectedDeviceIds and then calls getReport: the
 * all-vehicles box, the vehicle search dialog, or an UpdateDeviceListEvent from the user tree.
 * getReport sends the request for the tab named by reportType, and a ReportCallback passes the
 * answer's rows to onRows. onRows starts GetAddressForReport, and the rows come back in a
 * ReportAddressUpdateEvent, which gives the matching list its adapter. Events are only received
 * between onStart and onStop, so rows posted while the screen is stopped never reach a list.
 */
package app.telvarix.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.MyHolder;
import app.telvarix.R;
import app.telvarix.SelectableHeaderHolder;
import app.telvarix.adapters.BoltEventReportAdapter;
import app.telvarix.adapters.BoltSearchableStringAdapter;
import app.telvarix.adapters.BoltStopReportAdapter;
import app.telvarix.adapters.BoltSummaryReportAdapter;
import app.telvarix.adapters.BoltTripReportAdapter;
import app.telvarix.boltPojos.BoltEventReportResponsePojo;
import app.telvarix.boltPojos.BoltStopReportPojo;
import app.telvarix.boltPojos.BoltSummaryReportPojo;
import app.telvarix.boltPojos.BoltTripReportPojo;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.eventBus.ReportAddressUpdateEvent;
import app.telvarix.eventBus.UpdateDeviceListEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.interfaces.SearchSelectedDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.GetAddressForReport;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.ButterKnife;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports of one day for the chosen vehicles: one vehicle, all of them, or those of the chosen
 * users and branches. Each tab (stops, summary, trips, events) fetches its rows from the tracking
 * server; GetAddressForReport fills in the addresses and the rows are shown when its
 * ReportAddressUpdateEvent arrives. Stops shorter than the limit chosen in the app settings are
 * left out.
 */
public class BoltReportsActivity extends AppCompatActivity {

    RecyclerView mStopReportList;
    RecyclerView mTripReportList;
    RecyclerView mSummaryReportRecycler;
    RecyclerView mEventReportRecycler;
    TextView mStopText;
    TextView mSummaryText;
    TextView mTripText;
    TextView mSelectedDate;
    TextView mViewUserList;
    NestedScrollView scrollView;
    LinearLayout reportView;
    CheckBox cb_selectAllVehicles;
    ImageView mUserListImage;
    LinearLayout mUserPager;
    LinearLayout branchLayout;
    /**
     * Shows the single vehicle picked in the search dialog, the all-vehicles text, or a prompt
     * when the user tree made the choice.
     */
    TextView searchedVehicle;
    TextView mEventText;

    /**
     * Holds the login credentials, the internet check, the stop-duration limit and the saved
     * branch selection.
     */
    private SessionManager mSessionManager;
    /**
     * The shown tab: MyConstants.BOLT_REPORT_STOP, BOLT_REPORT_TRIP, BOLT_REPORT_DAILY (summary) or
     * BOLT_REPORT_EVENT.
     */
    private int reportType = MyConstants.BOLT_REPORT_STOP;
    /**
     * The chosen day; reports cover it from midnight to midnight in the phone's time zone.
     */
    private Calendar selectedDay;
    /**
     * Device ids sent to the server. Every change assigns a new list rather than editing this one.
     * An empty list makes getReport clear the tab without a request.
     */
    private ArrayList<Integer> selectedDeviceIds = new ArrayList<>();
    /**
     * Only the dialog of the latest request, which onDestroy dismisses. Each ReportCallback keeps
     * the dialog it was created with and dismisses that one.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_reports);
        ButterKnife.bind(this);
        mSessionManager = SessionManager.getInstance(this);

        mStopReportList.setLayoutManager(new LinearLayoutManager(this));
        mTripReportList.setLayoutManager(new LinearLayoutManager(this));
        mSummaryReportRecycler.setLayoutManager(new LinearLayoutManager(this));
        mEventReportRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Starts on today, at the current time of day; getReport moves it back to midnight on a
        // copy.
        selectedDay = Calendar.getInstance();
        mSelectedDate.setText(new SimpleDateFormat(MyConstants.DEFAULT_FULL_MONTH_NAME_DATE_FORMAT, Locale.getDefault()).format(selectedDay.getTime()));
        // Picks the stop tab before the checkbox listener can request a report, so the first
        // request is a stop report.
        showTab(MyConstants.BOLT_REPORT_STOP);

        // Checking the box selects every vehicle; unchecking it happens when one vehicle or a
        // branch is chosen instead.
        cb_selectAllVehicles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An unchecked box does nothing here. The search dialog and the user tree set
                // their own ids before they uncheck the box, so those ids stay in place.
                if (isChecked) {
                    selectedDeviceIds = new ArrayList<>();
                    for (DevicesResponse vehicle : RealmManager.getInstance().getListOfVehicles()) {
                        selectedDeviceIds.add(vehicle.getId());
                    }
                    searchedVehicle.setText(getString(R.string.text_all_vehicles));
                    mViewUserList.setText(getString(R.string.text_select_user_branch));
                    getReport();
                }
            }
        });
        // CompoundButton only calls its listener when the state changes. This call therefore
        // selects every vehicle and loads the first report only if the layout left the box
        // unchecked.
        cb_selectAllVehicles.setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each tab click fetches again rather than reusing the rows already in that tab's adapter.
     */
    void onClickStop() {
        showTab(MyConstants.BOLT_REPORT_STOP);
        getReport();
    }

    void onClickSummary() {
        showTab(MyConstants.BOLT_REPORT_DAILY);
        getReport();
    }

    void onClickTrip() {
        showTab(MyConstants.BOLT_REPORT_TRIP);
        getReport();
    }

    void onClickEvents() {
        showTab(MyConstants.BOLT_REPORT_EVENT);
        getReport();
    }

    /**
     * Days after today cannot be picked.
     */
    void onClickPickDate() {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker and Calendar both count months from 0, so the month passes through
                // unchanged. The time of day is kept, but getReport clears it on its copy.
                selectedDay.set(year, month, dayOfMonth);
                mSelectedDate.setText(new SimpleDateFormat(MyConstants.DEFAULT_FULL_MONTH_NAME_DATE_FORMAT, Locale.getDefault()).format(selectedDay.getTime()));
                getReport();
            }
        }, selectedDay.get(Calendar.YEAR), selectedDay.get(Calendar.MONTH), selectedDay.get(Calendar.DAY_OF_MONTH));
        // The dialog cannot pick any day after today, so a report never asks for a future day.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    void onClickSelectedUserReport() {
        toggleUserList();
    }

    void onClickUserListReport() {
        toggleUserList();
    }

    /**
     * A searchable list of the vehicle names; the tapped one becomes the only selected vehicle.
     */
    void onClickSelectVehicle() {
        // names is filled in the same order as vehicles, so a position in names is also a position
        // in vehicles.
        final ArrayList<DevicesResponse> vehicles = RealmManager.getInstance().getListOfVehicles();
        final ArrayList<String> names = new ArrayList<>();
        for (DevicesResponse vehicle : vehicles) {
            names.add(vehicle.getName());
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_searchable_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        final RecyclerView recyclerView = dialog.findViewById(R.id.list_searchDialog);
        EditText searchText = dialog.findViewById(R.id.edt_searchIndexSearchDialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final SearchSelectedDelegate delegate = new SearchSelectedDelegate() {
            @Override
            public void onItemSelected(String selectedItem) {
                // indexOf finds the first match, so if two vehicles share a name, picking either
                // one selects the first of them.
                DevicesResponse vehicle = vehicles.get(names.indexOf(selectedItem));
                selectedDeviceIds = new ArrayList<>();
                selectedDeviceIds.add(vehicle.getId());
                searchedVehicle.setText(vehicle.getName());
                mViewUserList.setText(getString(R.string.text_select_user_branch));
                cb_selectAllVehicles.setChecked(false);
                dialog.dismiss();
                getReport();
            }
        };
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ArrayList<String> found = new ArrayList<>();
                for (String name : names) {
                    // Matching ignores case and surrounding spaces and looks for the query
                    // anywhere in the name. A blank query keeps every name.
                    if (name.toLowerCase().contains(s.toString().trim().toLowerCase())) {
                        found.add(name);
                    }
                }
                // Each edit builds a new adapter over the filtered names, which all reuse the same
                // delegate.
                recyclerView.setAdapter(new BoltSearchableStringAdapter(BoltReportsActivity.this, found, delegate));
            }
        });
        recyclerView.setAdapter(new BoltSearchableStringAdapter(this, names, delegate));
        dialog.show();
    }

    /**
     * The rows with their addresses: each list goes to its own tab, whichever tab is shown now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReportAddressUpdateEvent event) {
        // Each list is set on its own recycler even when that tab is hidden. Another tab's rows
        // that arrive late stay ready there without being shown.
        switch (event.getReportType()) {
            case MyConstants.STOP_TYPE_REPORT_EVENT:
                mStopReportList.setAdapter(new BoltStopReportAdapter(this, event.getStopReportList()));
                break;
            case MyConstants.TRIP_TYPE_REPORT_EVENT:
                mTripReportList.setAdapter(new BoltTripReportAdapter(this, event.getTripReportList()));
                break;
            case MyConstants.SUMMARY_TYPE_REPORT_EVENT:
                // The summary adapter is also told whether all vehicles are selected.
                mSummaryReportRecycler.setAdapter(new BoltSummaryReportAdapter(this, event.getSummaryReportList(), cb_selectAllVehicles.isChecked()));
                break;
            case MyConstants.EVENT_TYPE_REPORT_EVENT:
                mEventReportRecycler.setAdapter(new BoltEventReportAdapter(this, event.getEventReportList()));
                break;
        }
    }

    /**
     * Posted by the user tree (SelectableHeaderHolder): the devices of the selected users and
     * branches become the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateDeviceListEvent event) {
        selectedDeviceIds = new ArrayList<>();
        for (String id : event.getDeviceIdList()) {
            // Ids arrive as strings. A non-numeric one makes parseInt throw, and the selection
            // then ends up partly filled.
            selectedDeviceIds.add(Integer.parseInt(id));
        }
        // With no branch names the label falls back to the prompt.
        if (event.getBranchNames().isEmpty()) {
            mViewUserList.setText(getString(R.string.text_select_user_branch));
        } else {
            mViewUserList.setText(event.getBranchNames());
        }
        searchedVehicle.setText(getString(R.string.text_select_vehicle));
        cb_selectAllVehicles.setChecked(false);
        getReport();
    }

    /**
     * Records the tab for getReport and shows only that tab's list.
     */
    private void showTab(int type) {
        reportType = type;
        mStopReportList.setVisibility(type == MyConstants.BOLT_REPORT_STOP ? View.VISIBLE : View.GONE);
        mTripReportList.setVisibility(type == MyConstants.BOLT_REPORT_TRIP ? View.VISIBLE : View.GONE);
        mSummaryReportRecycler.setVisibility(type == MyConstants.BOLT_REPORT_DAILY ? View.VISIBLE : View.GONE);
        mEventReportRecycler.setVisibility(type == MyConstants.BOLT_REPORT_EVENT ? View.VISIBLE : View.GONE);
        // Tabs are matched by index, so this highlights the right tab only while BOLT_REPORT_STOP,
        // TRIP, DAILY and EVENT equal 0 to 3 in this order.
        TextView[] tabs = {mStopText, mTripText, mSummaryText, mEventText};
        for (int i = 0; i < tabs.length; i++) {
            if (i == type) {
                tabs[i].setBackgroundResource(R.drawable.bg_rounded_default_gradient);
            } else {
                tabs[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Shows or hides the users and branches; the tree is built each time it opens so that it
     * shows the saved selection.
     */
    private void toggleUserList() {
        // A second tap only hides the panel, and the tree is left as it was.
        if (mUserPager.getVisibility() == View.VISIBLE) {
            mUserPager.setVisibility(View.GONE);
            return;
        }
        // Removing the old tree first keeps the panel from holding more than one tree.
        branchLayout.removeAllViews();
        TreeNode root = TreeNode.root();
        ArrayList<String> selectedBranchList = mSessionManager.getSelectedBranchList();
        // The tree starts from the user; each row expands to its own sub-users and branches.
        String name = mSessionManager.getName();
        // The root row is ticked when the user's own name is among the saved branch selections.
        root.addChild(new TreeNode(new MyHolder.IconTreeItem(R.drawable.ic_arrow_gradient, name, mSessionManager.getUserId(),
                selectedBranchList.contains(name))).setViewHolder(new SelectableHeaderHolder(this)));
        AndroidTreeView treeView = new AndroidTreeView(this, root);
        // Nodes without their own view holder are drawn with MyHolder.
        treeView.setDefaultViewHolder(MyHolder.class);
        branchLayout.addView(treeView.getView());
        mUserPager.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the shown tab's rows for the chosen day and vehicles. With no vehicle chosen the
     * list is emptied without asking the server.
     */
    private void getReport() {
        // An empty list of the shown tab's type, with null for the other three, goes through the
        // same address task. The event that follows clears that tab.
        if (selectedDeviceIds.isEmpty()) {
            new GetAddressForReport(this, reportType == MyConstants.BOLT_REPORT_STOP ? new ArrayList<BoltStopReportPojo>() : null,
                    reportType == MyConstants.BOLT_REPORT_TRIP ? new ArrayList<BoltTripReportPojo>() : null,
                    reportType == MyConstants.BOLT_REPORT_DAILY ? new ArrayList<BoltSummaryReportPojo>() : null,
                    reportType == MyConstants.BOLT_REPORT_EVENT ? new ArrayList<BoltEventReportResponsePojo>() : null).execute();
            return;
        }
        // With no connection the shown rows stay as they were and only a toast appears.
        if (!mSessionManager.isInternetAvailable()) {
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until ReportCallback dismisses it or
        // onDestroy does.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_please_wait_));
        progressDialog.show();

        // The day is cloned so that selectedDay keeps its time of day.
        Calendar start = (Calendar) selectedDay.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The Z is a quoted literal in this pattern, so the pattern itself shifts no time zone.
        String iso = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        String from = BoltCommonMethods.convertDate(start.getTimeInMillis(), iso, true);
        // Adding one day and taking away one second gives the day's last second. For the 5th, the
        // range runs from the 5th 00:00:00 to the 5th 23:59:59.
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.SECOND, -1);
        String to = BoltCommonMethods.convertDate(start.getTimeInMillis(), iso, true);

        // A new client is built for each request, with the stored user name and password.
        RequestInterface client = RetrofitGenerator.createWithAuthentication(RequestInterface.class,
                mSessionManager.getUsername(), mSessionManager.getPassword());
        switch (reportType) {
            case MyConstants.BOLT_REPORT_STOP:
                client.getStopReport(selectedDeviceIds, from, to).enqueue(new ReportCallback<BoltStopReportPojo>(progressDialog) {
                    @Override
                    void onRows(List<BoltStopReportPojo> rows) {
                        // The limit is in minutes; durations are in milliseconds.
                        long limit = mSessionManager.getStopDurationLimit() * 60 * 1000L;
                        List<BoltStopReportPojo> stops = new ArrayList<>();
                        for (BoltStopReportPojo stop : rows) {
                            if (stop.getDuration() >= limit) {
                                stops.add(stop);
                            }
                        }
                        new GetAddressForReport(BoltReportsActivity.this, stops, null, null, null).execute();
                    }
                });
                break;
            case MyConstants.BOLT_REPORT_TRIP:
                client.getTripReport(selectedDeviceIds, from, to).enqueue(new ReportCallback<BoltTripReportPojo>(progressDialog) {
                    @Override
                    void onRows(List<BoltTripReportPojo> rows) {
                        new GetAddressForReport(BoltReportsActivity.this, null, rows, null, null).execute();
                    }
                });
                break;
            case MyConstants.BOLT_REPORT_DAILY:
                client.getSummaryReport(selectedDeviceIds, from, to).enqueue(new ReportCallback<BoltSummaryReportPojo>(progressDialog) {
                    @Override
                    void onRows(List<BoltSummaryReportPojo> rows) {
                        new GetAddressForReport(BoltReportsActivity.this, null, null, rows, null).execute();
                    }
                });
                break;
            case MyConstants.BOLT_REPORT_EVENT:
                client.getEventReport(selectedDeviceIds, from, to).enqueue(new ReportCallback<BoltEventReportResponsePojo>(progressDialog) {
                    @Override
                    void onRows(List<BoltEventReportResponsePojo> rows) {
                        new GetAddressForReport(BoltReportsActivity.this, null, null, null, rows).execute();
                    }
                });
                break;
        }
    }

    /**
     * Closes its progress dialog and hands the rows of a 200 answer (none when the body is empty)
     * to onRows; 401 logs out, anything else shows a toast.
     */
    private abstract class ReportCallback<T> implements Callback<List<T>> {

        private final ProgressDialog dialog;

        ReportCallback(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        abstract void onRows(List<T> rows);

        @Override
        public void onResponse(Call<List<T>> call, Response<List<T>> response) {
            // Skips dismissing when the activity is already destroyed; onDestroy has then handled
            // the dialog it still held.
            if (dialog.isShowing() && !isDestroyed()) {
                dialog.dismiss();
            }
            if (response.code() == 200) {
                // A 200 answer with no body becomes an empty list. onRows still runs, so the tab
                // is cleared rather than left with the previous rows.
                onRows(response.body() != null ? response.body() : new ArrayList<T>());
            } else if (response.code() == 401) {
                // A 401 goes to the logout helper, with no toast and no rows.
                BoltCommonMethods.logoutUnauthorizedUser(BoltReportsActivity.this);
            } else {
                Toast.makeText(BoltReportsActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<List<T>> call, Throwable t) {
            if (dialog.isShowing() && !isDestroyed()) {
                dialog.dismiss();
            }
            Toast.makeText(BoltReportsActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
        }
    }
}
