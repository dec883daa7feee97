/*
 * Binds stored notice messages to rows that show a time, a message text parsed from the entry's
 * JSON content, and a fixed group-notice icon. Entries with tag 4 also show the applicant's name
 * and an approve button while their dispose state is 0, or a processed label for any other state.
 * Tapping approve first tells the item click listener, then sends an approval over the XMPP
 * connection. On success the entry is marked handled in memory and in the notice store, and the
 * list is redrawn. Long presses on a row go to the long-click listener with that row's message.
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

import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.NoticeBean;
import im.norlerix.com.imlib.bean.PerIdBean;
import im.norlerix.com.imlib.db.bean.NoticeMsg;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.NoticeDao;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.utils.TimeTool;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import im.norlerix.com.imlib.utils.xmpp.XmppGroupUtil;

import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> implements View.OnLongClickListener {
    /**
     * Rows are read from this list by position. A null list shows as empty, and updateData
     * replaces it as a whole.
     */
    private List<NoticeMsg> lists;
    private Context mContext;
    /**
     * Fetched once in the constructor and used for every approval this adapter sends.
     */
    private AbstractXMPPConnection mConnection;
    private NoticeDao mNoticeDao;
    private UserInfoDao mUserInfoDao;

    public NoticeAdapter(Context context, List<NoticeMsg> lists) {
        mContext = context;
        this.lists = lists;
        mConnection = XmppConnectionManager.getInstance().getConnetion();
        mUserInfoDao = new UserInfoDao(context);
        mNoticeDao = new NoticeDao(context);
    }


    /**
     * 为RecyclerView的Item设置点击事件
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Gets long presses through onLongClick, which onCreateViewHolder registers on each row's
     * rel_notice layout.
     */
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    /**
     * 事件监听
     */
    @Override
    public boolean onLongClick(View v) {
        // Always returns true, so the long press is consumed even when no listener is set or the
        // view is a different one.
        if (mOnItemLongClickListener != null) {
            if (R.id.rel_notice == v.getId()) {
                mOnItemLongClickListener.onItemLongClick(v, (NoticeMsg) v.getTag());
            }
        }
        return true;
    }

    public void updateData(List<NoticeMsg> list){
        lists=list;
        notifyDataSetChanged();
    }
    @Override
    public NoticeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_notice_sdk, parent, false);
        ViewHolder vh = new ViewHolder(view);
        vh.mTvTime = (TextView) view.findViewById(R.id.tv_notice_time);
        vh.mTvContent = (TextView) view.findViewById(R.id.tv_notice_content);
        vh.mRelNotice = (RelativeLayout) view.findViewById(R.id.rel_notice);
        vh.mImg1 = (ImageView) view.findViewById(R.id.img1);
        vh.mTvPass = (TextView) view.findViewById(R.id.tv_pass);
        // Keeps the button text as it was inflated. A holder may show the processed label for one
        // entry and later be reused for a pending entry, which needs the original text back.
        vh.mPassText = vh.mTvPass.getText();
        vh.mTvFromPerson = (TextView) view.findViewById(R.id.tv_from_person);
        vh.mRelNotice.setOnLongClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(NoticeAdapter.ViewHolder viewHolder, int position) {
        final NoticeMsg bean = lists.get(position);
        // Each of these views carries the message, so the shared long-click handler can get it
        // back from the view's tag.
        viewHolder.itemView.setTag(bean);
        viewHolder.mTvPass.setTag(bean);
        viewHolder.mRelNotice.setTag(bean);
        final String groupId = bean.getToId();
        // If TimeTool throws NumberFormatException, the time text keeps its previous value and
        // only the stack trace is printed.
        try {
            String date = TimeTool.getTimeMillisToDate(bean.getTime());
            viewHolder.mTvTime.setText(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String content = bean.getContent();
        if (!StringUtils.isEmpty(content)) {
            // The content is JSON. The parsed bean supplies the text that is shown and, for
            // requests, the applicant's user id.
            final NoticeBean model = GsonUtil.GsonToBean(content, NoticeBean.class);
            if (model != null) {
                if (bean.getTag() == 4) {
                    // State 0 shows the approve button. authUser sets state 1, after which a
                    // redraw shows the processed label.
                    if (bean.getDisposeState() == 0) {
                        viewHolder.mTvPass.setVisibility(View.VISIBLE);
                        viewHolder.mTvPass.setText(viewHolder.mPassText);
                        viewHolder.mTvFromPerson.setVisibility(View.VISIBLE);
                        User userInfo = mUserInfoDao.getUserInfo(model.getUserId());
                        // The applicant's name comes from the local user store. An unknown user
                        // leaves the line blank.
                        viewHolder.mTvFromPerson.setText(userInfo == null ? "" : "申请人:" + userInfo.getName());
                        viewHolder.mTvPass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onItemClick(v, bean);
                                }
                                final String userId = model.getUserId();
                                // Passes "1" as the pass flag, with the applicant's id and the
                                // message's target id as the group id.
                                authUser("1", userId, groupId, bean);
                            }
                        });
                    } else {
                        viewHolder.mTvPass.setVisibility(View.VISIBLE);
                        viewHolder.mTvPass.setText("已处理");
                        // Removes any approve listener left from an earlier bind, because holders
                        // are reused across positions.
                        viewHolder.mTvPass.setOnClickListener(null);
                        viewHolder.mTvFromPerson.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.mTvPass.setVisibility(View.GONE);
                    viewHolder.mTvFromPerson.setVisibility(View.INVISIBLE);
                }
                viewHolder.mTvContent.setText(model.getMsg());
            }
        } else {
            viewHolder.mTvFromPerson.setVisibility(View.INVISIBLE);
            viewHolder.mTvPass.setVisibility(View.GONE);
        }

        HttpLoadImg.loadCircleImg(mContext, R.mipmap.ic_group_notice, viewHolder.mImg1);
    }

    /**
     * Builds a PerIdBean for the user with the given pass flag, serialises it to JSON and sends it
     * to the group through XmppGroupUtil. Only if that call returns without NotConnectedException
     * is the message set to 1, saved through the notice store and the list redrawn. On that
     * exception the state goes back to 0, nothing is saved, and the entry stays pending.
     */
    private void authUser(String isPass, final String userId, final String groupId, final NoticeMsg msg) {
        final PerIdBean perIdBean = new PerIdBean(userId);
        perIdBean.setIsPass(isPass);
        final String body = GsonUtil.GsonString(perIdBean);
        try {
            XmppGroupUtil.authNewUser(mContext, mConnection, groupId, body);
            msg.setDisposeState(1);
            mNoticeDao.updateDisposeState(msg);
            notifyDataSetChanged();
        } catch (SmackException.NotConnectedException e) {
            msg.setDisposeState(0);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return null == lists ? 0 : lists.size();
    }


    /**
     * The view fields are filled in onCreateViewHolder, not in this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg1;
        TextView mTvTime;
        TextView mTvContent;
        TextView mTvPass;
        RelativeLayout mRelNotice;
        TextView mTvFromPerson;
        CharSequence mPassText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
