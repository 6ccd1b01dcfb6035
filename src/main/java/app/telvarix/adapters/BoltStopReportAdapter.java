/*
 * Lists stop reports, one row per BoltStopReportPojo, showing the device name, address, start time
 * and a duration in hours and minutes. Tapping a row opens BoltReportMapActivity with the
 * stop-report type and the stop's device id, address, coordinates and start time. A start time
 * comes in one of two patterns, and isValidFormat picks the parsing pattern both for display and
 * for the intent.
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
import app.telvarix.boltPojos.BoltStopReportPojo;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.managers.RealmManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint({"NewApi"})
public class BoltStopReportAdapter extends RecyclerView.Adapter<BoltStopReportAdapter.ViewHolder> {
    private Context mContext;
    private List<BoltStopReportPojo> stopReportList;

    public BoltStopReportAdapter(Context context, List<BoltStopReportPojo> stopReportList) {
        this.mContext = context;
        this.stopReportList = stopReportList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_stop_report_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BoltStopReportPojo stopReportPojo = this.stopReportList.get(position);
        // The plain pattern is tried first. Anything else is parsed with the pattern that carries
        // milliseconds and a zone offset. Either way, it is shown as month name, day, year and
        // 12-hour time.
        if (BoltCommonMethods.isValidFormat(stopReportPojo.getStartTime(), "yyyy-MM-dd HH:mm:ss")) {
            holder.date.setText(BoltCommonMethods.convertChinaTime(stopReportPojo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy '@' hh:mm a"));
        } else {
            holder.date.setText(BoltCommonMethods.convertChinaTime(stopReportPojo.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "MMMM dd, yyyy '@' hh:mm a"));
        }
        // If the report has no name, the title comes from the device stored in RealmManager under
        // the report's device id.
        if (stopReportPojo.getDeviceName() != null) {
            holder.title.setText(stopReportPojo.getDeviceName());
        } else {
            holder.title.setText(RealmManager.getInstance().getParticularDeviceData(stopReportPojo.getDeviceId()).getName());
        }
        holder.address.setText(stopReportPojo.getAddress());
        holder.duration.setText(convertTime(stopReportPojo.getDuration()));
        // The listener captures this row's pojo, so every tap sends the data of the report
        // currently bound.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoltStopReportAdapter.this.mContext, BoltReportMapActivity.class);
                intent.putExtra(MyConstants.INTENT_EXTRA_REPORT_TYPE, MyConstants.BOLT_REPORT_STOP);
                intent.putExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, stopReportPojo.getDeviceId());
                intent.putExtra(MyConstants.INTENT_EXTRA_START_ADDRESS, stopReportPojo.getAddress());
                intent.putExtra(MyConstants.INTENT_EXTRA_START_LAT, stopReportPojo.getLatitude());
                intent.putExtra(MyConstants.INTENT_EXTRA_START_LNG, stopReportPojo.getLongitude());
                // This is the same two-pattern test as on display, but here the time is passed on
                // in the plain "yyyy-MM-dd HH:mm:ss" pattern.
                if (BoltCommonMethods.isValidFormat(stopReportPojo.getStartTime(), "yyyy-MM-dd HH:mm:ss")) {
                    intent.putExtra(MyConstants.INTENT_EXTRA_START_TIME, BoltCommonMethods.convertChinaTime(stopReportPojo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                } else {
                    intent.putExtra(MyConstants.INTENT_EXTRA_START_TIME, BoltCommonMethods.convertChinaTime(stopReportPojo.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd HH:mm:ss"));
                }
                BoltStopReportAdapter.this.mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.stopReportList.size();
    }

    // Splits a millisecond duration into whole hours and leftover minutes, dropping seconds.
    // Example: 5,400,000 ms gives 1 hour and 90 minutes, 90 − 60 = 30, so the result is "01 Hr 30
    // Min". Hours are not capped at 24, and any exception yields an empty string.
    @SuppressLint({"DefaultLocale"})
    private String convertTime(long stopDuration) {
        try {
            return String.format("%02d Hr %02d Min", TimeUnit.MILLISECONDS.toHours(stopDuration), TimeUnit.MILLISECONDS.toMinutes(stopDuration) - (TimeUnit.MILLISECONDS.toHours(stopDuration) * 60));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Row holder whose annotated fields are filled by the generated ViewHolder binding.
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_stopReportAddress)
        TextView address;
        @BindView(R.id.text_stopReportDate)
        TextView date;
        @BindView(R.id.text_stopReportDuration)
        TextView duration;
        @BindView(R.id.layout_stopReportRow)
        LinearLayout mainLayout;
        @BindView(R.id.text_titleStopReport)
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
