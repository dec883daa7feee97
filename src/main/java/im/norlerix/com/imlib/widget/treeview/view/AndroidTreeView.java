/*
 * Draws a TreeNode tree into a ScrollView of nested vertical LinearLayouts. getView must come
 * first: it creates the root container and expands the root, and before that the root's container
 * is null, so expandNode on the root does nothing. Expanding a node rebuilds its container from
 * the node's current children, adding each row through addNode. addNode wires the click handler
 * and expands any child already marked expanded, so expansion recurses down the tree. Selection
 * flags live on the nodes, and the selection-mode flag decides whether holders are told to show
 * their selection state.
 */
package im.norlerix.com.imlib.widget.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import im.norlerix.com.imlib.widget.treeview.model.TreeNode;

/**
 * 把一棵 TreeNode 画成可展开/收起的竖直列表。点击一行先调用节点的点击回调，再展开或收起它，
 * 所以回调里补充的子节点会在这次展开时显示出来。选择模式下，节点的勾选状态通过
 * ViewHolder.toggleSelectionMode 同步到行上。
 */
public class AndroidTreeView {

    private final Context mContext;
    private final TreeNode mRoot;
    private LinearLayout mRootContainer;
    private int containerStyle;
    private boolean applyForRoot;
    private boolean mSelectionModeEnabled;
    private boolean mUseDefaultAnimation;

    public AndroidTreeView(Context context, TreeNode root) {
        mContext = context;
        mRoot = root;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        mUseDefaultAnimation = defaultAnimation;
    }

    public void setDefaultContainerStyle(int style) {
        setDefaultContainerStyle(style, false);
    }

    /**
     * 子节点容器的默认样式；applyForRoot 为 true 时根节点下的第一层也用它。
     */
    public void setDefaultContainerStyle(int style, boolean applyForRoot) {
        containerStyle = style;
        this.applyForRoot = applyForRoot;
    }

    public View getView() {
        // Every call builds a new ScrollView and replaces mRootContainer. First-level rows still
        // sit in the old container until addNode moves them.
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The root container gets the style only when applyForRoot is true and the style is
        // non-zero.
        mRootContainer = applyForRoot && containerStyle != 0
                ? new LinearLayout(mContext, null, 0, containerStyle) : new LinearLayout(mContext);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mRootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        expandNode(mRoot);
        return scrollView;
    }

