/*
 * Concrete tree adapter that supplies only the row view. The base adapter picks the node, asks
 * getConvertView for the row, and then sets the indentation padding itself.
 */
package com.norlerix.yibinoa.widgets.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.widgets.tree.bean.MyTreeListViewAdapter;
import com.norlerix.yibinoa.widgets.tree.bean.Node;

import java.util.List;

/**
 * 树形列表的行：展开/收起图标和节点文字
 */
public class MySimpleTreeAdapter<T> extends MyTreeListViewAdapter<T> {

    public MySimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // R.layout.folder_item must contain the ids icon and id_treenode_label, or the holder
            // fields end up null.
            convertView = mInflater.inflate(R.layout.folder_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (node.isLeaf()) {
            // INVISIBLE rather than GONE keeps the icon's space, so leaf labels line up with their
            // siblings' labels.
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            // The icon shows the node's state at the time the row is bound; it changes because
            // each click triggers notifyDataSetChanged.
            viewHolder.icon.setImageResource(node.isExpand() ? R.mipmap.icon_down : R.mipmap.icon_right_1);
        }
        viewHolder.label.setText(node.getName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
