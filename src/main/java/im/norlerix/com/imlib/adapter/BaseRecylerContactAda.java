/*
 * Renders User items into contact rows through the CommonAdapter convert callback, looking up
 * child views by ID through the library's view holder. Each row shows the name, an avatar via
 * HttpLoadImg, and the first phone number or else the first email. A tap opens ContactDetailAct,
 * and a long press goes to the inherited long-click listener.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.act.ContactDetailAct;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.utils.HttpLoadImg;

import java.util.List;

/**
 * 类 名: BaseRecylerContactAda
 * 描 述: 群聊 通讯录默认展示adapter
 *
 */

public class BaseRecylerContactAda extends BaseRecylerAdapter {

    public BaseRecylerContactAda(Context context, int layoutId, List<User> list) {
        // The raw cast is needed to hand a List<User> to the Object-typed base; each element must
        // still be a User, since convert casts it back.
        super(context, layoutId, (List) list);
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object models, int position) {

        // Safe to cast only because the constructor accepts a List<User>.
        final User mUserModel = (User) models;
        final TextView mTvAvatar = viewHolder.getView(R.id.tv_avatar);
        final TextView mTvBaseUserMobilephone = viewHolder.getView(R.id.tv_base_user_mobilephone);
        final RelativeLayout mRelContactInfo = viewHolder.getView(R.id.rel_contact_info);
        final ImageView mIvBaseAvatar = viewHolder.getView(R.id.iv_base_avatar);
        viewHolder.setText(R.id.tv_base_real_name, mUserModel.getName());

        viewHolder.setOnClickListener(R.id.layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactDetailAct.startActivity(mContext, mUserModel);
            }
        });
        viewHolder.setOnLongClickListener(R.id.layout, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mRecyclerViewItemLongClickListener != null){
                    mRecyclerViewItemLongClickListener.onItemLongClick(view, mUserModel);
                }
                // Consumes the long press whether or not a listener is set.
                return true;
            }
        });

        HttpLoadImg.setAvatar(mContext, mRelContactInfo, mUserModel, mIvBaseAvatar);

        try {
            // Cleared before the lookup so a recycled row does not keep the last user's number; an
            // exception is printed and leaves the line empty.
            mTvBaseUserMobilephone.setText("");
            if (mUserModel.getTels() != null && mUserModel.getTels().size() != 0) {
                mTvBaseUserMobilephone.setText(mUserModel.getTels().get(0).getNum());
            } else if (mUserModel.getEmails() != null && mUserModel.getEmails().size() != 0) {

                mTvBaseUserMobilephone.setText(mUserModel.getEmails().get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
