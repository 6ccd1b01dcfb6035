/*
 * Renders each user row in a tree of users and turns taps and long presses on that row into branch
 * selection and expand/collapse. A row counts as a parent branch when its userId is a key in the
 * session's idsAgainstSuperUsers map. A tap selects or deselects non-parent rows, while a long
 * press selects or deselects parent rows. Selection is kept in the session as a list of usernames
 * saved as Gson JSON, and each change posts an UpdateDeviceListEvent on the default EventBus
 * carrying the session's device id list and the comma-joined selected names. Expanding builds one
 * child node per sub-user, each with its own holder of this type, and collapsing deletes them.
 */
package app.telvarix;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.boltPojos.SubUserPojo;
import app.telvarix.eventBus.UpdateDeviceListEvent;
import app.telvarix.managers.SessionManager;

import com.google.gson.Gson;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * One holder is created per tree node, and the listeners set in createNodeView close over that
 * node's item, its inflated view and the session state read there.
 */
public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<MyHolder.IconTreeItem> {

    public SelectableHeaderHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final MyHolder.IconTreeItem value) {
        View view;
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the returned view is not attached here.
        view = inflater.inflate(R.layout.new_item_row_child_user, null, false);

        TextView textView = view.findViewById(R.id.text_childUserName);
        ImageView indicatorImageView = view.findViewById(R.id.group_childIndicator);
        final AppCompatImageView appCompatImageView = view.findViewById(R.id.group_childSelector);

        indicatorImageView.setImageResource(value.icon);
        textView.setText(value.text);

        final SessionManager sessionManager = SessionManager.getInstance(context);
        // This one map reference is read at bind time and is the one both listeners below consult
        // when deciding whether a row is a parent branch.
        final LinkedHashMap<String, ArrayList<String>> idsAgainstSuperUsers = sessionManager.getIdsAgainstSuperUsers();
        // Only parent branches show the indicator arrow; any other row hides it with GONE, so it
        // takes no space.
        if (!idsAgainstSuperUsers.containsKey(value.userId)) {
            indicatorImageView.setVisibility(View.GONE);
        }else{
            indicatorImageView.setVisibility(View.VISIBLE);

        }

        // The selector mark follows the isSelected flag given when the item was built; children
        // get that flag from the saved selection list at expand time.
        if(value.isSelected){
            appCompatImageView.setVisibility(View.VISIBLE);
        }else{
            appCompatImageView.setVisibility(View.GONE);
        }

        //onClick code
        node.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object item) {

                // A tap selects only non-parent rows, judged by this row's own value; parent rows
                // get a hint instead, because their selection is done by the long press below.
                if(!idsAgainstSuperUsers.containsKey(value.userId)) {

                    MyHolder.IconTreeItem iconTreeItem = (MyHolder.IconTreeItem) item;
                    String userName = iconTreeItem.text;

                    ArrayList<String> selectedBranchList = sessionManager.getSelectedBranchList();

                    // A username with no devices can be neither selected nor deselected and only
                    // shows a toast; the session must return a non-null list here for the size
                    // check.
                    ArrayList<String> deviceLists = sessionManager.getDeviceIdListAgainstUsername(userName);
                    if (deviceLists.size() > 0) {

                        // Toggle: a name already in the list is removed, otherwise it is appended,
                        // and then the whole list is re-saved as JSON so the session and the
                        // selector mark stay in step.
                        if (selectedBranchList.contains(userName)) {

                            selectedBranchList.remove(userName);
                            sessionManager.saveSelectedBranchList(new Gson().toJson(selectedBranchList));
                            appCompatImageView.setVisibility(View.GONE);

                        } else {
                            selectedBranchList.add(userName);
                            sessionManager.saveSelectedBranchList(new Gson().toJson(selectedBranchList));
                            appCompatImageView.setVisibility(View.VISIBLE);
                        }

                        // The list is read back from the session after saving and joined with
                        // commas in stored order, e.g. ["North","East"] gives "North,East" and an
                        // empty list gives "".
                        ArrayList<String> savedBranchList = sessionManager.getSelectedBranchList();
                        String branchNames = "";
                        for (int i = 0; i < savedBranchList.size(); i++) {

                            String branchName = savedBranchList.get(i);

                            if (i == 0) {
                                branchNames = branchName;
                            } else {
                                branchNames = branchNames + "," + branchName;
                            }
                        }
                        //PREPARE NEW DATA SOURCE
                        deviceLists = sessionManager.getDeviceIdListAgainstUsernameList();
                        //PUBLISH EVENT FOR UPDATING DATA SOURCE
                        EventBus.getDefault().post(new UpdateDeviceListEvent(deviceLists, branchNames));

                    } else {
                        Toast.makeText(context, context.getString(R.string.toast_no_device_against_user), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context,"Press and hold to select/deselect parent branch.",Toast.LENGTH_SHORT).show();
                }
                //open child

                if (!node.isExpanded()) {

                    ArrayList<SubUserPojo> subUserlist = null;
                    MyHolder.IconTreeItem iconTreeItem = (MyHolder.IconTreeItem) item;
                    String userId = iconTreeItem.userId;
                    if (idsAgainstSuperUsers.containsKey(userId)) {
                        subUserlist = sessionManager.getSubUserListFromId(userId);
                        //add child
                        if (subUserlist.size() > 0) {

                            ArrayList<String> selectedBranchList=sessionManager.getSelectedBranchList();
                            for (int i = 0; i < subUserlist.size(); i++) {

                                boolean isSelected=false;
                                if(selectedBranchList.contains(subUserlist.get(i).getUserName())){
                                    isSelected=true;
                                }

                                //according to previous state
                                TreeNode childNode = new TreeNode(new MyHolder.IconTreeItem(R.drawable.ic_arrow_gradient, subUserlist.get(i).getUserName(),subUserlist.get(i).getSubUserId(),isSelected)).setViewHolder(new SelectableHeaderHolder(context));
                                // Children are attached to the node model only; per the comment
                                // further down, the tree view itself opens the node on a tap.
                                node.addChildren(childNode);

                            }

                        }

                    }

                } else {
                    // An open node loses all its children, so the next expand rebuilds them from
                    // the session.
                    int childCount = node.getChildren().size();

                    if(childCount>0){
                        // Deleting from the last index down keeps the remaining indices valid
                        // while the child list shrinks.
                        for (int i = node.getChildren().size() - 1; i >= 0; i--) {
                            node.deleteChild(node.getChildren().get(i));
                        }
                    }
                }
            }
        });
        //onLongClick code
        node.setLongClickListener(new TreeNode.TreeNodeLongClickListener() {
            @Override
            public boolean onLongClick(final TreeNode node, final Object item) {

                // The long press is the selection path for parent rows only; other rows skip
                // straight to expand or collapse.
                if(idsAgainstSuperUsers.containsKey(value.userId)) {

                    MyHolder.IconTreeItem iconTreeItem = (MyHolder.IconTreeItem) item;
                    String userName = iconTreeItem.text;

                    ArrayList<String> selectedBranchList = sessionManager.getSelectedBranchList();

                    ArrayList<String> deviceLists = sessionManager.getDeviceIdListAgainstUsername(userName);
                    if (deviceLists.size() > 0) {

                        // This is the same toggle, re-save, join and post sequence as the tap
                        // path, applied to a parent row's username.
                        if (selectedBranchList.contains(userName)) {

                            selectedBranchList.remove(userName);
                            sessionManager.saveSelectedBranchList(new Gson().toJson(selectedBranchList));
                            appCompatImageView.setVisibility(View.GONE);

                        } else {
                            selectedBranchList.add(userName);
                            sessionManager.saveSelectedBranchList(new Gson().toJson(selectedBranchList));
                            appCompatImageView.setVisibility(View.VISIBLE);
                        }

                        ArrayList<String> savedBranchList = sessionManager.getSelectedBranchList();
                        String branchNames = "";
                        for (int i = 0; i < savedBranchList.size(); i++) {

                            String branchName = savedBranchList.get(i);

                            if (i == 0) {
                                branchNames = branchName;
                            } else {
                                branchNames = branchNames + "," + branchName;
                            }
                        }
                        //PREPARE NEW DATA SOURCE
                        deviceLists = sessionManager.getDeviceIdListAgainstUsernameList();
                        //PUBLISH EVENT FOR UPDATING DATA SOURCE
                        EventBus.getDefault().post(new UpdateDeviceListEvent(deviceLists, branchNames));

                    } else {
                        Toast.makeText(context, context.getString(R.string.toast_no_device_against_user), Toast.LENGTH_SHORT).show();
                    }
                }

                // Unlike the tap path, children are added through the tree view's addNode instead
                // of node.addChildren, before toggleNode below opens the node.
                if (!node.isExpanded()) {
                    ArrayList<SubUserPojo> subUserlist = null;
                    MyHolder.IconTreeItem iconTreeItem = (MyHolder.IconTreeItem) item;
                    String userId = iconTreeItem.userId;


                    if (idsAgainstSuperUsers.containsKey(userId)) {
                        subUserlist = sessionManager.getSubUserListFromId(userId);
                        //add child
                        if (subUserlist.size() > 0) {
                            ArrayList<String> selectedBranchList=sessionManager.getSelectedBranchList();
                            for (int i = 0; i < subUserlist.size(); i++) {

                                boolean isSelected=false;
                                if(selectedBranchList.contains(subUserlist.get(i).getUserName())){
                                    isSelected=true;
                                }


                                TreeNode childNode = new TreeNode(new MyHolder.IconTreeItem(R.drawable.ic_arrow_gradient, subUserlist.get(i).getUserName(),subUserlist.get(i).getSubUserId(),isSelected)).setViewHolder(new SelectableHeaderHolder(context));

                                getTreeView().addNode(node, childNode);

                            }

                        }

                    }

                } else {

                    // Children are removed before toggleNode below closes the node, so reopening
                    // rebuilds them.
                    for (int i = node.getChildren().size() - 1; i >= 0; i--) {
                        node.deleteChild(node.getChildren().get(i));
                    }

                }
                // The tree view toggles only on a tap, so a long press opens or closes the node here.
                getTreeView().toggleNode(node);

                return true;
            }
        });
        return view;
    }

}
