/*
 * Shows the locally stored group notices in a pull-to-refresh list, loads further pages from
 * NoticeDao on load-more, and appends notices that arrive by broadcast. The refresh, load-more,
 * delete and broadcast paths all share noticeList, the adapter and the paging cursor offset. Each
 * path sets offset to the list's new size after changing the list. Long-pressing an item offers to
 * delete that record, or all records, from both the list and the database. Group IQ results
 * delivered to the EventBus subscriber become a short toast through a Handler.
 */
package im.norlerix.com.imlib.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.NoticeAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.db.bean.NoticeMsg;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.ChatSessionDao;
import im.norlerix.com.imlib.db.dao.NoticeDao;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.iq.GroupIQ;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

public class GroupNoticeAct extends IMBaseActivity implements OnRefreshListener, OnLoadmoreListener, OnRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener {
    private Context mContext;

    RecyclerView mLvNotices;

    SmartRefreshLayout mRefreshLayout;

    UserInfoDao mUserInfoDao;
    User myInfo;
    NewMsgReciver newMsgReciver;
    private ChatSessionDao mSessionDao;
    private NoticeDao noticeDao;
    /**
     * Backing list for the adapter; getData replaces it with a new list from the DAO, so the new
     * reference must be handed to the adapter through updateData.
     */
    private List<NoticeMsg> noticeList = new ArrayList<>();//我的消息列表
    private NoticeAdapter mNoticeAdapter;
    private String userId;
    /**
     * Number of notices currently shown, passed to queryMessage as the skip count for the next
     * page; e.g. after a first page of 20 and one more page of 20 it is 40.
     */
    private int offset;
    LinearLayoutManager mLinearLayoutManager;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GroupNoticeAct.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_sdk);
        mContext = this;
        // init must run before initListView, because the automatic refresh started there reads
        // noticeDao.
        init();
        findView();
        initTitleBar();
        initListView();
    }

    private void init() {
        mUserInfoDao = new UserInfoDao(getApplication());
        noticeDao = new NoticeDao(getApplication());
        mSessionDao = new ChatSessionDao(getApplication());
        userId = IMTools.getUserId();
        myInfo = mUserInfoDao.getUserInfo(userId);

        newMsgReciver = new NewMsgReciver();
        // Notices broadcast with this action are appended by NewMsgReciver while the screen is
        // alive.
        IntentFilter newFilter = new IntentFilter("com.android.qq.newnotice");//接收通知更新列表的广播
        IMTools.registerAppReceiver(this, newMsgReciver, newFilter);
    }

    private void findView() {

        mLvNotices = (RecyclerView) $(R.id.recyclerView);

        mRefreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);

    }

    private void initListView() {
        initSmartRefreshLayout(mContext, mRefreshLayout, true, null);

        mNoticeAdapter = new NoticeAdapter(mContext, noticeList);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);

        mNoticeAdapter.setOnItemLongClickListener(this);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLvNotices.setLayoutManager(mLinearLayoutManager);
        mLvNotices.setAdapter(mNoticeAdapter);

        // Triggers onRefresh, which performs the first load through getData.
        mRefreshLayout.autoRefresh();
    }


    private void initTitleBar() {
        initToolbar("群助手");
    }

    /**
     * Reloads from the start: it queries the page at offset 0, records its size as the next
     * offset, flips its order and gives the new list to the adapter before ending the refresh
     * animation.
     */
    private void getData() {
        offset = 0;
        noticeList = noticeDao.queryMessage(offset);
        offset = noticeList.size();
        Collections.reverse(noticeList);
        mNoticeAdapter.updateData(noticeList);

        mRefreshLayout.finishRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(newMsgReciver);
    }


    @Override
    public void onItemLongClick(View view, Object date) {
        NoticeMsg msg = (NoticeMsg) date;
        if (null == msg)
            return;

        showDelDialog(msg);
    }

    private void showDelDialog(final NoticeMsg msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setItems(new String[]{"删除记录", "删除全部记录"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        // The record leaves the list and offset shrinks by one before its database
                        // row is deleted, so the next page query skips only the records still
                        // shown.
                        noticeList.remove(msg);
                        offset = noticeList.size();
                        mNoticeAdapter.notifyDataSetChanged();

                        noticeDao.deleteNoticeMsgById(msg.getMsgId());
                        break;
                    case 1:
                        // Removing the list from itself empties it, which brings offset back to 0,
                        // so a later load-more starts again from the first page.
                        noticeList.removeAll(noticeList);
                        offset = noticeList.size();
                        mNoticeAdapter.notifyDataSetChanged();

                        noticeDao.delAllNoticeMsg();
                        break;
                }
            }
        });

        builder.show();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {//下拉刷新时加载本地数据
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        List<NoticeMsg> moreList = noticeDao.queryMessage(offset);

        if (moreList.size() <= 0) {
            mRefreshLayout.finishLoadmore();
            ToastUtils.showShort("已全部加载");
            return;
        }

        // Each page is reversed and inserted at index 0, the same ordering getData uses, so
        // records already shown move down; e.g. with 20 shown and 15 returned, the new 15 take
        // positions 0-14 and offset becomes 35.
        Collections.reverse(moreList);
        noticeList.addAll(0, moreList);
        offset = noticeList.size();
        mNoticeAdapter.notifyDataSetChanged();

        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onItemClick(View view, Object date) {

    }

    private class NewMsgReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("msg");
            NoticeMsg msg = (NoticeMsg) bundle.getSerializable("msg");
            noticeList.add(msg);
            offset = noticeList.size();

            mNoticeAdapter.notifyDataSetChanged();
            mLinearLayoutManager.scrollToPosition(mNoticeAdapter.getItemCount() - 1);
        }
    }

    private String toastMsg = "操作失败";
    /**
     * Both message codes show whatever text is in toastMsg, so senders set toastMsg before
     * sending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    ToastUtils.showShort(toastMsg);
                    break;
                case 1:
                    ToastUtils.showShort(toastMsg);
                    break;
            }
        }
    };


    @Subscribe
    public void onEventMainThread(GroupIQ iq) {
        LogUtil.d("onEventMainThread收到了消息：" + iq.getResult());
        String state = iq.getState();
        if (Boolean.parseBoolean(state)) {
            String result = iq.getResult();
            String request = iq.getRequest();

            switch (request) {
                case "joingroup":
                    LogUtil.d(null == result ? "" : result);
                    break;
                case "groupadminvalidatenewuser":
                    break;
            }
            toastMsg = iq.getMsg();
            mHandler.sendEmptyMessage(1);
        } else {
            toastMsg = iq.getMsg();
            mHandler.sendEmptyMessage(-1);
        }
    }
}
