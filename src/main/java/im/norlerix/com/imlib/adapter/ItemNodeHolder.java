/*
 * Builds the row view for one contact in a selectable contact tree and keeps its checkbox in step
 * with the node's selected state. createNodeView inflates the row and fills in the first phone
 * number (or else the first email), the name and the avatar, which is loaded through HttpLoadImg.
 * When the mode flag is 1 or 4, the checkbox is shown, and each check change is written to the
 * node and passed to the optional listener. toggleSelectionMode later shows or hides that same
 * checkbox, so it needs createNodeView to have run first.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.db.bean.ContactWay;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnCKClickListener;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.widget.treeview.model.TreeNode;

public class ItemNodeHolder extends TreeNode.BaseNodeViewHolder<User> {
    /**
     * Only values 1 and 4 show the checkbox in createNodeView; any other value hides it.
     */
    private int choseFlag = 0;
    private Context mContext;
    private UserInfoDao mInfoDao;
    /**
     * Holds the checkbox from the most recent createNodeView call; toggleSelectionMode acts on it.
     */
    private CheckBox nodeSelector;
    private OnCKClickListener mOnCKClickListener;

    public ItemNodeHolder(Context context, int falag) {
        super(context);
        this.choseFlag = falag;
        this.mContext = context;
        mInfoDao = new UserInfoDao(mContext);
    }


    /**
     * May stay null; the check-change callback tests for null before calling it.
     */
    public void setOnCheckBoxClickListener(OnCKClickListener listener) {
        this.mOnCKClickListener = listener;
    }

    @Override
    public View createNodeView(final TreeNode node, final User value) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_base_contact_sdk, null, false);

        RelativeLayout rel_contact_info = (RelativeLayout) view.findViewById(R.id.rel_contact_info);
        TextView tv_avatar = (TextView) view.findViewById(R.id.tv_avatar);
        TextView tv_base_real_name = (TextView) view.findViewById(R.id.tv_base_real_name);
        TextView tv_base_user_mobilephone = (TextView) view.findViewById(R.id.tv_base_user_mobilephone);
        ImageView mImageView = (ImageView) view.findViewById(R.id.iv_base_avatar);

        nodeSelector = (CheckBox) view.findViewById(R.id.ck_chose_member);
        try {
            // A phone number wins over an email; if both lists are empty or null the text is left
            // unchanged, and a failed cast or lookup is caught and logged.
            if (value.getTels() != null && value.getTels().size() != 0) {
                tv_base_user_mobilephone.setText(((ContactWay) value.getTels().get(0)).getNum());
            } else if (value.getEmails() != null && value.getEmails().size() != 0) {
                tv_base_user_mobilephone.setText((CharSequence) value.getEmails().get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Because the listener is attached before setChecked, restoring the saved state fires it
        // when that state differs from the inflated default, which sets the node again and
        // notifies the listener.
        if (this.choseFlag == 1 || this.choseFlag == 4) {
            nodeSelector.setVisibility(View.VISIBLE);
            nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    node.setSelected(isChecked);
                    if (mOnCKClickListener != null)
                        mOnCKClickListener.onCheckBoxclick(buttonView, value, isChecked);


                }
            });
            nodeSelector.setChecked(node.isSelected());
        } else {
            // INVISIBLE keeps the checkbox's space in the row, unlike the GONE used by
            // toggleSelectionMode.
            nodeSelector.setVisibility(View.INVISIBLE);
        }

        tv_base_real_name.setText(value.getName());

        HttpLoadImg.setAvatar(mContext, rel_contact_info, value, mImageView);

        return view;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        nodeSelector.setChecked(mNode.isSelected());
    }
}
