/*
 * Shows fuel fill history as a striped table in a RecyclerView. onCreateViewHolder stores the
 * parent's context, which onBindViewHolder then needs for the row colours, so binding depends on a
 * holder having been created first. Each bind picks a background by row parity and copies four
 * values of the fuel entry into the text cells.
 */
package app.telvarix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.boltPojos.BoltFuelPojo;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class BoltFuelHistoryAdapter extends RecyclerView.Adapter<BoltFuelHistoryAdapter.ListViewHolder> {

    private Context context;
    List<BoltFuelPojo> boltFuelList;

    public BoltFuelHistoryAdapter(List<BoltFuelPojo> boltFuelList) {
        this.boltFuelList = boltFuelList;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The constructor takes no context, so it is captured here from the parent for the colour
        // lookups in onBindViewHolder.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fuel_history, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {

        // Even positions get white and odd ones light gray, so position 0 is white, 1 gray and 2
        // white. The colour is set on every bind because rows are recycled.
        if (position % 2 == 0) {
            holder.fuel_background.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.fuel_background.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
        }

        // getLastFuelFilled goes into the fill cell and getLastFilled into the total cell, both
        // shown as returned.
        holder.date.setText(boltFuelList.get(position).getLastFillDate());
        holder.price.setText(boltFuelList.get(position).getPricePerLitre());
        holder.fill.setText(boltFuelList.get(position).getLastFuelFilled());
        holder.total.setText(boltFuelList.get(position).getLastFilled());
    }

    @Override
    public int getItemCount() {
        return boltFuelList.size();
    }

    class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fuel_background)
        LinearLayout fuel_background;

        @BindView(R.id.date)
        TextView date;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.fill)
        TextView fill;

        @BindView(R.id.total)
        TextView total;

        ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
