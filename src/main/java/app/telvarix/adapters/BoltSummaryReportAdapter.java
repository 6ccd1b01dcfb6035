/*
 * Shows one row per summary report entry in a RecyclerView, and opens a map screen for the tapped
 * entry. onCreateViewHolder inflates the row layout, and the holder binds its views through
 * ButterKnife. onBindViewHolder then formats the entry's times, distance and speed into those
 * views and installs a click listener that packs the same entry into an Intent. Each time value is
 * parsed with one of two input patterns, chosen per value by isValidFormat, both for display and
 * for the Intent extras. The list given to the constructor is stored as a reference, so
 * getItemCount follows its current size.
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
import app.telvarix.boltPojos.BoltSummaryReportPojo;
import app.telvarix.helper.BoltCommonMethods;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("NewApi")
public class BoltSummaryReportAdapter extends RecyclerView.Adapter<BoltSummaryReportAdapter.ViewHolder> {

    private Context mContext;
    private List<BoltSummaryReportPojo> summaryReportList;
    boolean isSelectAll;

    public BoltSummaryReportAdapter(Context context,List<BoltSummaryReportPojo> summaryReportList,boolean isSelectAll){
        mContext=context;
        this.summaryReportList=summaryReportList;
        this.isSelectAll=isSelectAll;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_report_row,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BoltSummaryReportAdapter.ViewHolder holder, int position) {

        // Declared final so the click listener below can capture this entry. Each bind installs a
        // new listener, so a recycled holder opens the entry it currently shows.
        final BoltSummaryReportPojo reportPojo=summaryReportList.get(position);

        // Values that match the plain pattern are converted from it. Anything else is parsed as
        // the pattern with a 'T' separator, milliseconds and a zone offset. The output is the
        // month name, day, year, '@', 12-hour time and AM/PM marker, upper-cased.
        if (BoltCommonMethods.isValidFormat(reportPojo.getStartTime(),"yyyy-MM-dd HH:mm:ss")){
            holder.startTime.setText(BoltCommonMethods.convertChinaTime(reportPojo.getStartTime(),"yyyy-MM-dd HH:mm:ss","MMMM dd, yyyy '@' hh:mm a").toUpperCase());
        }else
            holder.startTime.setText(BoltCommonMethods.convertChinaTime(reportPojo.getStartTime(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ","MMMM dd, yyyy '@' hh:mm a").toUpperCase());

        if (BoltCommonMethods.isValidFormat(reportPojo.getEndTime(),"yyyy-MM-dd HH:mm:ss")){
            holder.endTime.setText(BoltCommonMethods.convertChinaTime(reportPojo.getEndTime(),"yyyy-MM-dd HH:mm:ss","MMMM dd, yyyy '@' hh:mm a").toUpperCase());
        }else
            holder.endTime.setText(BoltCommonMethods.convertChinaTime(reportPojo.getEndTime(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ","MMMM dd, yyyy '@' hh:mm a").toUpperCase());

        holder.title.setText(reportPojo.getDeviceName());
        holder.startAddress.setText(reportPojo.getStartAddress());
        holder.endAddress.setText(reportPojo.getEndAddress());
        // Distance is divided by 1000 and printed with at most two decimals and no trailing zeros:
        // 5000 gives "5 Km " and 12340 gives "12.34 Km ".
        holder.distance.setText(new DecimalFormat("####.##").format((reportPojo.getDistance()/1000.0))+" Km ");
        holder.duration.setText("24 Hrs 0 Min");
        // Average speed is multiplied by 1.852 before the same two-decimal format, so 10 shows as
        // "18.52 Kmph".
        holder.avgSpeed.setText(new DecimalFormat("####.##").format(reportPojo.getAverageSpeed()*1.852)+" Kmph");

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,BoltReportMapActivity.class);
                // The map screen receives the daily report type, the device id, both addresses and
                // both times.
                intent.putExtra(MyConstants.INTENT_EXTRA_REPORT_TYPE,MyConstants.BOLT_REPORT_DAILY);
                intent.putExtra(MyConstants.INTENT_EXTRA_DEVICE_ID,reportPojo.getDeviceId());
                intent.putExtra(MyConstants.INTENT_EXTRA_START_ADDRESS,reportPojo.getStartAddress());
                intent.putExtra(MyConstants.INTENT_EXTRA_END_ADDRESS,reportPojo.getEndAddress());
                // Uses the same two-pattern choice as the display, but rewrites the time into the
                // plain "yyyy-MM-dd HH:mm:ss" pattern, so the extras share one format whichever
                // input pattern matched.
                if (BoltCommonMethods.isValidFormat(reportPojo.getStartTime(),"yyyy-MM-dd HH:mm:ss")){
                    intent.putExtra(MyConstants.INTENT_EXTRA_START_TIME,(BoltCommonMethods.convertChinaDateFormat(reportPojo.getStartTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss")).toUpperCase());
                }else
                    intent.putExtra(MyConstants.INTENT_EXTRA_START_TIME,(BoltCommonMethods.convertChinaDateFormat(reportPojo.getStartTime(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ","yyyy-MM-dd HH:mm:ss")).toUpperCase());

                if (BoltCommonMethods.isValidFormat(reportPojo.getEndTime(),"yyyy-MM-dd HH:mm:ss")){
                    intent.putExtra(MyConstants.INTENT_EXTRA_END_TIME,(BoltCommonMethods.convertChinaDateFormat(reportPojo.getEndTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss")).toUpperCase());
                }else
                    intent.putExtra(MyConstants.INTENT_EXTRA_END_TIME,(BoltCommonMethods.convertChinaDateFormat(reportPojo.getEndTime(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ","yyyy-MM-dd HH:mm:ss").toUpperCase()));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return summaryReportList.size();
    }

    /**
     * Holds one row's views. They are null until ButterKnife.bind in the constructor fills them.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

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

        public ViewHolder(View v){
            super(v);
            ButterKnife.bind(this,v);
        }

    }
}
