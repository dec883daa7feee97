/*
 * Builds the row view for a user node in a tree-style contact list. It shows the name, a default
 * avatar and either a phone number, which asks for confirmation and then dials, or an email
 * address. A checkbox keeps the tree node's selection in step and reports changes to an optional
 * listener. createNodeView must run before toggleSelectionMode, because only createNodeView
 * assigns the checkbox field.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlerix.comm.util.CallUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.User;
import com.norlerix.yibinoa.utils.Utils;

import im.norlerix.com.imlib.inteface.OnCKClickListener;
import im.norlerix.com.imlib.widget.MarqueeTextView;
import im.norlerix.com.imlib.widget.treeview.model.TreeNode;

public class UserItemHolder extends TreeNode.BaseNodeViewHolder<User> {

    private CheckBox nodeSelector;
    /**
     * Only the values 1 and 4 make createNodeView show the checkbox. Any other value hides it.
     */
    private int choseFlag = 0;//标识是否选择用户
    private OnCKClickListener mOnCKClickListener;
    private Context mContext;

    public UserItemHolder(Context context, int choseFlag) {
        super(context);
        this.choseFlag = choseFlag;
        mContext=context;
    }

    public void setOnCheckBoxClickListener(OnCKClickListener mOnCKClickListener) {
        this.mOnCKClickListener = mOnCKClickListener;
    }

    @Override
    public View createNodeView(final TreeNode node, final User value) {
        // Rows are inflated without a parent, so the tree view attaches them itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_base_contact, null, false);
        RelativeLayout contactInfoLayout = (RelativeLayout) view.findViewById(R.id.rel_contact_info);
        TextView tvAvatar = (TextView) view.findViewById(R.id.tv_avatar);
        TextView tvRealName = (TextView) view.findViewById(R.id.tv_base_real_name);
        final MarqueeTextView tvMobilePhone = (MarqueeTextView) view.findViewById(R.id.tv_base_user_mobilephone);
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_base_avatar);
        nodeSelector = (CheckBox) view.findViewById(R.id.ck_chose_member);

        if (!TextUtils.isEmpty(value.getTels())) {
            // Spaces are stripped before the numeric check, so "138 0000 1111" becomes
            // "13800001111", which is shown and dialled.
            final String telNumber = value.getTels().replaceAll(" ", "");
            if (!TextUtils.isEmpty(telNumber) && Utils.isInteger(telNumber)) {
                tvMobilePhone.setText("(" + "电话:" + telNumber + ")");
                tvMobilePhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.ShowMessage(context, "操作提示", "是否拨打此号码？", UIHelper.MessageType.Quest, new UIHelper.CallBack() {
                            @Override
                            public void OnClick(UIHelper.CloseType closeType) {
                                if (UIHelper.CloseType.Submit == closeType) {
                                    CallUtil.CallOut(context, telNumber);
                                }
                            }
                        });
                    }
                });
            } else {
                // The email is tried only when tels is non-empty but not numeric. If tels is
                // empty, the text is left unset. The literal text "null" is treated as missing.
                if (!TextUtils.isEmpty(value.getEmail())&&!value.getEmail().equals("null")) {
                    tvMobilePhone.setText("(" + "邮箱:" + value.getEmail() + ")");
                }
            }
        }

        if (choseFlag == 1 || choseFlag == 4) {
            nodeSelector.setVisibility(View.VISIBLE);
            nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The node is updated before the listener runs, so the listener already sees
                    // the new selection state.
                    node.setSelected(isChecked);
                    if (mOnCKClickListener != null) {
                        mOnCKClickListener.onCheckBoxclick(buttonView, value, isChecked);
                    }
                }
            });
            // This runs after the listener is attached. If the node is already selected, checking
            // the box fires onCheckedChanged, which reselects the node and notifies
            // mOnCKClickListener.
            nodeSelector.setChecked(node.isSelected());
        } else {
            // INVISIBLE keeps the checkbox's space, so row layout stays aligned.
            nodeSelector.setVisibility(View.INVISIBLE);
        }
        tvRealName.setText(value.getName());
        ivAvatar.setBackgroundResource(R.drawable.icon_head);
        return view;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // Unlike createNodeView, disabling edit mode uses GONE, which removes the checkbox's
        // space.
        nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        // The checkbox is set from the node's stored selection, so re-entering edit mode restores
        // earlier choices.
        nodeSelector.setChecked(mNode.isSelected());
    }
}
