/*
 * Lists contacts in a RecyclerView, showing each User's name and an avatar set up by HttpLoadImg.
 * Taps and long presses on a row's contact area go to optional callbacks, together with that row's
 * User. The row listeners are built in onBindViewHolder around the bound User. Each rebind of a
 * recycled holder therefore points them at the new item.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.List;

/**
 * 描述：联系人列表页面适配器
 */

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> implements View.OnClickListener {


    private Context mContext;
    private String userId;
    /**
     * Held by reference; a null list shows no rows.
     */
    private List<User> lists;
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRecyclerViewItemLongClickListener mItemLongClickListener;

    public UserAdapter(Context context, List<User> lists) {
        this.mContext = context;
        this.lists = lists;
        userId = IMTools.getUserId();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_contact_sdk, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // onBindViewHolder sets a new click listener on this same view. That listener replaces
        // this one before any row is shown.
        viewHolder.mRelativeLayout.setOnClickListener(this);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(UserAdapter.ViewHolder holder, int position) {
        // final so the anonymous listeners below can capture it. Each bind creates fresh
        // listeners, so a recycled holder reports its current User rather than the one it showed
        // before.
        final User bean = lists.get(position);
        holder.tv_realName.setText(bean.getName());
        HttpLoadImg.setAvatar(mContext, holder.mRelativeLayout, bean, holder.mIvBaseAvatar);
        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    mItemClickListener.onItemClick(v, bean);
                }
            }
        });

        holder.mRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != mItemLongClickListener) {
                    mItemLongClickListener.onItemLongClick(v, bean);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire, even when no long-click callback is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRelativeLayout;
        TextView tv_realName, tv_avatar, tv_moblilePhone;
        ImageView mIvBaseAvatar;


        /**
         * Finds the row views once per holder, so binding avoids repeated findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rel_contact_info);
            tv_realName = (TextView) itemView.findViewById(R.id.tv_base_real_name);
            tv_avatar = (TextView) itemView.findViewById(R.id.tv_avatar);
            tv_moblilePhone = (TextView) itemView.findViewById(R.id.tv_base_user_mobilephone);
            mIvBaseAvatar = (ImageView) itemView.findViewById(R.id.iv_base_avatar);

        }
    }
}
