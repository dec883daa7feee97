/*
 * Shows a list of users as avatar tiles with their names, and tapping a tile opens the contact
 * detail screen for that user. For each bind, HttpLoadImg.setAvatar receives the user, the tile
 * layout and the image view to set up the avatar.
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
import im.norlerix.com.imlib.act.ContactDetailAct;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.utils.HttpLoadImg;

import java.util.List;

public class PerAvatarAdapter extends RecyclerView.Adapter<PerAvatarAdapter.ViewHolder> {
    /**
     * Read by position; a null list counts as empty.
     */
    private List<User> lists;
    private Context mContext;

    public PerAvatarAdapter(Context context, List<User> lists) {
        mContext = context;
        this.lists = lists;
    }


    /**
     * 为RecyclerView的Item设置点击事件
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Takes the new list as it is and redraws every tile. Passing null empties the view.
     */
    public void updateLists(List<User> colleagues) {
        lists = colleagues;
        notifyDataSetChanged();
    }

    @Override
    public PerAvatarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_avatar_view, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(PerAvatarAdapter.ViewHolder viewHolder, int position) {
        final User bean = lists.get(position);
        HttpLoadImg.setAvatar(mContext, viewHolder.mRelativeLayout, bean, viewHolder.img_avatar);
        viewHolder.name.setText(bean.getName());
        // A new listener is set on every bind, so a reused tile opens the user now bound to it,
        // not the one it showed before.
        viewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactDetailAct.startActivity(mContext, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == lists ? 0 : lists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_avatar;
        TextView name;
        RelativeLayout mRelativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once, when the holder is created, and reused for every bind.
            img_avatar = (ImageView) itemView.findViewById(R.id.img_avatar_view);
            name = (TextView) itemView.findViewById(R.id.tv_member_name);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rel_avatar_view);
        }
    }


}
