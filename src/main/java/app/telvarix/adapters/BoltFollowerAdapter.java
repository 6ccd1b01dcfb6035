/*
 * Lists followers in a RecyclerView, one text row per element of the list handed to the
 * constructor. Each row inflates new_item_row_followers, the ViewHolder binds its name view, and
 * binding writes the follower's name into it. The list is read directly on every bind and count,
 * so it must not change without notifying the adapter.
 */
package app.telvarix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.realmModels.BoltFollowerRealm;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

@SuppressLint("NewApi")
public class BoltFollowerAdapter extends RecyclerView.Adapter<BoltFollowerAdapter.ViewHolder> {

    private Context mContext;
    private List<BoltFollowerRealm> followerList;

    public BoltFollowerAdapter(Context mContext, List<BoltFollowerRealm> followerList) {
        this.mContext = mContext;
        this.followerList = followerList;
    }

    @Override
    public BoltFollowerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.new_item_row_followers, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final BoltFollowerAdapter.ViewHolder holder, final int position) {
        BoltFollowerRealm followerRealm = followerList.get(position);
        // The name is the only content written, so this one setText fully replaces what a recycled
        // row showed before.
        holder.followerName.setText(followerRealm.getName());
    }

    @Override
    public int getItemCount() {
        return followerList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_followerName)
        TextView followerName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
