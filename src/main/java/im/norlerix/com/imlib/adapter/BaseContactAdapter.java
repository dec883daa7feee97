/*
 * Binds a list of User records to contact rows in a RecyclerView. Each row shows the name, an
 * avatar loaded through HttpLoadImg, and either the first phone number or the first email. A tap
 * opens ContactDetailAct for that user directly. A long press goes to the listener set through
 * setOnItemLongClickListener. The adapter keeps the caller's list reference, so the caller changes
 * the list and notifies the adapter itself.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.act.ContactDetailAct;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.List;

/**
 * 通讯录默认界面的adapter
 */
public class BaseContactAdapter extends RecyclerView.Adapter<BaseContactAdapter.ViewHolder> {

    /**
     * Kept as given; null is allowed and makes getItemCount report zero rows.
     */
    private List<User> mList = null;

    private Context mContext;

    private String userId;

    public BaseContactAdapter(Context context, List<User> list) {
        this.mList = list;
        mContext = context;
        userId = IMTools.getUserId();

        // Built once from the constructor's context and reused for every new row in
        // onCreateViewHolder.
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    private OnRecyclerViewItemLongClickListener mItemLongClickListener;

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With the parent passed and attachToRoot false, the row gets the RecyclerView's layout
        // parameters, and the RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.item_base_contact_sdk, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Final so the click handlers capture this row's user; rebinding a recycled holder
        // replaces both listeners, so a tap refers to the row's current user.
        final User mUserModel = mList.get(position);
        viewHolder.mTvBaseRealName.setText(mUserModel.getName());

        HttpLoadImg.setAvatar(mContext, viewHolder.mRelContactInfo, mUserModel, viewHolder.mIvBaseAvatar);

        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactDetailAct.startActivity(mContext, mUserModel);
            }
        });

        viewHolder.mLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onItemLongClick(view, mUserModel);

                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }
        });

        // Cleared first because holders are recycled: otherwise a user with neither phones nor
        // emails would show the previous row's text. Phones take priority, e.g. a user with two
        // phones and an email shows the first phone; an exception in the lookup leaves the line
        // empty.
        viewHolder.mTvBaseUserMobilephone.setText("");
        try{
            if (mUserModel.getTels() != null && mUserModel.getTels().size() != 0) {
                viewHolder.mTvBaseUserMobilephone.setText(mUserModel.getTels().get(0).getNum());
            } else if (mUserModel.getEmails() != null && mUserModel.getEmails().size() != 0) {
                viewHolder.mTvBaseUserMobilephone.setText(mUserModel.getEmails().get(0));
            }
        }catch (Exception e){

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvBaseRealName;
        TextView mTvBaseUserMobilephone;
        LinearLayout mLayout;
        ImageView mIvBaseAvatar;
        TextView mTvAvatar;

        RelativeLayout mRelContactInfo;

        /**
         * Each child is found once here, so binding avoids repeated findViewById calls; the IDs
         * must exist in item_base_contact_sdk.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mTvAvatar = (TextView) itemView.findViewById(R.id.tv_avatar);
            mTvBaseRealName = (TextView) itemView.findViewById(R.id.tv_base_real_name);
            mTvBaseUserMobilephone = (TextView) itemView.findViewById(R.id.tv_base_user_mobilephone);
            mRelContactInfo = (RelativeLayout) itemView.findViewById(R.id.rel_contact_info);

            mLayout = (LinearLayout) itemView.findViewById(R.id.layout);
            mIvBaseAvatar = (ImageView) itemView.findViewById(R.id.iv_base_avatar);
        }
    }

}
