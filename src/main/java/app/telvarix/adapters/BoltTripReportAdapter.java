/*
 * Shows a list of trip reports, one row per report, with the device name, both addresses, start
 * and end times, distance, duration and average speed. Each time string is checked against the
 * plain "yyyy-MM-dd HH:mm:ss" pattern, and if that fails it is parsed as ISO with millis and
 * offset. Distance, speed and duration are converted to kilometres, km/h and hours plus minutes
 * for display. Tapping a row opens BoltReportMapActivity with the report type, device id,
 * addresses and both times in one fixed format.
 */
package app.telvarix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.activity.BoltReportMapActivity;
import app.telvarix.boltPojos.BoltTripReportPojo;
import app.telvarix.helper.BoltCommonMethods;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class BoltTripReportAdapter extends RecyclerView.Adapter<BoltTripReportAdapter.ViewHolder> {


    private Context mContext;
    private List<BoltTripReportPojo> tripReportList;

    /**
     * The list reference itself is kept, so the adapter always reads whatever that list holds at
     * bind time.
     */
    public BoltTripReportAdapter(Context mContext, List<BoltTripReportPojo> tripReportList) {
        this.mContext = mContext;
        this.tripReportList = tripReportList;
    }

    @Override
    public BoltTripReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, while
        // parent still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_report_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BoltTripReportAdapter.ViewHolder holder, int position) {
        // Declared final so the click listener below can capture the report of this position.
        final BoltTripReportPojo reportPojo = tripReportList.get(position);

        // times arrive either as plain timestamps or in ISO format with offset
        if (BoltCommonMethods.isValidFormat(reportPojo.getStartTime(), "yyyy-MM-dd HH:mm:ss")) {
            // The display pattern yields text like "MARCH 05, 2020 @ 03:45 PM" once uppercased,
            // since month names and AM/PM come out mixed-case.
            holder.startTime.setText(BoltCommonMethods.convertChinaTime(reportPojo.getStartTime(),
                    "yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy '@' hh:mm a").toUpperCase());
        }else {
            holder.startTime.setText(BoltCommonMethods.convertChinaTime(reportPojo.getStartTime(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "MMMM dd, yyyy '@' hh:mm a").toUpperCase());
        }

        if (BoltCommonMethods.isValidFormat(reportPojo.getEndTime(), "yyyy-MM-dd HH:mm:ss")) {
            holder.endTime.setText(BoltCommonMethods.convertChinaTime(reportPojo.getEndTime(),
                    "yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy '@' hh:mm a").toUpperCase());
        } else {
            holder.endTime.setText(BoltCommonMethods.convertChinaTime(reportPojo.getEndTime(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "MMMM dd, yyyy '@' hh:mm a").toUpperCase());
        }


        holder.title.setText(reportPojo.getDeviceName());
        holder.startAddress.setText(reportPojo.getStartAddress());
        holder.endAddress.setText(reportPojo.getEndAddress());
        // Distance is divided by 1000 and printed with at most two decimals and no trailing zeros,
        // so 15250 shows as "15.25 Km" and 5000 as "5 Km".
        holder.distance.setText(new DecimalFormat("####.##").format(reportPojo.getDistance() / 1000.0) + " Km");
        holder.duration.setText(convertTime(reportPojo.getDuration()));
        // speed is reported in knots
        holder.avgSpeed.setText(new DecimalFormat("####.##").format(reportPojo.getAverageSpeed() * 1.852) + " Kmph");

        // The listener is set again on every bind, so a recycled row always opens the report now
        // at its position.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BoltReportMapActivity.class);
                intent.putExtra(MyConstants.INTENT_EXTRA_REPORT_TYPE, MyConstants.BOLT_REPORT_TRIP);
                intent.putExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, reportPojo.getDeviceId());
                intent.putExtra(MyConstants.INTENT_EXTRA_START_ADDRESS, reportPojo.getStartAddress());
                intent.putExtra(MyConstants.INTENT_EXTRA_END_ADDRESS, reportPojo.getEndAddress());
                // Each time is tested and parsed with its own format and passed on as
                // "yyyy-MM-dd HH:mm:ss", so the map screen gets one format whatever the input.
                if (BoltCommonMethods.isValidFormat(reportPojo.getStartTime(), "yyyy-MM-dd HH:mm:ss")) {
                    intent.putExtra(MyConstants.INTENT_EXTRA_START_TIME, BoltCommonMethods.convertChinaDateFormat(reportPojo.getStartTime(),
                            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                } else {
                    intent.putExtra(MyConstants.INTENT_EXTRA_START_TIME, BoltCommonMethods.convertChinaDateFormat(reportPojo.getStartTime(),
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd HH:mm:ss"));
                }
                if (BoltCommonMethods.isValidFormat(reportPojo.getEndTime(), "yyyy-MM-dd HH:mm:ss")) {
                    intent.putExtra(MyConstants.INTENT_EXTRA_END_TIME, BoltCommonMethods.convertChinaDateFormat(reportPojo.getEndTime(),
                            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                } else {
                    intent.putExtra(MyConstants.INTENT_EXTRA_END_TIME, BoltCommonMethods.convertChinaDateFormat(reportPojo.getEndTime(),
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd HH:mm:ss"));
                }
                mContext.startActivity(intent);

            }
        });
    }

    /**
     * The list must not be null, because its size alone sets the row count.
     */
    @Override
    public int getItemCount() {
        return tripReportList.size();
    }

    /**
     * Returns the empty string if formatting throws, so the duration text is then blank.
     */
    @SuppressLint("DefaultLocale")
    private String convertTime(long millisDuration) {
        String convertedTime = "";
        try {

            // Whole hours come first, then the minutes left after taking away those hours in
            // milliseconds. For example, 5,400,000 ms gives 1 hour and a 1,800,000 ms remainder,
            // which is 30 minutes, so the text is "01 Hr 30 Min". %02d only pads, so 100 or more
            // hours print in full.
            convertedTime = String.format("%02d Hr %02d Min",
                    TimeUnit.MILLISECONDS.toHours(millisDuration),
                    TimeUnit.MILLISECONDS.toMinutes(millisDuration - TimeUnit.MILLISECONDS.toHours(millisDuration) * 60 * 60 * 1000)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertedTime;
    }

    /**
     * The fields are package-private so the binding class in this package can assign and clear
     * them directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_reportRow)
        LinearLayout mainLayout;
        @BindView(R.id.text_titleReport)
        TextView title;
        @BindView(R.id.text_startAddressReport)
        TextView startAddress;
        @BindView(R.id.text_startTimeReport)
        TextView startTime;
        @BindView(R.id.text_reportDistance)
        TextView distance;
        @BindView(R.id.text_reportDuration)
        TextView duration;
        @BindView(R.id.text_reportAvgSpeed)
        TextView avgSpeed;
        @BindView(R.id.text_endTimeReport)
        TextView endTime;
        @BindView(R.id.text_endAddressReport)
        TextView endAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills every @BindView field from itemView, so all nine ids must exist in
            // item_report_row.
            ButterKnife.bind(this, itemView);
        }
    }
}
