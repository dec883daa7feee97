/*
 * Draws one department node of a tree view: its name, a member-count text, an expand arrow and, in
 * choosing modes, a check box. Checking the box marks the node selected, hands the same state to
 * each direct child through the tree view's selectNode, then notifies the OnCKClickListener.
 * choseTag decides where the box appears: tag 2 on every node, tag 3 only where isInvent is true,
 * otherwise nowhere.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.DepartBean;
import im.norlerix.com.imlib.inteface.OnCKClickListener;
import im.norlerix.com.imlib.widget.treeview.model.TreeNode;

/**
 * tree ViewHolder
 *
 */
public class DePartHolder extends TreeNode.BaseNodeViewHolder<DepartBean> {

    private CheckBox nodeSelector;
    private ImageView arrowView;
    /**
     * Fixed at construction; only 2 and 3 enable selection.
     */
    private int choseTag = 0;
    private OnCKClickListener mOnCKClickListener;

    public void setOnCheckBoxClickListener(OnCKClickListener onCheckBoxClickListener) {
        mOnCKClickListener = onCheckBoxClickListener;
    }

    public DePartHolder(Context context, int tag) {
        super(context);
        choseTag = tag;
    }


    @Override
    public View createNodeView(final TreeNode node, final DepartBean value) {
        // A fresh view per call; nodeSelector and arrowView are reassigned to its children, so
        // they refer to the last view created.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_contact_parent, null, false);

        TextView tvValue = (TextView) view.findViewById(R.id.tv_department_name);
        nodeSelector = (CheckBox) view.findViewById(R.id.ck_chose_dept);
        TextView dpUserSize = (TextView) view.findViewById(R.id.tv_department_count);

        if (choseTag == 2 || (choseTag == 3 && value.isInvent)) {
            nodeSelector.setVisibility(View.VISIBLE);
            // The check is restored before the listener is set, so restoring it reports no click.
            nodeSelector.setChecked(node.isSelected());
            nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    /** 需要先设置节点选择状态 然后遍历子节点 设置子节点选择状态 最后执行方法 */

                    node.setSelected(b);
                    for (TreeNode n : node.getChildren()) {
                        getTreeView().selectNode(n, b);
                    }

                    if (mOnCKClickListener != null) {
                        mOnCKClickListener.onCheckBoxclick(view, value, b);
                    }

                }
            });
        } else {
            // INVISIBLE keeps the box's space, so rows without a box line up with those that have
            // one.
            nodeSelector.setVisibility(View.INVISIBLE);
        }

        arrowView = (ImageView) view.findViewById(R.id.iv_group_indicator);

        tvValue.setText(value.departName);

        dpUserSize.setText(value.departUSize);
        return view;
    }

    @Override
    public void toggle(boolean active) {

        // Down arrow when expanded, right arrow when collapsed.
        arrowView.setImageResource(active ? R.mipmap.icon_down : R.mipmap.icon_right_1);

    }

    @Override
    public int getContainerStyle() {

        return R.style.TreeNodeStyleCustom;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        if (choseTag == 2 || choseTag == 3) {
            // With the listener attached, a state change here runs the same path as a user tap:
            // node, children and listener are all updated.
            nodeSelector.setChecked(mNode.isSelected());
        }
    }
}
