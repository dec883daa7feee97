/*
 * Builds one row of a department tree: it inflates the row layout, shows the department name, and
 * can add a selection checkbox and a tappable phone number. The tag given to the constructor
 * decides whether the checkbox appears. Checking a row marks its node, selects each direct child
 * through the tree view, and then tells the optional OnCKClickListener. createNodeView must run
 * before toggle or toggleSelectionMode, because those two use the arrow and checkbox fields that
 * it assigns.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.comm.util.CallUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.utils.Utils;

import im.norlerix.com.imlib.bean.DepartBean;
import im.norlerix.com.imlib.inteface.OnCKClickListener;
import im.norlerix.com.imlib.widget.MarqueeTextView;
import im.norlerix.com.imlib.widget.treeview.model.TreeNode;

public class DePartHolder extends TreeNode.BaseNodeViewHolder<DepartBean> {
    /**
     * Assigned in createNodeView; toggle swaps its icon when the node expands or collapses.
     */
    private ImageView arrowView;
    /**
     * Holds the checkbox of the row this holder built; toggleSelectionMode re-syncs it from mNode.
     */
    private CheckBox nodeSelector;
    private OnCKClickListener mOnCKClickListener;
    /**
     * Only 2 and 3 are tested: 2 enables the checkbox on every row, and 3 enables it on rows whose
     * isInvent is true.
     */
    private int choseTag;//传入的tag

    public DePartHolder(Context context, int tag) {
        super(context);
        choseTag = 0;
        this.choseTag = tag;
    }

    /**
     * May stay null; the checkbox handler checks for null before calling it.
     */
    public void setOnCheckBoxClickListener(OnCKClickListener onCKClickListener) {
        this.mOnCKClickListener = onCKClickListener;
    }

    @Override
    public View createNodeView(final TreeNode node, final DepartBean value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_contact_parent, null, false);
        TextView tvDepartName = (TextView) view.findViewById(R.id.tv_department_name);
        nodeSelector = (CheckBox) view.findViewById(R.id.ck_chose_dept);
        MarqueeTextView departCount = (MarqueeTextView) view.findViewById(R.id.tv_department_count);

        // For example, tag 3 with isInvent false takes the else branch, and INVISIBLE keeps the
        // checkbox's space so row layouts still line up.
        if (choseTag == 2 || (choseTag == 3 && value.isInvent)) {
            nodeSelector.setVisibility(View.VISIBLE);
            nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only direct children are passed to selectNode here; whether selection goes
                    // deeper depends on the tree view.
                    node.setSelected(isChecked);
                    for (TreeNode n : node.getChildren()) {
                        getTreeView().selectNode(n, isChecked);
                    }
                    if (mOnCKClickListener != null) {
                        mOnCKClickListener.onCheckBoxclick(view, value, isChecked);
                    }

                }
            });
            // The change listener is attached first, so when the node is already selected this
            // call fires it and re-selects the children and notifies the listener while the view
            // is built.
            nodeSelector.setChecked(node.isSelected());
        } else {
            nodeSelector.setVisibility(View.INVISIBLE);
        }
        arrowView = (ImageView) view.findViewById(R.id.iv_group_indicator);
        tvDepartName.setText(value.departName);
        // Spaces are stripped before the checks, so "0831 123" is tested as "0831123"; if the text
        // is blank or fails Utils.isInteger, the count view stays as inflated and gets no click
        // handler.
        if (!TextUtils.isEmpty(value.departUSize)) {
            final String vstr = value.departUSize.replaceAll(" ", "");
            if (!TextUtils.isEmpty(vstr) && Utils.isInteger(vstr)) {
                departCount.setText("(电话:" + vstr + ")");
                departCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first; the call is placed only when the dialog
                        // closes with Submit.
                        UIHelper.ShowMessage(context, "操作提示", "是否拨打此号码？", UIHelper.MessageType.Quest, new UIHelper.CallBack() {
                            @Override
                            public void OnClick(UIHelper.CloseType result) {
                                if (UIHelper.CloseType.Submit == result) {
                                    CallUtil.CallOut(context, vstr);
                                }
                            }
                        });
                    }
                });
            }
        }

        return view;
    }

    @Override
    public void toggle(boolean active) {
        // active means expanded and shows the down arrow; collapsed shows the right arrow.
        arrowView.setImageResource(active ? R.mipmap.icon_down : R.mipmap.icon_right_1);
    }

    @Override
    public int getContainerStyle() {
        return R.style.TreeNodeStyleCustom;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // The checkbox is re-synced for both tags, even when tag 3 left it hidden.
        if (choseTag == 2 || choseTag == 3) {
            nodeSelector.setChecked(mNode.isSelected());
        }
    }
}
