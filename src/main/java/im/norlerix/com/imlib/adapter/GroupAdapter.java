/*
 * Lists chat groups in a RecyclerView, each row showing the group name, its subject as a
 * description and a fixed "组" avatar text. A click or long-click on the row layout is handed,
 * together with that row's ChatGroup, to the listeners set through the two setters. The current
 * user id is read from IMTools once, when the adapter is created.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.db.bean.ChatGroup;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.List;

/**
 * 群组列表Adapter
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
    private List<ChatGroup> mList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String userId;
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRecyclerViewItemLongClickListener mItemLongClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    public GroupAdapter(Context mContext, List<ChatGroup> items) {
        mList = items;
        this.mContext = mContext;
        userId = IMTools.getUserId();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it, and RecyclerView attaches it itself.
        View mView = mLayoutInflater.inflate(R.layout.item_chat_group, parent, false);
        ViewHolder vh = new ViewHolder(mView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ChatGroup item = mList.get(position);
        holder.mTvGroupName.setText(item.getGroupName());
        holder.mTvGroupDesc.setText(item.getGroupSubject());
        holder.mTvAvatar.setText("组");
        // New listeners are created on each bind and capture this binding's item, so a recycled
        // row always reports the group it currently shows. The click listener is called without a
        // null check, so it must be set before any row can be clicked.
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(view, item);
            }
        });
        // Returning true consumes the long press, so no plain click follows it. As with clicks,
        // the long-click listener must be set first.
        holder.mLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mItemLongClickListener.onItemLongClick(v, item);
                return true;
            }
        });
    }

    /**
     * ViewHolder类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvAvatar;
        TextView mTvGroupName;
        TextView mTvGroupDesc;
        LinearLayout mLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvAvatar = (TextView) itemView.findViewById(R.id.tv_avatar);
            mTvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
            mTvGroupDesc = (TextView) itemView.findViewById(R.id.tv_group_desc);
            mLayout = (LinearLayout) itemView.findViewById(R.id.layout);
        }
    }
}
