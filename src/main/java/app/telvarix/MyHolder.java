/*
 * Builds one row of a tree view. Whenever the tree asks for a node's view, createNodeView inflates
 * a child-user row layout and fills it from the node's IconTreeItem. The item supplies the label
 * text, an image resource for the indicator, and whether the selector image is shown.
 */
package app.telvarix;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

public class MyHolder extends TreeNode.BaseNodeViewHolder<MyHolder.IconTreeItem> {

    public MyHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent and attach set to false, a new unattached row is returned on every
        // call, and the layout's own root layout parameters are not applied at inflation time.
        final View view = inflater.inflate(R.layout.new_item_row_child_user, null, false);
        TextView tvValue = view.findViewById(R.id.text_childUserName);
        ImageView offlineIndicator = view.findViewById(R.id.group_childIndicator);
        AppCompatImageView selected = view.findViewById(R.id.group_childSelector);
        tvValue.setText(value.text);
        // GONE rather than INVISIBLE means an unselected row reserves no space for the selector.
        if(value.isSelected)
            selected.setVisibility(View.VISIBLE);
        else
            selected.setVisibility(View.GONE);
        // icon must be a drawable resource id; it is passed straight to setImageResource.
        offlineIndicator.setImageResource(value.icon);
        return view;
    }

    public static class IconTreeItem {
        public int icon;
        public String text;
        public String userId;
        public boolean isSelected;

        public IconTreeItem(int icon, String text, String id, boolean isSelected) {
            this.icon = icon;
            this.text = text;
            this.userId = id;
            this.isSelected = isSelected;
        }

        /**
         * isSelected is left at Java's default of false, so rows built with this constructor hide
         * the selector.
         */
        public IconTreeItem(int icon, String text, String id) {
            this.icon = icon;
            this.text = text;
            this.userId = id;
        }

    }
}
