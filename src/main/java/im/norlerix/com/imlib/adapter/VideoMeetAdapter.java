/*
 * Lists video meetings as cards showing the name, the creator with organization, the creation
 * time, and an icon shown only for meetings that need a password. Rows come from VMBean items. The
 * creator's organization name comes from UserInfoDao, looked up by creator id each time a row is
 * bound. A tap on a card passes its VMBean to the callback set through setOnItemClickListener.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.VMBean;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.utils.TimeTool;

import java.util.List;

public class VideoMeetAdapter extends RecyclerView.Adapter<VideoMeetAdapter.ViewHolder> {

    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRecyclerViewItemLongClickListener mItemLongClickListener;

    private Context mContext;
    private List<VMBean> mList = null;
    private LayoutInflater mLayoutInflater;
    /**
     * Built once from the adapter's context and queried on every bind.
     */
    private UserInfoDao mUserInfoDao;

    public VideoMeetAdapter(Context context, List<VMBean> lists) {
        this.mList = lists;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mUserInfoDao = new UserInfoDao(context);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public VideoMeetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_video_meet, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoMeetAdapter.ViewHolder holder, int position) {
        final VMBean bean = mList.get(position);
        holder.mTvName.setText(bean.getName());
        // The organization is added in parentheses only when the lookup is non-empty. Creator "A"
        // with org "B" shows 创建人：A(B); with no org it shows just 创建人：A. getOrgNameByUserId is
        // called once for the check and again for the text.
        holder.mTvCreator.setText("创建人：" + bean.getCreator() + (StringUtils.isEmpty(mUserInfoDao.getOrgNameByUserId(bean.getCreatorId())) ? "" : ("(" + mUserInfoDao.getOrgNameByUserId(bean.getCreatorId())) + ")"));
        holder.mTvCreateTime.setText("创建时间：" + TimeTool.getDateToString(bean.getCreateTime()));
        // A fresh listener per bind captures this row's bean, so recycled cards report their
        // current meeting.
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    mItemClickListener.onItemClick(v, bean);
                }
            }
        });
        // Both branches set visibility because holders are recycled. A card that showed the icon
        // must hide it again for a meeting without a password.
        if (bean.isNeedPwd()) {
            holder.mImgNeedPwd.setVisibility(View.VISIBLE);
        } else {
            holder.mImgNeedPwd.setVisibility(View.GONE);
        }
    }


    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView mLayout;
        TextView mTvName, mTvCreator, mTvCreateTime;
        ImageView mImgNeedPwd;


        public ViewHolder(View itemView) {
            super(itemView);
            mLayout = (CardView) itemView.findViewById(R.id.card_layout);
            mTvName = (TextView) itemView.findViewById(R.id.tv_meet_name);
            mTvCreator = (TextView) itemView.findViewById(R.id.tv_creator);
            mTvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            mImgNeedPwd = (ImageView) itemView.findViewById(R.id.img_needpwd);
        }
    }
}
