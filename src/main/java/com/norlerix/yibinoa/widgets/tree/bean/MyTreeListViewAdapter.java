/*
 * Turns a list of data objects into a tree by reading their annotated fields through reflection.
 * It links children to parents and flattens the tree depth-first into mAllNodes, then filters
 * mNodes down to the rows whose ancestors are all expanded. The list shows mNodes. A click flips
 * one node's expansion, rebuilds mNodes, refreshes the list and then calls the listener;
 * notifyData rebuilds everything while keeping the expansion state.
 */
package com.norlerix.yibinoa.widgets.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表适配器：用@TreeNodeId/@TreeNodePid/@TreeNodeLabel标注的字段把数据转成节点树，
 * 只显示父节点已展开的节点。点击节点展开或收起它，并回调OnTreeNodeClickListener。
 */
public abstract class MyTreeListViewAdapter<T> extends BaseAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ListView mTree;
    /** 所有节点（父节点在前，子节点紧随其后） */
    protected List<Node> mAllNodes = new ArrayList<Node>();
    /** 当前显示的节点 */
    protected List<Node> mNodes = new ArrayList<Node>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * Does not call mTree.setAdapter, so the caller still has to attach this adapter.
     */
    public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        this.mContext = context;
        this.mTree = mTree;
        this.mInflater = LayoutInflater.from(context);
        setData(datas, defaultExpandLevel);
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表可能带有下拉刷新的头部
                int index = position - MyTreeListViewAdapter.this.mTree.getHeaderViewsCount();
                // Taps on a header view, or outside the node rows, are ignored.
                if (index < 0 || index >= mNodes.size()) {
                    return;
                }
                Node node = mNodes.get(index);
                // Tapping a leaf also flips its flag, but nothing changes on screen because it has
                // no children.
                node.setExpand(!node.isExpand());
                refreshVisibleNodes();
                notifyDataSetChanged();
                if (onTreeNodeClickListener != null) {
                    // The position passed here is the index in mNodes, not the ListView position;
                    // with one header, list position 3 gives index 2.
                    onTreeNodeClickListener.onClick(node, index);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * 数据变化后重建节点树，已有数据的展开状态保留
     */
    public void notifyData(List<T> datas, int defaultExpandLevel) {
        // If reflection fails, setData throws before mAllNodes is replaced, so the old tree stays
        // on screen.
        try {
            setData(datas, defaultExpandLevel);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    private void setData(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
        // State is keyed by object identity, so only data objects passed again as the same
        // instances keep their state; equal but new objects get the default.
        Map<Object, Boolean> expanded = new IdentityHashMap<Object, Boolean>();
        for (Node n : mAllNodes) {
            expanded.put(n.getRef(), n.isExpand());
        }
        List<Node> nodes = new ArrayList<Node>();
        for (T t : datas) {
            nodes.add(toNode(t));
        }
        for (Node a : nodes) {
            for (Node b : nodes) {
                // This is a pairwise scan; the a != b check stops a node whose pId equals its own
                // id from becoming its own parent, and the getParent check means that with
                // duplicate ids the first match in list order becomes the parent.
                if (a != b && b.getpId() == a.getId() && b.getParent() == null) {
                    b.setParent(a);
                    a.getChildren().add(b);
                }
            }
        }
        List<Node> sorted = new ArrayList<Node>();
        for (Node n : nodes) {
            // A node whose pId matches no id becomes a root; only nodes reachable from some root
            // end up in mAllNodes.
            if (n.getParent() == null) {
                addWithChildren(sorted, n);
            }
        }
        for (Node n : sorted) {
            Boolean e = expanded.get(n.getRef());
            // Defaults by depth: with defaultExpandLevel 1, roots (level 0) start open and their
            // children start closed; with 0, only roots show.
            n.setExpand(e != null ? e : n.getLevel() < defaultExpandLevel);
        }
        mAllNodes = sorted;
        refreshVisibleNodes();
    }

    private void addWithChildren(List<Node> out, Node node) {
        // The contains check keeps any node from being added twice.
        if (out.contains(node)) {
            return;
        }
        out.add(node);
        for (Node child : node.getChildren()) {
            addWithChildren(out, child);
        }
    }

    private void refreshVisibleNodes() {
        List<Node> visible = new ArrayList<Node>();
        for (Node n : mAllNodes) {
            // mAllNodes is in depth-first order, so filtering it keeps each visible child right
            // under its parent.
            if (n.isParentExpand()) {
                visible.add(n);
            }
        }
        mNodes = visible;
    }

    private Node toNode(T t) throws IllegalAccessException {
        int id = -1;
        int pId = -1;
        String label = null;
        // getDeclaredFields covers only the object's own class, not its superclasses; unannotated
        // id and pId stay -1, and the label stays null.
        for (Field f : t.getClass().getDeclaredFields()) {
            if (f.getAnnotation(TreeNodeId.class) != null) {
                f.setAccessible(true);
                // getInt needs a primitive integral field; a field of type long or Integer makes
                // it throw IllegalArgumentException.
                id = f.getInt(t);
            } else if (f.getAnnotation(TreeNodePid.class) != null) {
                f.setAccessible(true);
                pId = f.getInt(t);
            } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                f.setAccessible(true);
                label = (String) f.get(t);
            }
        }
        Node node = new Node(id, pId, label);
        node.setRefBean(t);
        return node;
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
        // Ids are row positions, so they are not stable across expand and collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        int indent = (int) (node.getLevel() * 20 * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(indent, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
