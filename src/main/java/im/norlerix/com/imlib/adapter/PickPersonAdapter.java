/*
 * Lists users for a picker. Each row shows the name, the organization name looked up from the
 * user's orgId, an avatar and the first phone number. With choseFlag 1, each row has a checkbox;
 * its clicks report the user and the new state to the checkbox listener and record the row's
 * position. With any other flag the checkbox is hidden, and a tap on the contact area goes to the
 * item click listener. Ticked positions are kept in checkPositionlist, read on every bind and
 * cleared one at a time by rechose.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.db.bean.ContactWay;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnCKClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.utils.HttpLoadImg;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class PickPersonAdapter extends RecyclerView.Adapter<PickPersonAdapter.ViewHolder> {
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnCKClickListener mOnCKClickListener;

    public void setOnCkClickListener(OnCKClickListener onCKClickListener) {
        mOnCKClickListener = onCKClickListener;
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
    private OnRecyclerViewItemLongClickListener mItemLongClickListener;

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }
    private List<User> mList = null;
    /**
     * Stores positions rather than users, so they match rows only while the list order is
     * unchanged.
     */
    private List<Integer> checkPositionlist = new ArrayList<Integer>();
    private int choseFlag = 0;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private UserInfoDao mInfoDao;

    public PickPersonAdapter(Context context, List<User> list, int choseFlag) {
        mList = list;
        mContext = context;
        this.choseFlag = choseFlag;
        mInfoDao = new UserInfoDao(mContext);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public PickPersonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the item_base_contact_sdk layout. The holder looks up its views once, in its
        // constructor.
        View view = mLayoutInflater.inflate(R.layout.item_base_contact_sdk, parent, false);
        PickPersonAdapter.ViewHolder vh = new PickPersonAdapter.ViewHolder(view);
        return vh;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvAvatar;
        TextView mTvBaseRealName;
        TextView mTvBaseUserMobilephone;
        ImageView mIvBaseAvatar;
        TextView mTvBaseDept;
        CheckBox mCkChoseMember;
        RelativeLayout mRelContactInfo;


        public ViewHolder(View itemView) {
            super(itemView);
            mTvAvatar = (TextView) itemView.findViewById(R.id.tv_avatar);
            mTvBaseRealName = (TextView) itemView.findViewById(R.id.tv_base_real_name);
            mTvBaseUserMobilephone = (TextView) itemView.findViewById(R.id.tv_base_user_mobilephone);
            mRelContactInfo = (RelativeLayout) itemView.findViewById(R.id.rel_contact_info);
            mIvBaseAvatar = (ImageView) itemView.findViewById(R.id.iv_base_avatar);
            mCkChoseMember = (CheckBox) itemView.findViewById(R.id.ck_chose_member);
            mTvBaseDept = (TextView) itemView.findViewById(R.id.tv_base_dept);
        }
    }

    /**
     * Unticks a stored position and redraws. The boxed Integer makes remove work by value, not by
     * index, and an unticked position is a no-op.
     */
    public void rechose(int position){
        try {
            if (checkPositionlist != null) {
                if (checkPositionlist.contains(position)) {
                    checkPositionlist.remove(new Integer(position));
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBindViewHolder(final PickPersonAdapter.ViewHolder viewHolder, final int position) {
        final  User mUserModel = mList.get(position);
        viewHolder.mTvBaseRealName.setText(mUserModel.getName());
        // The org name is fetched from the user store on every bind and wrapped in parentheses.
        viewHolder.mTvBaseDept.setText("(" + mInfoDao.getOrgNameById(mUserModel.getOrgId()) + ")");
        // 1: person multi-select mode
        if (choseFlag == 1) {
            // Restores the tick from the stored positions, since the holder may have shown another
            // row before.
            if (checkPositionlist != null) {
                // 带标记的
                viewHolder.mCkChoseMember.setChecked(checkPositionlist.contains(position));
            } else {
                // 不带标记的
                viewHolder.mCkChoseMember.setChecked(false);
            }
            viewHolder.mCkChoseMember.setVisibility(View.VISIBLE);
            viewHolder.mCkChoseMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no checkbox listener the tick changes on screen only: the user is not
                    // marked and the position is not saved.
                    if(mOnCKClickListener==null){
                        return;
                    }
                    // isChecked already reflects this click's toggle, so it gives the new state.
                    final  boolean isCk = viewHolder.mCkChoseMember.isChecked();
                    // The listener is told before the user's checked flag and the position set
                    // change.
                    mOnCKClickListener.onCheckBoxclick(view,mUserModel,isCk);
                    mUserModel.setChecked(isCk);
                    if (isCk) {
                        // These guards keep each position stored at most once and avoid removing
                        // one that was never added.
                        if (!checkPositionlist.contains(position)) {
                            checkPositionlist.add(new Integer(position));
                        }
                    } else {
                        if (checkPositionlist.contains(position)) {
                            checkPositionlist.remove(new Integer(position));
                        }
                    }

                }
            });
        } else {
            // The contact area takes taps only outside the multi-select mode.
            viewHolder.mRelContactInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mItemClickListener!=null){
                        mItemClickListener.onItemClick(view,mUserModel);
                    }
                }
            });
            viewHolder.mCkChoseMember.setVisibility(View.GONE);
        }
        // The avatar and the phone text share one try, so an exception from setAvatar also clears
        // the phone text.
        try {
            HttpLoadImg.setAvatar(mContext, viewHolder.mRelContactInfo, mUserModel, viewHolder.mIvBaseAvatar);
            // Shows only the first phone entry. If the user has no entries, get(0) throws; the
            // error is logged and the phone text is cleared for this bind.
            viewHolder.mTvBaseUserMobilephone.setText(((ContactWay) mUserModel.getTels().get(0)).getNum());

        } catch (Exception e) {
            LogUtil.d(e.toString());
            viewHolder.mTvBaseUserMobilephone.setText("");
            e.printStackTrace();
        }
    }
}
