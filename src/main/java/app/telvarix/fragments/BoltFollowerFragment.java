/*
 * The follower page sets up its list in onCreateView and fills it at once through refreshUserList.
 * The host calls the same method later. Each call reads the followers from RealmManager again,
 * attaches a new BoltFollowerAdapter over them, and shows the empty-state text when there are
 * none. No state is kept between calls apart from the two views.
 */
package app.telvarix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.adapters.BoltFollowerAdapter;
import app.telvarix.managers.RealmManager;
import app.telvarix.realmModels.BoltFollowerRealm;

import java.util.List;

/**
 * Followers of the running share, read from Realm. The host calls refreshUserList when a
 * follower joins, changes or leaves.
 */
public class BoltFollowerFragment extends Fragment {

    private RecyclerView mFollowerList;
    private TextView mNoFollowers;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bolt_follower, container, false);
        mFollowerList = view.findViewById(R.id.list_followers);
        mNoFollowers = view.findViewById(R.id.text_noFollowers);
        mFollowerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshUserList();
        return view;
    }

    /**
     * Does nothing while the fragment has no view or host; onCreateView loads the list itself.
     */
    public void refreshUserList() {
        // mFollowerList is set only in onCreateView, and the adapter needs the activity as its
        // context, so both must be present.
        if (mFollowerList == null || getActivity() == null) {
            return;
        }
        List<BoltFollowerRealm> followers = RealmManager.getInstance().getFollowersList();
        mFollowerList.setAdapter(new BoltFollowerAdapter(getActivity(), followers));
        // The empty-state text is visible exactly when Realm returns no followers.
        mNoFollowers.setVisibility(followers.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
