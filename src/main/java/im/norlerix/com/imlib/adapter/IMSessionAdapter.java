package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.NoticeBean;
import im.norlerix.com.imlib.db.bean.ChatGroup;
import im.norlerix.com.imlib.db.bean.ChatSession;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.GroupDao;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.utils.ExpressionUtil;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.utils.TimeTool;

import java.util.List;

/**
 * Lists chat sessions. Each row's name, content and avatar depend on the pair (sessionType, type).
 * The list is held by reference, so changes made by the owner show up after a notify call.
 */
public class IMSessionAdapter extends RecyclerView.Adapter<IMSessionAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<ChatSession> mList;
    private UserInfoDao mUserInfoDao;
    private GroupDao mGroupDao;
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRecyclerViewItemLongClickListener mItemLongClickListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnRecyclerViewItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }


    public IMSessionAdapter(Context context, List<ChatSession> list) {
        this.mContext = context;
        this.mList = list;
        // The DAOs are created once per adapter and queried on every bind to resolve group names
        // and user sex.
        mUserInfoDao = new UserInfoDao(mContext);
        mGroupDao = new GroupDao(mContext);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_chat_session, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // session is final so the listeners created below capture this row's session. They are
        // re-created on every bind, so a recycled holder always reports its current row.
        final ChatSession session = mList.get(position);

        //加载图标
        setAvatar(session, holder.iv);

        // 根据不同的聊天类型显示名字，内容信息
        if (session.getSessionType() == 1 && session.getType() == 0) {
            // If the group is missing from the local table, the raw target id is shown as the
            // name.
            ChatGroup mChatGroup = mGroupDao.getGroup(session.getToId());
            holder.tv_name.setText(mChatGroup == null ? session.getToId() : mChatGroup.getGroupName());
            // The group preview is prefixed with the sender name, e.g. "sender:hi". Empty content
            // shows nothing rather than "sender:".
            holder.tv_content.setText(ExpressionUtil.prase(mContext, holder.tv_content, StringUtils.isEmpty(session.getContent()) ? "" : session.getFromName() + ":" + session.getContent()));
        } else if (session.getSessionType() == 1 &&
                session.getType() == 1) {
            holder.tv_content.setText(ExpressionUtil.prase(mContext, holder.tv_content, StringUtils.isEmpty(session.getContent()) ? "" : session.getContent()));
            holder.tv_name.setText(session.getFromName());
        } else if (session.getSessionType() == 2) {
            // Types other than 1 and 2 leave the name and content untouched, and type 2 sets no
            // content, so a recycled row keeps the earlier session's text there.
            switch (session.getType()) {
                case 1:
                    holder.tv_name.setText("群通知");
                    // When GsonToBean returns null, the preview is left empty.
                    NoticeBean mNoticeBean = GsonUtil.GsonToBean(session.getContent(), NoticeBean.class);
                    String title = session.getTag();
                    holder.tv_content.setText(mNoticeBean == null ? "" : mNoticeBean.getMsg());
                    break;
                case 2:
                    holder.tv_name.setText("通知公告");
                    break;
            }
        }

        //设置消息的数量
        if (session.getCount() == 0) {
            holder.tv_newmsg.setVisibility(View.GONE);
            holder.tv_newmsg.setText("");
        } else {
            holder.tv_newmsg.setVisibility(View.VISIBLE);
            holder.tv_newmsg.setText(session.getCount() + "");
        }

        // 设置时间显示格式
        try {
            holder.tv_time.setText(TimeTool.getChatTimeStr(session.getTime()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        // 监听事件
        holder.mRelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(view, session);

            }
        });
        holder.mRelLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mItemLongClickListener != null)
                    mItemLongClickListener.onItemLongClick(view, session);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

    }

    /**
     * 加载用户头像
     *
     * @param data
     * @param iv
     */
    private void setAvatar(ChatSession data, ImageView iv) {
        switch (data.getSessionType()) {
            case 1://单聊组聊会话
                switch (data.getType()) {
                    case 0://群好友列表
                        HttpLoadImg.loadCircleImg(mContext, R.mipmap.ic_group, iv);
                        break;
                    case 1://单聊好友列表

                        User mUserInfo = mUserInfoDao
                                .getUserInfo(data.getFromId());

                        if (mUserInfo != null) {
                            // The sender photo is used only when the sender is also in the local
                            // user table. Otherwise the male default is shown even if a photo URL
                            // exists.
                            if (!StringUtils.isEmpty(data
                                    .getFromPhoto())) {

                                HttpLoadImg.loadCircleImg(mContext, data.getFromPhoto(), iv);
                            } else {
                                // Sex "1" selects the female head. Any other value, including
                                // null, selects the male head.
                                if ("1".equals(mUserInfo.getSex()))
                                    HttpLoadImg.loadCircleImg(mContext, R.mipmap.ic_head_woman, iv);
                                else
                                    HttpLoadImg.loadCircleImg(mContext, R.mipmap.ic_head_man, iv);
                            }
                        } else {
                            HttpLoadImg.loadCircleImg(mContext, R.mipmap.ic_head_man, iv);
                        }
                        break;
                }
                break;
            case 2:
                switch (data.getType()) {
                    case 1:
                        HttpLoadImg.loadCircleImg(mContext, R.mipmap.ic_group_notice, iv);
                        break;

                    default:
                        HttpLoadImg.loadCircleImg(mContext, R.mipmap.logo, iv);
                        break;
                }
                break;
            default:
                HttpLoadImg.loadCircleImg(mContext, R.mipmap.ic_head_man, iv);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv_newmsg;
        TextView tv_time;
        TextView tv_name, tv_content;
        RelativeLayout mRelLayout;


        ViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.img_avatar_view);
            tv_newmsg = view.findViewById(R.id.tv_newmsg);
            tv_time = view.findViewById(R.id.tv_commit_time);
            tv_name = view.findViewById(R.id.user_name);
            tv_content = view.findViewById(R.id.content);
            mRelLayout = view.findViewById(R.id.rel_layout);
        }
    }
}
