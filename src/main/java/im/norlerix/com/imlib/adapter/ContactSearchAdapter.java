/*
 * Shows mixed search results in one RecyclerView, where the list holds both ChatGroup and User
 * objects. getItemViewType maps each element's class to a view type, and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder then dispatches on the type again, to
 * setGroupView or setUserView. Both row kinds send a tap on the contact area to the single
 * listener from setOnItemClickListener. The listener receives the bound group or user, so the
 * caller can tell them apart by class. User rows also show an organization name looked up through
 * UserInfoDao.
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
import im.norlerix.com.imlib.db.bean.ChatGroup;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.utils.HttpLoadImg;

import java.util.List;

/**
 *  通讯录搜索界面中显示的adapter
 */

public class ContactSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;
    private List<Object> lists;
    private UserInfoDao mInfoDao;

    public ContactSearchAdapter(Context context, List<Object> list) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        lists = list;
        // One DAO instance per adapter, queried on every user-row bind.
        mInfoDao = new UserInfoDao(context);
    }

    private OnRecyclerViewItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * 类型根据列表中的数据类型进行区分，
     * 需要注意的是viewType的值不能重复，例如0,1,2。
     */

    final int TYPE_0 = 0;
    /**
     * TYPE_0 marks groups and TYPE_1 users; onCreateViewHolder and onBindViewHolder switch on
     * these same constants.
     */
    final int TYPE_1 = 1;

    @Override
    public int getItemViewType(int position) {
        if (lists != null) {
            Object object = lists.get(position);
            if (object instanceof ChatGroup) {//如果是群组
                return TYPE_0;
            } else if (object instanceof User) {//如果是(用户)person
                return TYPE_1;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        //viewType 必须和getItemViewType方法返回的值相对应

        switch (viewType) {
            case TYPE_0:

                view = mInflater.inflate(R.layout.item_chat_group, parent, false);
                holder = new ViewHolder1(view);
                // Tags the row view with its holder; for user rows setUserView later overwrites
                // this tag.
                view.setTag(holder);
                break;
            case TYPE_1:
                view = mInflater.inflate(R.layout.item_base_contact_sdk, parent, false);
                holder = new ViewHolder2(view);
                view.setTag(holder);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputed from the list element, so the cast below matches the object now at this
        // position.
        int type = getItemViewType(position);//当前位置的view类型
        switch (type) {
            /**判断加载渲染该类型view的数据*/
            case TYPE_0:
                ChatGroup group = (ChatGroup) lists.get(position);
                setGroupView((ViewHolder1) holder, group);
                break;
            case TYPE_1:
                User person = (User) lists.get(position);
                setUserView((ViewHolder2) holder, person);
                break;
            default:
                break;
        }
    }

    /**
     * 填充群组内容
     *
     * @param holder
     * @param item
     */
    private void setGroupView(ViewHolder1 holder, final ChatGroup item) {
        holder.mTvGroupName.setText(item.getGroupName());
        holder.mTvGroupDesc.setText(item.getGroupSubject());
        // Groups get a fixed one-character label instead of a loaded avatar.
        holder.mTvAvatar.setText("组");
        // Only the contact area reacts to taps; the listener receives the ChatGroup itself.
        holder.mRelContactInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, item);
                }
            }
        });
    }

    /**
     * 填充用户内容
     */
    private void setUserView(ViewHolder2 holder2, final User bean) {
        // Replaces the holder tag set in onCreateViewHolder, so after binding a user row's view
        // tag holds the bound User.
        holder2.itemView.setTag(bean);

        // Wraps whatever the DAO returns in parentheses, e.g. an organization named Sales shows as
        // (Sales).
        holder2.mTvDept.setText("(" + mInfoDao.getOrgNameById(bean.getOrgId()) + ")");
        holder2.mTvBaseRealName.setText(bean.getName());
        HttpLoadImg.setAvatar(mContext, holder2.mRelContactInfo, bean, holder2.mIvBaseAvatar);

        holder2.mRelContactInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, bean);
                }
            }
        });
        // Each branch sets the text, so a recycled row never keeps an old number; phones win over
        // emails. An IndexOutOfBoundsException leaves the line as it was.
        try {
            if (bean.getTels() != null && bean.getTels().size() != 0) {
                holder2.mTvBaseUserMobilephone.setText(bean.getTels().get(0).getNum());
            } else if (bean.getEmails() != null && bean.getEmails().size() != 0) {
                holder2.mTvBaseUserMobilephone.setText(bean.getEmails().get(0));
            } else {
                holder2.mTvBaseUserMobilephone.setText("");
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Holder for group rows from item_chat_group; it also finds the contact area so setGroupView
     * can attach the tap handler.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView mTvAvatar;
        TextView mTvGroupName;
        TextView mTvGroupDesc;
        RelativeLayout mRelContactInfo;


        public ViewHolder1(View itemView) {
            super(itemView);
            mTvAvatar = (TextView) itemView.findViewById(R.id.tv_avatar);
            mTvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
            mTvGroupDesc = (TextView) itemView.findViewById(R.id.tv_group_desc);
            mRelContactInfo = (RelativeLayout) itemView.findViewById(R.id.rel_contact_info);
        }
    }

    /**
     * Holder for user rows from item_base_contact_sdk; the layout must provide the department line
     * read here.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView mTvDept;
        TextView mTvAvatar;
        TextView mTvBaseRealName;
        TextView mTvBaseUserMobilephone;

        RelativeLayout mRelContactInfo;
        ImageView mIvBaseAvatar;

        public ViewHolder2(View itemView) {
            super(itemView);
            mTvDept = (TextView) itemView.findViewById(R.id.tv_base_dept);
            mTvAvatar = (TextView) itemView.findViewById(R.id.tv_avatar);
            mTvBaseRealName = (TextView) itemView.findViewById(R.id.tv_base_real_name);
            mTvBaseUserMobilephone = (TextView) itemView.findViewById(R.id.tv_base_user_mobilephone);
            mRelContactInfo = (RelativeLayout) itemView.findViewById(R.id.rel_contact_info);
            mIvBaseAvatar = (ImageView) itemView.findViewById(R.id.iv_base_avatar);

        }
    }


}
