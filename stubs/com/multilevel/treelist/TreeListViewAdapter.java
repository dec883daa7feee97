// Stand-in for the multilevel tree list (com.multilevel.treelist.TreeListViewAdapter): shows a
// flat list of Nodes (linked by id / parent id) as a tree in a ListView. Tapping a row with
// children expands or collapses it; the OnTreeNodeClickListener is then told. Subclasses make
// the row view in getConvertView; rows are indented by depth.
package com.multilevel.treelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TreeListViewAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /** Every node, parents before their children. */
    protected List<Node> mAllNodes = new ArrayList<Node>();
    /** The nodes now shown. */
    protected List<Node> mNodes = new ArrayList<Node>();

    private final int iconExpand;
    private final int iconNoExpand;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1);
    }

    /**
     * @param defaultExpandLevel nodes above this depth start expanded (0: all collapsed)
     * @param iconExpand         icon of an expanded node with children
     * @param iconNoExpand       icon of a collapsed node with children
     */
    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        buildTree(datas, defaultExpandLevel);
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent instanceof ListView) {
                    position -= ((ListView) parent).getHeaderViewsCount();
                }
                if (position < 0 || position >= mNodes.size()) {
                    return;
                }
                Node node = mNodes.get(position);
                expandOrCollapse(node);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    private void buildTree(List<Node> datas, int defaultExpandLevel) {
        Map<Object, Node> byId = new HashMap<Object, Node>();
        for (Node node : datas) {
            if (node.getId() != null) {
                byId.put(node.getId(), node);
            }
        }
        List<Node> roots = new ArrayList<Node>();
        for (Node node : datas) {
            Node parent = node.getpId() == null ? null : byId.get(node.getpId());
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            } else {
                roots.add(node);
            }
        }
        for (Node root : roots) {
            addInOrder(root, defaultExpandLevel);
        }
        refreshVisible();
    }

    private void addInOrder(Node node, int defaultExpandLevel) {
        mAllNodes.add(node);
        node.setExpand(node.getLevel() < defaultExpandLevel);
        updateIcon(node);
        for (Node child : node.getChildren()) {
            addInOrder(child, defaultExpandLevel);
        }
    }

    private void updateIcon(Node node) {
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? iconExpand : iconNoExpand);
        }
    }

    private void expandOrCollapse(Node node) {
        if (node.isLeaf()) {
            return;
        }
        node.setExpand(!node.isExpand());
        updateIcon(node);
        refreshVisible();
        notifyDataSetChanged();
    }

    private void refreshVisible() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            if (node.isVisible()) {
                mNodes.add(node);
            }
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        View view = getConvertView(node, position, convertView, parent);
        int indent = (int) (node.getLevel() * 20 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(indent, 3, 3, 3);
        return view;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
