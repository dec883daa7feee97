/*
 * Shows picked users as name chips in a RecyclerView and reports taps and long presses on them.
 * Each bound row stores its User as the tag of its root view and of its name container. One
 * adapter-wide listener reads that tag back and hands the user to the registered click or
 * long-click callback. The list is held by reference, so callers swap it through updateLists,
 * which redraws every row.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;

import java.util.List;

/**
 * 选择人员适配器
 */
public class PickedPerAdapter extends RecyclerView.Adapter<PickedPerAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {


    private Context mContext;
    //单击监听
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    //长按监听
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;

    /**
     * The caller's own list is held here, not a copy. Null is allowed and shows no rows.
     */
    private List<User> lists;

    /**
     * The click callback can be given here or later through setOnItemClickListener. The long-click
     * callback can only be set through its setter.
     */
    public PickedPerAdapter(Context context, List<User> lists, OnRecyclerViewItemClickListener listener) {
        this.mContext = context;
        this.mOnItemClickListener = listener;
        this.lists = lists;

    }

    //设置单击监听的方法
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //设置长按监听的方法
    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    /**
     * Swaps the reference and calls notifyDataSetChanged with no per-item change information, so
     * every visible row is bound again.
     */
    public void updateLists(List<User> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }


    //重写单击事件
    @Override
    public void onClick(View v) {
        // Both the root view and the name container send clicks here. Only a view whose id is
        // rel_item_username is forwarded, together with the User stored as its tag.
        if (R.id.rel_item_username == v.getId()) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (User) v.getTag());
            }
        }
    }

    //重写长按事件
    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(v, (User) v.getTag());
        }
        // Returning true consumes the long press even when no callback is set, so no click follows
        // it.
        return true;
    }

    //创建单个子项布局ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_name, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(this);
        holder.mRelName.setOnClickListener(this);
        holder.mRelName.setOnLongClickListener(this);
        return holder;
    }

    //设置子项布局的数据
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The same User goes on both views as tag, so the shared listeners in onClick and
        // onLongClick can tell which row was touched.
        User bean = lists.get(position);
        holder.itemView.setTag(bean);
        holder.mRelName.setTag(bean);

        // Calling equals on the literal means a null sex does not throw. Any other value, null
        // included, gets the man background.
        if ("女".equals(bean.getSex())) {
            holder.mTvUserName.setBackgroundResource(R.drawable.shape_circle_avatar_woman);
        } else {
            holder.mTvUserName.setBackgroundResource(R.drawable.shape_circle_avatar_man);
        }
        holder.mTvUserName.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvUserName;
        RelativeLayout mRelName;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            mRelName = (RelativeLayout) itemView.findViewById(R.id.rel_item_username);

        }
    }


}
