/*
 * Renders each node of a multilevel tree list as a row showing the node's icon and name. The
 * parent TreeListViewAdapter receives the nodes, default expand level and optional close and open
 * icons through either constructor. getConvertView supplies the row view for a given node, reusing
 * a holder kept in the view's tag.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.multilevel.treelist.Node;
import com.multilevel.treelist.TreeListViewAdapter;
import com.norlerix.yibinoa.activity.R;

import java.util.List;

public class SimpleTreeAdapter extends TreeListViewAdapter {
    public SimpleTreeAdapter(ListView mTree, Context context, List<Node> datas,
                             int defaultExpandLevel, int closeIcon, int openIcon) {
        super(mTree, context, datas, defaultExpandLevel, closeIcon, openIcon);
    }

    public SimpleTreeAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The row is inflated against the parent but not attached, so the list's layout params
        // apply. The holder goes into the tag for later reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.folder_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_label);
            // This id is resolved through the matisse library's R class rather than the app's.
            viewHolder.icon = (ImageView) convertView
                    .findViewById(com.zhihu.matisse.R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon value of -1 marks a node without an icon. INVISIBLE keeps the icon's space in
        // the layout, unlike GONE.
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        // The label is set on every bind, so a reused row always shows this node's name.
        viewHolder.label.setText(node.getName());

        return convertView;
    }

    /**
     * Holds the icon and label views of one tree row.
     */
    private final class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
