/*
 * Shows a list of event report entries in a RecyclerView, one row per list element.
 * onCreateViewHolder inflates the row layout and the ViewHolder binds its four views.
 * onBindViewHolder fetches the element at the position and passes non-null ones to handleUI.
 * handleUI resets the icon and label, fills them by event type through updateTypeUI, then writes
 * the formatted time and the address. The adapter keeps the list it was given by reference, so
 * changes to that list show only once the adapter is notified.
 */
package app.telvarix.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.BoltEventReportResponsePojo;
import app.telvarix.helper.BoltCommonMethods;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.json.JSONObject;

public class BoltEventReportAdapter extends RecyclerView.Adapter<BoltEventReportAdapter.ViewHolder> {

    private Context mContext;
    private List<BoltEventReportResponsePojo> eventList;

    public BoltEventReportAdapter(Context mContext, List<BoltEventReportResponsePojo> eventList) {
        this.mContext = mContext;
        this.eventList = eventList;
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_event_report_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BoltEventReportResponsePojo boltEventReportResponsePojo = eventList.get(position);
        // A null element skips handleUI entirely, so the recycled row keeps whatever the previous
        // binding wrote into it.
        if (boltEventReportResponsePojo != null) {
            handleUI(holder, boltEventReportResponsePojo);
        }
    }

    private void handleUI(ViewHolder holder, BoltEventReportResponsePojo pojo) {
        // A null type leaves the icon and label empty. The time and address are still set below.
        holder.eventTypeImage.setImageDrawable(null);
        holder.eventTypeText.setText("");
        if (pojo.getType() != null) {
            //set the type based on the event
            updateTypeUI(holder, pojo);
        }

        //set the event Time and date
        if (pojo.getServerTime() != null) {
            // Both strings parse the same server time as yyyy-MM-dd HH:mm:ss. The first keeps the
            // full month name, day and year, and the second keeps the 12-hour clock time with its
            // AM/PM marker, which is upper-cased when joined below that date after "@ ".
            String text1 = BoltCommonMethods.convertDate(pojo.getServerTime(), "yyyy-MM-dd HH:mm:ss", "MMMM dd,yyyy");
            String text2 = BoltCommonMethods.convertDate(pojo.getServerTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
            holder.eventTimeText.setText(text1 + "\n@ " + text2.toUpperCase());
        } else {
            // Placeholder in the same two-line shape as the formatted date and time.
            holder.eventTimeText.setText("X X,X\n@ 00:00 AM");
        }

        //the address of the location where event occurred
        if (!pojo.getAddress().isEmpty()) {
            // An empty address shows NA instead of leaving the field blank.
            holder.eventAddressText.setText(pojo.getAddress());
        } else {
            holder.eventAddressText.setText("NA");
        }
    }

    /**
     * Matches the type string exactly and case-sensitively. Any type not listed here leaves the
     * icon and label empty, as handleUI cleared them.
     */
    private void updateTypeUI(ViewHolder holder, BoltEventReportResponsePojo pojo) {
        switch (pojo.getType()) {
            case MyConstants.EVENT_TYPE_IGNITION_ON:
                holder.eventTypeImage.setImageResource(R.drawable.ic_active);
                holder.eventTypeText.setText(mContext.getString(R.string.text_ignition_on));
                break;
            case MyConstants.EVENT_TYPE_IGNITION_OFF:
                holder.eventTypeImage.setImageResource(R.drawable.ic_inactive);
                holder.eventTypeText.setText(mContext.getString(R.string.text_ignition_off));
                break;
            case MyConstants.EVENT_TYPE_GEOFENCE_ENTER:
                holder.eventTypeImage.setImageResource(R.drawable.ic_geofence_alarm);
                holder.eventTypeText.setText(mContext.getString(R.string.text_geo_fence_in));
                break;
            case MyConstants.EVENT_TYPE_GEOFENCE_EXIT:
                holder.eventTypeImage.setImageResource(R.drawable.ic_geofence_alarm);
                holder.eventTypeText.setText(mContext.getString(R.string.text_geo_fence_out));
                break;
            case MyConstants.EVENT_TYPE_ALARM:
                // Starts from the plain alarm label and appends the alarm name from the attributes
                // JSON only when that key is present. For example, an alarm value of name gives
                // the label followed by "( name )".
                String alarmType = mContext.getString(R.string.text_alarm);
                holder.eventTypeImage.setImageResource(R.drawable.ic_active);
                try {
                    JSONObject attribute = new JSONObject(pojo.getAttributes());
                    if (attribute.has("alarm")) {
                        String alarmName = attribute.optString("alarm", " ");
                        alarmType = alarmType + "( " + alarmName + " )";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.eventTypeText.setText(alarmType);
                break;

        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_reportEventType)
        AppCompatImageView eventTypeImage;
        @BindView(R.id.text_reportEventType)
        TextView eventTypeText;
        @BindView(R.id.text_reportEventTime)
        TextView eventTimeText;
        @BindView(R.id.text_reportEventAddress)
        TextView eventAddressText;

        public ViewHolder(View view) {
            super(view);
            // Binds the four annotated fields to views in this row, and throws if a required id is
            // missing from the inflated layout.
            ButterKnife.bind(this, view);
        }
    }
}