    public void expandNode(TreeNode node) {
        node.setExpanded(true);
        // For a non-root node, getItemsView creates the holder and its view if needed, so only the
        // root before getView yields null here.
        ViewGroup container = getItemsView(node);
        if (container == null) {
            return;
        }
        // The container is cleared and refilled from the model, so children added or deleted since
        // the last expand show up. Rows reuse their cached holder views.
        container.removeAllViews();
        for (TreeNode child : node.getChildren()) {
            addNode(container, child);
        }
        container.setVisibility(View.VISIBLE);
        if (mUseDefaultAnimation) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            container.startAnimation(fadeIn);
        }
        // The root has no row to notify, so only real nodes with a built holder get toggle(true).
        if (node != mRoot && node.getViewHolder() != null && node.getViewHolder().isInitialized()) {
            node.getViewHolder().toggle(true);
        }
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        // The root's rows are never hidden; only its flag is cleared.
        if (node == mRoot) {
            return;
        }
        // getItemsView builds the holder and view of a node never shown, so collapsing it still
        // creates its (hidden) view.
        ViewGroup container = getItemsView(node);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (node.getViewHolder() != null && node.getViewHolder().isInitialized()) {
            node.getViewHolder().toggle(false);
        }
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node);
        } else {
            expandNode(node);
        }
    }

    /**
     * 从树中去掉一个节点（连同它的子树），已画出的行也一并移除。
     */
    public void removeNode(TreeNode node) {
        TreeNode parent = node.getParent();
        if (parent != null) {
            // The node leaves the model first. Its row is removed only if it was built, and its
            // own children go with it as part of that row.
            parent.deleteChild(node);
        }
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder != null && holder.isInitialized()) {
            View view = holder.getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public void setSelectionModeEnabled(boolean selectionModeEnabled) {
        mSelectionModeEnabled = selectionModeEnabled;
        // Walks the whole model, collapsed subtrees included. Holders not yet built are skipped,
        // and addNode tells them the mode when they are first shown.
        toggleSelectionForAll(mRoot);
    }

    public boolean isSelectionModeEnabled() {
        return mSelectionModeEnabled;
    }

    /**
     * 选择模式下设置节点的选中状态，已画出的行随之更新。
     */
    public void selectNode(TreeNode node, boolean selected) {
        // Outside selection mode the call is ignored and the node's flag stays as it was.
        if (!mSelectionModeEnabled) {
            return;
        }
        node.setSelected(selected);
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder != null && holder.isInitialized()) {
            holder.toggleSelectionMode(true);
        }
    }

    /**
     * 选择模式下把所有节点标为选中（skipCollapsed 为 true 时不进入收起节点的子树）。
     * 只改节点状态、不触发行上的勾选回调：调用方用它配合 getSelected 收集整棵树后移除。
     */
    public void selectAll(boolean skipCollapsed) {
        if (mSelectionModeEnabled) {
            // The root itself is never marked. For root→A(collapsed)→A1, selectAll(true) marks
            // only A, and selectAll(false) marks A and A1.
            markAll(mRoot, skipCollapsed);
        }
    }

    public List<TreeNode> getSelected() {
        List<TreeNode> selected = new ArrayList<>();
        collectSelected(mRoot, selected);
        return selected;
    }

    private void markAll(TreeNode parent, boolean skipCollapsed) {
        for (TreeNode child : parent.getChildren()) {
            child.setSelected(true);
            if (!skipCollapsed || child.isExpanded()) {
                markAll(child, skipCollapsed);
            }
        }
    }

    /**
     * Depth-first and pre-order, with the root excluded. Flags are not cleared when selection mode
     * is switched off, so earlier selections are still returned.
     */
    private void collectSelected(TreeNode parent, List<TreeNode> out) {
        for (TreeNode child : parent.getChildren()) {
            if (child.isSelected()) {
                out.add(child);
            }
            collectSelected(child, out);
        }
    }

    private void toggleSelectionForAll(TreeNode parent) {
        for (TreeNode child : parent.getChildren()) {
            TreeNode.BaseNodeViewHolder holder = child.getViewHolder();
            if (holder != null && holder.isInitialized()) {
                holder.toggleSelectionMode(mSelectionModeEnabled);
            }
            toggleSelectionForAll(child);
        }
    }

    private ViewGroup getItemsView(TreeNode node) {
        if (node == mRoot) {
            return mRootContainer;
        }
        TreeNode.BaseNodeViewHolder holder = getViewHolderForNode(node);
        // Called only to make sure the holder's views exist, so getNodeItemsView is not null.
        holder.getView();
        return holder.getNodeItemsView();
    }

    private TreeNode.BaseNodeViewHolder getViewHolderForNode(TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder == null) {
            holder = new SimpleViewHolder(mContext);
            node.setViewHolder(holder);
        }
        // 0 counts as unset, so the tree's default fills it in. This only takes effect if it
        // happens before the holder's first getView.
        if (holder.getContainerStyle() == 0) {
            holder.setContainerStyle(containerStyle);
        }
        if (holder.getTreeView() == null) {
            holder.setTreeViev(this);
        }
        return holder;
    }

    private void addNode(ViewGroup container, final TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = getViewHolderForNode(node);
        View view = holder.getView();
        // A view can have only one parent. This moves a row still attached elsewhere, such as the
        // old root container after getView has been called again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        if (mSelectionModeEnabled) {
            holder.toggleSelectionMode(true);
        }
        // The listener runs before toggleNode, so children added inside it appear in the same
        // expand.
        holder.getNodeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (node.getClickListener() != null) {
                    node.getClickListener().onClick(node, node.getValue());
                }
                toggleNode(node);
            }
        });
        // Recurses, so a subtree marked expanded is drawn in full as soon as its parent is.
        if (node.isExpanded()) {
            expandNode(node);
        }
    }

    /**
     * 没有设置 ViewHolder 的节点：显示值的文字。
     */
    private static class SimpleViewHolder extends TreeNode.BaseNodeViewHolder<Object> {
        SimpleViewHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, Object value) {
            TextView tv = new TextView(context);
            // String.valueOf shows a null value as "null" rather than failing.
            tv.setText(String.valueOf(value));
            return tv;
        }
    }
}
