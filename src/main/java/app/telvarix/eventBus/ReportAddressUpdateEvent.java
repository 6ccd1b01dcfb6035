/*
 * Carries report rows over the event bus with no setters and no checks. The constructor stores the
 * type code and the four lists, and each getter hands back the stored reference. A receiver reads
 * getReportType first and then takes the one list that matches it.
 */
package app.telvarix.eventBus;

import app.telvarix.boltPojos.BoltEventReportResponsePojo;
import app.telvarix.boltPojos.BoltStopReportPojo;
import app.telvarix.boltPojos.BoltSummaryReportPojo;
import app.telvarix.boltPojos.BoltTripReportPojo;

import java.util.List;

/**
 * Event carrying report rows with their addresses filled in. The report type
 * (MyConstants.STOP_TYPE_REPORT_EVENT, TRIP_, SUMMARY_ or EVENT_TYPE_REPORT_EVENT) says which list
 * is filled; the other three are empty.
 */
public class ReportAddressUpdateEvent {

    /**
     * Compared against the MyConstants report codes named above to decide which getter to use.
     */
    private int reportType;

    private List<BoltStopReportPojo> stopReportList;

    private List<BoltTripReportPojo> tripReportList;

    private List<BoltSummaryReportPojo> summaryReportList;

    private List<BoltEventReportResponsePojo> eventReportList;

    /**
     * The lists are kept by reference, not copied, so any later change the poster makes to a list
     * is seen by the receiver. Nulls are accepted as given.
     */
    public ReportAddressUpdateEvent(int reportType, List<BoltStopReportPojo> stopReportList, List<BoltTripReportPojo> tripReportList,
                                    List<BoltSummaryReportPojo> summaryReportList, List<BoltEventReportResponsePojo> eventReportList) {
        this.reportType = reportType;
        this.stopReportList = stopReportList;
        this.tripReportList = tripReportList;
        this.summaryReportList = summaryReportList;
        this.eventReportList = eventReportList;
    }

    public int getReportType() {
        return reportType;
    }

    public List<BoltStopReportPojo> getStopReportList() {
        return stopReportList;
    }

    public List<BoltTripReportPojo> getTripReportList() {
        return tripReportList;
    }

    public List<BoltSummaryReportPojo> getSummaryReportList() {
        return summaryReportList;
    }

    public List<BoltEventReportResponsePojo> getEventReportList() {
        return eventReportList;
    }
}
