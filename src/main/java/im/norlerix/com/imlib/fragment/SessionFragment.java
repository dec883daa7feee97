/*
 * Shows the user's chat sessions from the local session table, with a search box that narrows the
 * list and swipe or long-press deletion. Two lists are kept: dataList holds every stored session
 * and sessionList is the filtered view the adapter displays, so each reload refills dataList first
 * and then rebuilds sessionList from the current search text. Reloads come from pull-to-refresh,
 * an EventBus refresh event, group notices on a broadcast, and deletions. onCreateView runs
 * findView, initView, initReciver, initAdapter and loaddata in that order because each step uses
 * views or DAOs set up by the one before. A handler also checks every ten seconds that the IM
 * service is running and restarts it if not.
 */
package im.norlerix.com.imlib.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.act.ChatAct;
import im.norlerix.com.imlib.act.GroupChatAct;
import im.norlerix.com.imlib.act.GroupNoticeAct;
import im.norlerix.com.imlib.act.IncomingCallAct;
import im.norlerix.com.imlib.adapter.IMSessionAdapter;
import im.norlerix.com.imlib.base.IMBaseFragment;
import im.norlerix.com.imlib.bean.ConnectState;
import im.norlerix.com.imlib.bean.HLContentBean;
import im.norlerix.com.imlib.bean.NoticeBody;
import im.norlerix.com.imlib.bean.VMBean;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.db.bean.ChatSession;
import im.norlerix.com.imlib.db.dao.ChatMsgDao;
import im.norlerix.com.imlib.db.dao.ChatSessionDao;
import im.norlerix.com.imlib.db.dao.GroupDao;
import im.norlerix.com.imlib.db.dao.NoticeDao;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.iq.ReceiptIQ;
import im.norlerix.com.imlib.receiver.KeepServiceReceiver;
import im.norlerix.com.imlib.service.IMService;
import im.norlerix.com.imlib.utils.AlertDialogUtil;
import im.norlerix.com.imlib.utils.AppManager;
import im.norlerix.com.imlib.utils.AppUtils;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.widget.SearchEditText;

import it.gmariotti.recyclerview.adapter.SlideInLeftAnimatorAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;

public class SessionFragment extends IMBaseFragment implements OnRefreshListener, OnRecyclerViewItemLongClickListener, OnRecyclerViewItemClickListener {
    SwipeMenuRecyclerView mLvSession;
    TextView mTvToast;
    SearchEditText mTxtFilterEdit;
    RelativeLayout mRelNetworkNotice;
    RelativeLayout mLayoutSearch;
    private Context mContext;
    private IMSessionAdapter mSessionListAdapter;
    /**
     * The list the adapter was built with; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<ChatSession> sessionList = new ArrayList<>();
    /**
     * Every session from the last database read; search filtering reads from this cache, not from
     * the database.
     */
    private List<ChatSession> dataList = new ArrayList<>();
    private HeadLineReceiver mHeadLineReceiver;
    private ChatSessionDao mySessionDao;
    private ChatMsgDao mMsgDao;
    private GroupDao mGroupDao;
    private UserInfoDao mUserInfoDao;
    private NoticeDao mNoticeDao;
    private String userId;
    private KeepServiceReceiver mKeepServiceReceiver;
    SmartRefreshLayout mRefreshLayout;
    /**
     * Created with the fragment, so the watchdog runnable runs on the thread that constructed it,
     * normally the main thread.
     */
    private Handler mHandler = new Handler();
    private TextView mTitle;
    private RelativeLayout relAppBar;
    private String title;
    private View mBaseView;

    /**
     * Each run posts itself again 10000 ms later, so once initView starts it, the check repeats
     * every ten seconds until onDestroyView removes the callback.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.i("IMService check");
            if (!AppUtils.isServiceRunning(mContext, IMService.IMServiceName)) {
                LogUtil.i("IMService 已关闭，正在重启");
                IMService.getInstance().startService(mContext);
            }
            mHandler.postDelayed(this, 10000);
        }
    };

    /**
     * The title goes into the arguments bundle so it survives fragment re-creation; onCreate reads
     * it back and findView shows the app bar only when it is non-empty.
     */
    public static SessionFragment getInstance(String title) {
        SessionFragment sf = new SessionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // Inflated with no parent, so it is not attached here; the returned view is handed back to
        // the fragment framework.
        mBaseView = inflater.inflate(R.layout.fragment_news, null);
        findView();
        initView();
        initReciver();
        initAdapter();
        loaddata();
        return mBaseView;
    }

