/*
 * Shows a list of contact strings as underlined, tappable rows and hands the tapped row's index to
 * the delegate given at construction. onCreateViewHolder inflates a row, the holder binds its text
 * and layout views through Butter Knife, and onBindViewHolder formats the string and sets a click
 * listener on the row layout. The adapter keeps the caller's list itself, so later changes to it
 * appear only after the caller notifies the adapter.
 */
package app.telvarix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.interfaces.RecyclerViewItemTouchDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BoltHelpAdapter extends RecyclerView.Adapter<BoltHelpAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<String> contactList;
    private RecyclerViewItemTouchDelegate delegate;

    public BoltHelpAdapter(Context context, ArrayList<String> list, RecyclerViewItemTouchDelegate delegate){
        this.mContext = context;
        this.contactList = list;
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate layout
        View itemRow = LayoutInflater.from(mContext).inflate(R.layout.new_item_row_help, parent, false);
        return new ViewHolder(itemRow);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        //set values to the view holder
        final String details = contactList.get(position);
        // Strings containing an @ are shown as written, and so is any string starting with 0,
        // because both inner branches set the same text. Everything else gets a +91- prefix:
        // "9876543210" becomes "+91-9876543210", while "02212345678" stays unchanged.
        if (details.contains("@")){
            holder.contactDetails.setText(details);
        }else if (details.startsWith("0")){
            if (details.startsWith("1")){
                holder.contactDetails.setText(details);
            }else {
                holder.contactDetails.setText(details);
            }
        }else {
            holder.contactDetails.setText("+91-" + details);
        }
        //underline the details
        holder.contactDetails.setPaintFlags(holder.contactDetails.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        //click listeners
        holder.helpMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pass position to the interface
                delegate.onItemTouch(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //bind views
        @BindView(R.id.text_contactDetails)
        TextView contactDetails;
        @BindView(R.id.layout_mainHelp)
        LinearLayout helpMain;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
