/*
 * Adapts a list of ChatGroup entries for a ListView-style widget. Each row shows the group's name,
 * its subject as the description, and a fixed one-character avatar label. A row is inflated only
 * when no recycled view is offered, and its Holder travels with it in the view tag.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.db.bean.ChatGroup;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.List;

public class ChatGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChatGroup> lists;

    private String userId;

    public ChatGroupAdapter(Context context, List<ChatGroup> list) {
        this.mContext = context;
        this.lists = list;
        userId = IMTools.getUserId();

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not reached for it.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID; no ChatGroup field is used.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_chat_group, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            // Works because every view this adapter inflates is tagged with a Holder before it is
            // returned.
            holder = (Holder) view.getTag();
        }


        ChatGroup chatGroup = lists.get(i);
        holder.mTvGroupName.setText(chatGroup.getGroupName());
        holder.mTvGroupDesc.setText(chatGroup.getGroupSubject());
        // Every group gets the same fixed label instead of an image.
        holder.mTvAvatar.setText("组");

        return view;
    }

    static class Holder {
        TextView mTvAvatar;
        TextView mTvGroupName;
        TextView mTvGroupDesc;

        Holder(View view) {
            mTvAvatar = (TextView) view.findViewById(R.id.tv_avatar);
            mTvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
            mTvGroupDesc = (TextView) view.findViewById(R.id.tv_group_desc);
        }
    }




}