    private void findView() {
        mTvToast = $(mBaseView, R.id.tv_toast);
        mRelNetworkNotice = $(mBaseView, R.id.rel_network_notice);
        mTxtFilterEdit = $(mBaseView, R.id.txt_filter_edit);
        mLvSession = $(mBaseView, R.id.recyclerView);
        mRefreshLayout = $(mBaseView, R.id.refreshLayout);
        relAppBar = $(mBaseView, R.id.rel_appbar);
        mTitle = $(mBaseView, R.id.title);
        mLayoutSearch = $(mBaseView, R.id.layout_search);
        // With no title the app bar keeps the visibility it has in the layout.
        if (!StringUtils.isEmpty(title)){
            relAppBar.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    /**
     * Reloads all sessions, then reapplies the search text already in the box. For example, with
     * "abc" typed, dataList gets every session and sessionList only those whose content or sender
     * name contains "abc". finishRefresh ends the pull-to-refresh animation even when the reload
     * came from an event or a deletion.
     */
    private void loaddata() {
        dataList.clear();
        dataList.addAll(mySessionDao.queryAllSession());
        sessionList.clear();
        String key = mTxtFilterEdit.getText() == null ? "" : mTxtFilterEdit.getText().toString();
        if (StringUtils.isEmpty(key)) {
            sessionList.addAll(dataList);
        } else {
            sessionList.addAll(filterSession(key));
        }
        // The adapter is notified only once initAdapter has created it.
        if (mSessionListAdapter != null) {
            mSessionListAdapter.notifyDataSetChanged();
        }
        mRefreshLayout.finishRefresh();
    }

    private void initAdapter() {
        mRefreshLayout.setOnRefreshListener(this);
        initSmartRefreshLayout(mContext, mRefreshLayout, false, null);
        mSessionListAdapter = new IMSessionAdapter(mContext, sessionList);
        // Each row gets one right-side swipe item, 160 pixels wide and as tall as the row, used
        // only for deletion.
        mLvSession.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(R.color.red);
                deleteItem.setWidth(160);
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setImage(R.mipmap.icon_delete);
                rightMenu.addMenuItem(deleteItem);
            }
        });
        mLvSession.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                AlertDialogUtil.alertWarnDialog(mContext, "操作提示", "确定删除聊天会话", "毫不犹豫", true, new AlertDialogUtil.OnSweetDialogConfirmClick() {
                    @Override
                    public void onClick(SweetAlertDialog mDialog) {
                        mDialog.dismiss();
                        // The position is read when the user confirms, not when the menu is
                        // tapped, and is used as an index into sessionList, the list the adapter
                        // shows.
                        int position = menuBridge.getAdapterPosition();
                        ChatSession s = sessionList.get(position);
                        delSession(s);
                    }
                });
            }
        });

        mSessionListAdapter.setOnRecyclerViewItemClickListener(this);
        mSessionListAdapter.setOnRecyclerViewItemLongClickListener(this);
        mLvSession.setLayoutManager(new LinearLayoutManager(mContext));
        // The RecyclerView holds the slide-in wrapper, while change notifications are still sent
        // to mSessionListAdapter itself.
        SlideInLeftAnimatorAdapter slideInLeftAnimatorAdapter = new SlideInLeftAnimatorAdapter(mSessionListAdapter, mLvSession);
        mLvSession.setAdapter(slideInLeftAnimatorAdapter);
    }


    // 已发送
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiptIQ(ReceiptIQ receiptIQ) {
        // Sets the message with this id to state 0 in the message table; the session list is not
        // reloaded here.
        String msgId = receiptIQ.getMsgId();
        mMsgDao.updateMsgState(msgId, 0);
    }

    /**
     * 更新连接状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateConnectState(ConnectState state) {
        // A connected state hides the banner; otherwise the banner shows the state's message, or a
        // default text when that message is empty.
        if (state.isStatus()) {
            mRelNetworkNotice.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(state.getMsg())) {
                mTvToast.setText("IM连接已断开");
            } else {
                mTvToast.setText(state.getMsg());
            }
            mRelNetworkNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新会话列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSession(UpdateDataEvent event) {
        // Only the refresh-session key triggers a reload; other UpdateDataEvent values are ignored
        // by this fragment.
        if (event.getUpdateData() == UpdateDataEvent.KEY_refresh_session) {
            loaddata();
        }
    }


    private void initView() {
        // The DAOs must exist before loaddata runs, which is why initView comes before loaddata in
        // onCreateView.
        userId = IMTools.getUserId();
        mySessionDao = new ChatSessionDao(mContext);
        mMsgDao = new ChatMsgDao(mContext);
        mGroupDao = new GroupDao(mContext);
        mNoticeDao = new NoticeDao(mContext);
        mUserInfoDao = new UserInfoDao(mContext);
        mTxtFilterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters from the cached dataList without touching the database; clearing the box
                // restores the full list.
                sessionList.clear();
                if (StringUtils.isEmpty(s.toString())) {
                    sessionList.addAll(dataList);
                } else {
                    sessionList.addAll(filterSession(s.toString()));
                }
                mSessionListAdapter.notifyDataSetChanged();
            }
        });
        // The first service check runs ten seconds after the view is created.
        mHandler.postDelayed(runnable, 10000);

    }


    /**
     * Case-sensitive substring match, on content first and then on sender name; the else-if adds a
     * session that matches both only once. Order follows dataList, and empty or null fields never
     * match.
     */
    private List<ChatSession> filterSession(String mKey) {
        List<ChatSession> list = new ArrayList<>();
        for (ChatSession session : dataList) {
            if (!StringUtils.isEmpty(session.getContent()) && session.getContent().contains(mKey)) {
                list.add(session);
            } else if (!StringUtils.isEmpty(session.getFromName()) && session.getFromName().contains(mKey)) {
                list.add(session);
            }

        }
        return list;
    }


    /**
     * Both receivers are registered on the activity context and unregistered in onDestroyView.
     */
    private void initReciver() {
        // 保活服务广播
        mKeepServiceReceiver = new KeepServiceReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_USER_PRESENT);//解锁广播
        // onResume sends this same action, so every resume delivers a broadcast to
        // KeepServiceReceiver.
        filter1.addAction("com.android.keepimservice");
        IMTools.registerAppReceiver(mContext, mKeepServiceReceiver, filter1);

        // 通知广播
        mHeadLineReceiver = new HeadLineReceiver();
        IntentFilter filter2 = new IntentFilter("com.android.headline");
        IMTools.registerAppReceiver(mContext, mHeadLineReceiver, filter2);

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("SessionFragment onResume");
        mContext.sendBroadcast(new Intent("com.android.keepimservice"));
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i("SessionFragment onStart");
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Unregisters both receivers and stops the watchdog; any exception during this is caught and
     * printed instead of thrown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mHeadLineReceiver != null) {
                mContext.unregisterReceiver(mHeadLineReceiver);

            }
            if (mKeepServiceReceiver != null) {
                mContext.unregisterReceiver(mKeepServiceReceiver);
            }
            mHandler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles notices of type 1 (group) and 5 (video); any other notice type does nothing.
     */
    class HeadLineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NoticeBody mNoticeBody = (NoticeBody) intent.getSerializableExtra("session");
            int noticeType = mNoticeBody.getNoticeType();
            // These default to empty strings, so a field that is never filled is passed on as
            // empty.
            String groupId = "", vId = "", avatar = "", name = "";
            switch (noticeType) {
                case 1:
                    //群聊
                    HLContentBean hlContentBean = GsonUtil.GsonToBean(mNoticeBody.getContent(), HLContentBean.class);
                    if (hlContentBean != null) {
                        groupId = hlContentBean.getGroupId();
                    }
                    switch (mNoticeBody.getTag()) {
                        case 1://群组已被管理员删除
                            ToastUtils.showShort("群组已被管理员删除");
                            mMsgDao.deleteMsgByGroupId(groupId);
                            // The session key is the group id followed by the user id, e.g. group
                            // "g1" and user "u9" give "g1u9".
                            mySessionDao.deleteMySesion(groupId + userId);
                            loaddata();
                            break;
                        // Tags 3 and 5 only reload the list; other tags not listed here are
                        // ignored.
                        case 3:
                            loaddata();
                            break;
                        case 5:
                            loaddata();
                            break;
                        // Unlike tag 1, this tag also deletes the local group record.
                        case 6://已被管理员移除群组
                            ToastUtils.showShort("您已被管理员移除群组");
                            mySessionDao.deleteMySesion(groupId + userId);
                            mMsgDao.deleteMsgByGroupId(groupId);
                            mGroupDao.delGroup(groupId);
                            loaddata();
                            break;
                    }
                    break;
                case 5://视频
                    vId = "";
                    // Type 1 takes name and avatar from the user table and the content as vId;
                    // type 2 takes the name from the group table; type 3 parses name and vId from
                    // JSON and leaves them empty if parsing fails.
                    switch (mNoticeBody.getType()) {
                        case 1: //用户
                            name = mUserInfoDao.getUserName(mNoticeBody.getFromId());
                            avatar = mUserInfoDao.getUserAvatar(mNoticeBody.getFromId());
                            vId = mNoticeBody.getContent();
                            break;
                        case 2: //群
                            name = mGroupDao.getGroupName(mNoticeBody.getFromId());
                            vId = mNoticeBody.getContent();
                            avatar = "";
                            break;
                        case 3: //非群非用户邀请的会议
                            VMBean vmBean = GsonUtil.GsonToBean(mNoticeBody.getContent(), VMBean.class);
                            if (vmBean != null) {
                                name = vmBean.getName();
                                vId = vmBean.getVid();
                            }
                            avatar = "";
                            break;
                    }

                    // Because && binds tighter than ||, this reads as (top activity non-empty and
                    // (IncomingCallAct in stack or top activity contains JitsiMeetAct)) or
                    // JitsiMeetAct in stack. When true only a toast is shown, so no incoming-call
                    // screen is opened while one of those activities is present.
                    if (!StringUtils.isEmpty(AppUtils.getTopActivity(mContext))
                            && (AppManager.isActivityInStack("IncomingCallAct")
                            || AppUtils.getTopActivity(mContext).contains("JitsiMeetAct"))
                            || AppManager.isActivityInStack("JitsiMeetAct")) {
                        ToastUtils.showShort("来自" + name+"的视频会议通知");
                    } else {
                        LogUtil.d("dovideo:收到来自" + name + "的视频会议通知");
                        IncomingCallAct.startActivity(mContext, name, avatar, mNoticeBody.getFromId(), mNoticeBody.getType(), vId);
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(View view, Object object) {
        // Session type 1 opens group chat by toId when type is 0, or private chat by fromId and
        // name when type is 1; session type 2 opens the notice screen.
        ChatSession session = (ChatSession) object;
        switch (session.getSessionType()) {
            case 1:  //聊天
                switch (session.getType()) {
                    case 0:        //0-群组
                        GroupChatAct.startActivity(mContext, session.getToId());
                        break;
                    case 1:
                        ChatAct.startActivity(mContext, session.getFromId(), session.getFromName());
                        break;
                }
                break;
            case 2://公告
                GroupNoticeAct.startActivity(mContext);
                break;
        }
        // The unread count is reset and saved for any clicked session, including types that open
        // nothing.
        session.setCount(0);
        mySessionDao.updateSessionNoReadCount(session);
        mSessionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View view, Object object) {
        final ChatSession mySession = (ChatSession) object;
        // A one-item dialog; choosing its only entry deletes the session with no further
        // confirmation.
        new AlertDialog.Builder(mContext).setItems(new String[]{"删除会话"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                delSession(mySession);

            }
        }).create().show();

    }

    /**
     * Removes the session row, then its messages: group messages by toId, private messages between
     * fromId and toId with flag 1, or all type-1 notices for a notice session. It then sends the
     * newmsg broadcast and reloads the list.
     */
    private void delSession(ChatSession mySession) {
        mySessionDao.deleteMySesion(mySession);
        switch (mySession.getSessionType()) {
            case 1:
                switch (mySession.getType()) {
                    case 0:         //群组
                        mMsgDao.deleteMsgByGroupId(mySession.getToId());
                        break;
                    case 1:
                        mMsgDao.deleteAllMessage(mySession.getFromId(), mySession.getToId(), 1);
                        break;
                }
                break;
            case 2:
                mNoticeDao.delAllNoticeMsgByType(1);
                break;
        }
        mContext.sendBroadcast(new Intent("com.android.qq.newmsg"));
        loaddata();
    }



    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loaddata();
    }

    /**
     * The argument goes straight to setVisibility, so it expects a View visibility constant;
     * before the view exists the call does nothing.
     */
    public void setSearchLayout(int gone) {
        if (mLayoutSearch!=null){
            mLayoutSearch.setVisibility(gone);
        }
    }
}
