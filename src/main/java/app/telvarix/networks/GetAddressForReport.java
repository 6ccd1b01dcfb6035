/*
 * Reverse-geocodes the locations in one kind of report (stop, trip, summary or event) and writes
 * the resulting address strings back into the report items. The constructor chooses the report
 * kind from the first non-null list it is given. onPreExecute shows a blocking progress dialog,
 * doInBackground runs the Geocoder lookups item by item, and onPostExecute dismisses the dialog
 * and posts a ReportAddressUpdateEvent carrying the updated lists. Items are changed in place, so
 * the caller's original lists hold the new addresses too.
 */
package app.telvarix.networks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.BoltEventReportResponsePojo;
import app.telvarix.boltPojos.BoltStopReportPojo;
import app.telvarix.boltPojos.BoltSummaryReportPojo;
import app.telvarix.boltPojos.BoltTripReportPojo;
import app.telvarix.eventBus.ReportAddressUpdateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class GetAddressForReport extends AsyncTask<Void, Void, String> {
    private List<BoltStopReportPojo> stopReportList;
    private List<BoltTripReportPojo> tripReportList;
    private List<BoltSummaryReportPojo> summaryReportList;
    private List<BoltEventReportResponsePojo> eventReportList;
    /**
     * Output lists receive the same item objects as the input lists, in the same order. Only the
     * list for the chosen report kind is filled; the other three are posted empty.
     */
    private List<BoltStopReportPojo> updatedStopReportList;
    private List<BoltTripReportPojo> updatedTripReportList;
    private List<BoltSummaryReportPojo> updatedSummaryReportList;
    private List<BoltEventReportResponsePojo> updatedEventReportList;
    /**
     * Chooses which switch branch doInBackground runs and is also sent in the posted event so
     * receivers know which list to read.
     */
    private int reportType;
    private Context mContext;
    private Geocoder geo;
    private ProgressDialog progressDialog;
    private Activity activity;

    public GetAddressForReport(Context context, List<BoltStopReportPojo> stopReportList, List<BoltTripReportPojo> tripReportList, List<BoltSummaryReportPojo> summaryReportList, List<BoltEventReportResponsePojo> eventReportList) {
        mContext = context;
        // The context must be an Activity, because the cast here would fail otherwise, and the
        // dialog logic checks whether that activity is finishing or destroyed.
        activity = (Activity) mContext;
        this.stopReportList = stopReportList;
        this.tripReportList = tripReportList;
        this.summaryReportList = summaryReportList;
        this.eventReportList = eventReportList;
        updatedStopReportList = new ArrayList<>();
        updatedSummaryReportList = new ArrayList<>();
        updatedTripReportList = new ArrayList<>();
        updatedEventReportList = new ArrayList<>();
        // The order of checks decides which list wins: if both a stop list and a trip list are
        // passed, only the stop list is processed.
        if (this.stopReportList != null)
            reportType = MyConstants.STOP_TYPE_REPORT_EVENT;
        else if (this.tripReportList != null)
            reportType = MyConstants.TRIP_TYPE_REPORT_EVENT;
        else if (this.summaryReportList != null)
            reportType = MyConstants.SUMMARY_TYPE_REPORT_EVENT;
        else if (this.eventReportList != null)
            reportType = MyConstants.EVENT_TYPE_REPORT_EVENT;
        // The Geocoder gets the application context, so lookups do not hold on to the activity.
        geo = new Geocoder(mContext.getApplicationContext(), Locale.getDefault());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(mContext);
        // The dialog cannot be cancelled by the user, so it stays up until onPostExecute dismisses
        // it. It is shown only while the activity is still alive, which avoids showing a window
        // for a dead activity.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(mContext.getString(R.string.progress_please_wait_));
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        switch (reportType) {
            case MyConstants.STOP_TYPE_REPORT_EVENT:
                for (BoltStopReportPojo reportPojo : stopReportList) {
                    // The item's existing address is the fallback, kept when the lookup returns
                    // nothing or throws.
                    String address = "";
                    if (reportPojo.getAddress() != null) {
                        address = reportPojo.getAddress();
                    }
                    try {
                        // Asks for at most one result. getFromLocation blocks while it looks up
                        // the address, which is why this work runs in doInBackground.
                        List<Address> addresses = geo.getFromLocation(reportPojo.getLatitude(), reportPojo.getLongitude(), 1);
                        if (!addresses.isEmpty()) {
                            if (addresses.get(0).getAddressLine(1) != null && addresses.get(0).getAddressLine(2) != null) {
                                address = addresses.get(0).getAddressLine(0) + ","
                                        + addresses.get(0).getAddressLine(1) + ","
                                        + addresses.get(0).getAddressLine(2);
                            } else if (addresses.get(0).getAddressLine(1) != null) {
                                address = addresses.get(0).getAddressLine(0) + ","
                                        + addresses.get(0).getAddressLine(1);
                            } else {
                                address = addresses.get(0).getAddressLine(0);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, such as an I/O error from the geocoder, is only printed.
                        // The loop then carries on with the fallback address for this item.
                        e.printStackTrace();
                    }
                    reportPojo.setAddress(address);
                    // Every stop item is added, whether or not its lookup succeeded.
                    updatedStopReportList.add(reportPojo);
                }
                break;
            case MyConstants.TRIP_TYPE_REPORT_EVENT:
                for (BoltTripReportPojo reportPojo : tripReportList) {
                    String startAddress = "";
                    String endAddress = "";
                    // The old start and end addresses are kept as fallbacks only when both are
                    // present. If either is null, both start as empty strings.
                    if (reportPojo.getStartAddress() != null && reportPojo.getEndAddress() != null) {
                        startAddress = reportPojo.getStartAddress();
                        endAddress = reportPojo.getEndAddress();
                    }
                    try {
                        // Both lookups share one try block, so an exception on the start lookup
                        // skips the end lookup and leaves the end address at its fallback.
                        List<Address> addresses = geo.getFromLocation(reportPojo.getStartLat(), reportPojo.getStartLon(), 1);
                        if (!addresses.isEmpty()) {
                            if (addresses.get(0).getAddressLine(1) != null && addresses.get(0).getAddressLine(2) != null) {
                                startAddress = addresses.get(0).getAddressLine(0) + ","
                                        + addresses.get(0).getAddressLine(1) + ","
                                        + addresses.get(0).getAddressLine(2);
                            } else if (addresses.get(0).getAddressLine(1) != null) {
                                startAddress = addresses.get(0).getAddressLine(0) + ","
                                        + addresses.get(0).getAddressLine(1);
                            } else {
                                startAddress = addresses.get(0).getAddressLine(0);
                            }
                        }
                        // The end point is looked up even when the start lookup found no
                        // result; a point without a result keeps its prior value.
                        List<Address> endAddresses = geo.getFromLocation(reportPojo.getEndLat(), reportPojo.getEndLon(), 1);
                        if (!endAddresses.isEmpty()) {
                            if (endAddresses.get(0).getAddressLine(1) != null && endAddresses.get(0).getAddressLine(2) != null) {
                                endAddress = endAddresses.get(0).getAddressLine(0) + ","
                                        + endAddresses.get(0).getAddressLine(1) + ","
                                        + endAddresses.get(0).getAddressLine(2);
                            } else if (endAddresses.get(0).getAddressLine(1) != null) {
                                endAddress = endAddresses.get(0).getAddressLine(0) + ","
                                        + endAddresses.get(0).getAddressLine(1);
                            } else {
                                endAddress = endAddresses.get(0).getAddressLine(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both fields are always written back, even when neither lookup produced a
                    // result.
                    reportPojo.setStartAddress(startAddress);
                    reportPojo.setEndAddress(endAddress);
                    updatedTripReportList.add(reportPojo);
                }
                break;
            case MyConstants.SUMMARY_TYPE_REPORT_EVENT:
                for (BoltSummaryReportPojo reportPojo : summaryReportList) {
                    String startAddress = "";
                    String endAddress = "";
                    if (reportPojo.getStartAddress() != null && reportPojo.getEndAddress() != null) {
                        startAddress = reportPojo.getStartAddress();
                        endAddress = reportPojo.getEndAddress();
                    }
                    try {
                        // Summary coordinates arrive as strings. A null or unparsable value throws
                        // here, and the catch below skips the remaining lookups for this item.
                        double startLatitude = Double.parseDouble(reportPojo.getStartLat());
                        double startLongitude = Double.parseDouble(reportPojo.getStartLon());
                        List<Address> addresses = geo.getFromLocation(startLatitude, startLongitude, 1);
                        if (!addresses.isEmpty()) {
                            if (addresses.get(0).getAddressLine(1) != null && addresses.get(0).getAddressLine(2) != null) {
                                startAddress = addresses.get(0).getAddressLine(0) + ","
                                        + addresses.get(0).getAddressLine(1) + ","
                                        + addresses.get(0).getAddressLine(2);
                            } else if (addresses.get(0).getAddressLine(1) != null) {
                                startAddress = addresses.get(0).getAddressLine(0) + ","
                                        + addresses.get(0).getAddressLine(1);
                            } else {
                                startAddress = addresses.get(0).getAddressLine(0);
                            }
                        }
                        // Parsing the end coordinates happens only after the start lookup finished
                        // without throwing.
                        double endLatitude = Double.parseDouble(reportPojo.getEndLat());
                        double endLongitude = Double.parseDouble(reportPojo.getEndLon());
                        List<Address> endAddresses = geo.getFromLocation(endLatitude, endLongitude, 1);
                        if (!endAddresses.isEmpty()) {
                            if (endAddresses.get(0).getAddressLine(1) != null && endAddresses.get(0).getAddressLine(2) != null) {
                                endAddress = endAddresses.get(0).getAddressLine(0) + ","
                                        + endAddresses.get(0).getAddressLine(1) + ","
                                        + endAddresses.get(0).getAddressLine(2);
                            } else if (endAddresses.get(0).getAddressLine(1) != null) {
                                endAddress = endAddresses.get(0).getAddressLine(0) + ","
                                        + endAddresses.get(0).getAddressLine(1);
                            } else {
                                endAddress = endAddresses.get(0).getAddressLine(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reportPojo.setStartAddress(startAddress);
                    reportPojo.setEndAddress(endAddress);
                    // Every summary item is added, whether or not the lookups succeeded.
                    updatedSummaryReportList.add(reportPojo);
                }
                break;
            case MyConstants.EVENT_TYPE_REPORT_EVENT:
                for (BoltEventReportResponsePojo reportPojo : eventReportList) {
                    // Items where either coordinate is exactly zero get no lookup and keep their
                    // existing address unchanged.
                    if (reportPojo.getLatitude() != 0.0 && reportPojo.getLongitude() != 0) {
                        // No fallback is taken from the item here. A lookup that returns no result
                        // or throws sets the address to an empty string, replacing any previous
                        // value.
                        String address = "";
                        try {
                            List<Address> addresses = geo.getFromLocation(reportPojo.getLatitude(), reportPojo.getLongitude(), 1);
                            if (!addresses.isEmpty()) {
                                if (addresses.get(0).getAddressLine(1) != null && addresses.get(0).getAddressLine(2) != null) {
                                    address = addresses.get(0).getAddressLine(0) + ","
                                            + addresses.get(0).getAddressLine(1) + ","
                                            + addresses.get(0).getAddressLine(2);
                                } else if (addresses.get(0).getAddressLine(1) != null) {
                                    address = addresses.get(0).getAddressLine(0) + ","
                                            + addresses.get(0).getAddressLine(1);
                                } else {
                                    address = addresses.get(0).getAddressLine(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        reportPojo.setAddress(address);
                        updatedEventReportList.add(reportPojo);
                    } else {
                        // Items with zero coordinates are still added, so the output keeps the
                        // same size and order as the input.
                        updatedEventReportList.add(reportPojo);
                    }
                }
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String aVoid) {
        super.onPostExecute(aVoid);
        // The dialog is dismissed only if it is still showing and the activity has not been
        // destroyed.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isDestroyed())
            progressDialog.dismiss();
        // The event is posted whether or not any lookup succeeded. It goes through the default
        // EventBus, so subscribers receive it according to their own thread mode.
        EventBus.getDefault().post(new ReportAddressUpdateEvent(reportType, updatedStopReportList, updatedTripReportList, updatedSummaryReportList, updatedEventReportList));
    }
}
