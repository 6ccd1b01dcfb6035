/*
 * Shows a list of strings, one per row, each in a text view. A tap on a row's text hands that
 * exact string to the delegate given in the constructor. The adapter holds no selection state, and
 * choosing an item is left entirely to the delegate.
 */
package app.telvarix.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.interfaces.SearchSelectedDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class BoltSearchableStringAdapter extends RecyclerView.Adapter<BoltSearchableStringAdapter.ViewHolder> {

    /**
     * Receives the tapped string through onItemSelected.
     */
    private SearchSelectedDelegate delegate;
    /**
     * Stored as passed, not copied. Positions and the item count read it directly.
     */
    private ArrayList<String> stringArray;
    private Context mContext;

    public BoltSearchableStringAdapter(Context mContext, ArrayList<String> stringArray, SearchSelectedDelegate delegate) {

        this.mContext = mContext;
        this.stringArray = stringArray;
        this.delegate = delegate;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_row_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String item = stringArray.get(position);
        holder.itemName.setText(item);

        // Only the text view is clickable, not the whole row. The captured item is the string
        // bound at this position.
        holder.itemName.setOnClickListener(view -> delegate.onItemSelected(item));

    }

    @Override
    public int getItemCount() {
        // The row count tracks the current size of the stored list.
        return stringArray.size();
    }

    /**
     * The itemName field is filled by ButterKnife.bind in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_searchItemName)
        TextView itemName;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

}
