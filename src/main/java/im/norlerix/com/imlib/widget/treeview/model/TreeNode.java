/*
 * Holds a tree of nodes, each with a value, a parent link, selection and expansion flags, a click
 * listener and a view holder that draws it. addChild sets the child's parent link and deleteChild
 * clears it, so a detached node reports isRoot just like the real root. setViewHolder links the
 * holder back to its node, and the holder's getView then builds the row followed by a hidden child
 * container. AndroidTreeView fills that container when the node is expanded.
 */
package im.norlerix.com.imlib.widget.treeview.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import im.norlerix.com.imlib.widget.treeview.view.AndroidTreeView;

/**
 * 树形节点：保存值、子节点、选中/展开状态、点击回调和负责画出本节点的 ViewHolder。
 * 由 AndroidTreeView 展示（通讯录、部门和人员选择）。
 */
public class TreeNode {

    /**
     * Owned by this node. getChildren only hands out a read-only view, so every change goes
     * through addChild or deleteChild, which keep mParent in step.
     */
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode mParent;
    private Object mValue;
    private boolean mSelected;
    private boolean mExpanded;
    private BaseNodeViewHolder mViewHolder;
    private TreeNodeClickListener mClickListener;

    /**
     * 根节点：没有值，始终展开，本身不画出来。
     */
    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        root.mExpanded = true;
        return root;
    }

    public TreeNode(Object value) {
        mValue = value;
    }

    public TreeNode addChild(TreeNode child) {
        // No check is made for an earlier parent or a duplicate. The same node added twice appears
        // twice in the list, and its mParent points at the last node it was added to.
        child.mParent = this;
        children.add(child);
        // Returns the parent, not the child, so chained calls add siblings. For example,
        // root.addChild(a).addChild(b) gives root two children.
        return this;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode n : nodes) {
            addChild(n);
        }
        return this;
    }

    public TreeNode addChildren(Collection<TreeNode> nodes) {
        for (TreeNode n : nodes) {
            addChild(n);
        }
        return this;
    }

    /**
     * 删除一个子节点，返回它原来的位置，不是本节点的子节点时返回 -1。
     */
    public int deleteChild(TreeNode child) {
        // Only the first occurrence is removed. With children [a, b, c], deleting b returns 1 and
        // leaves [a, c].
        int index = children.indexOf(child);
        if (index >= 0) {
            children.remove(index);
            child.mParent = null;
        }
        return index;
    }

    public List<TreeNode> getChildren() {
        // The view is backed by the live list, so it reflects later additions, but any mutation
        // through it throws.
        return Collections.unmodifiableList(children);
    }

    public TreeNode getParent() {
        return mParent;
    }

    public boolean isRoot() {
        // True for the tree's root and also for any node never added to a parent or removed with
        // deleteChild.
        return mParent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public Object getValue() {
        return mValue;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        mViewHolder = viewHolder;
        if (viewHolder != null) {
            // The back link is required, since getView reads mNode's value to call createNodeView.
            // It must be set before the first getView.
            viewHolder.mNode = this;
        }
        return this;
    }

    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    public TreeNode setClickListener(TreeNodeClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public TreeNodeClickListener getClickListener() {
        return mClickListener;
    }

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /**
     * 画出一个节点：createNodeView 给出本行的视图，下面跟一个放子节点的容器（默认收起）。
     */
    public static abstract class BaseNodeViewHolder<E> {
        protected AndroidTreeView tView;
        protected TreeNode mNode;
        protected int containerStyle;
        protected Context context;
        /**
         * The three views are built together by the first getView and cached, so a later change to
         * containerStyle has no effect on a built holder.
         */
        private LinearLayout mView;
        private View mNodeView;
        private LinearLayout mNodeItems;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /**
         * 本节点整体（本行 + 子节点容器），第一次调用时创建。
         */
        @SuppressWarnings("unchecked")
        public View getView() {
            if (mView != null) {
                return mView;
            }
            // The cast to E is unchecked. A value of another type only fails once createNodeView
            // uses it as E.
            mNodeView = createNodeView(mNode, (E) mNode.getValue());
            mView = new LinearLayout(context);
            mView.setOrientation(LinearLayout.VERTICAL);
            mView.addView(mNodeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int style = getContainerStyle();
            // A non-zero style is passed as the default style resource of the container, and 0
            // means a plain LinearLayout.
            mNodeItems = style != 0 ? new LinearLayout(context, null, 0, style) : new LinearLayout(context);
            mNodeItems.setOrientation(LinearLayout.VERTICAL);
            // Children start hidden, and AndroidTreeView.expandNode fills this container and makes
            // it visible.
            mNodeItems.setVisibility(View.GONE);
            mView.addView(mNodeItems, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return mView;
        }

        /** 本行的视图（不含子节点），getView 之后才有。 */
        public View getNodeView() {
            return mNodeView;
        }

        /** 放子节点的容器，getView 之后才有。 */
        public ViewGroup getNodeItemsView() {
            return mNodeItems;
        }

        public boolean isInitialized() {
            return mView != null;
        }

        public void setTreeViev(AndroidTreeView treeView) {
            tView = treeView;
        }

        public AndroidTreeView getTreeView() {
            return tView;
        }

        public void setContainerStyle(int style) {
            containerStyle = style;
        }

        public int getContainerStyle() {
            return containerStyle;
        }

        /** 展开(true)/收起(false)时调用。 */
        public void toggle(boolean active) {
        }

        /** 选择模式开关或选中状态变化时调用。 */
        public void toggleSelectionMode(boolean editModeEnabled) {
        }
    }
}
