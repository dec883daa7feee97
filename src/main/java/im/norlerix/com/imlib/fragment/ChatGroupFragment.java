/*
 * Shows the user's chat groups in a pull-to-refresh list. It loads them from GroupDao first and
 * asks the server only when the database returns null. Server replies, XMPP group replies arriving
 * over EventBus as GroupIQ, and headline broadcasts all rewrite the shared rooms list. After each
 * rewrite, a message to mHandler stops the refresh animation and redraws the adapter.
 * Long-pressing a group the user administers offers to dissolve it over XMPP, and
 * dissolvingGroupId carries that id until the "admindeletegroup" reply removes it locally.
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
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.act.GroupChatAct;
import im.norlerix.com.imlib.act.GroupCreateAct;
import im.norlerix.com.imlib.adapter.GroupAdapter;
import im.norlerix.com.imlib.base.IMBaseFragment;
import im.norlerix.com.imlib.bean.NoticeBody;
import im.norlerix.com.imlib.bean.Resp.RespChatGroup;
import im.norlerix.com.imlib.bean.eventbus.UpdateGroup;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.db.bean.ChatGroup;
import im.norlerix.com.imlib.db.dao.GroupDao;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.iq.GroupIQ;
import im.norlerix.com.imlib.model.UserModel;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.ListSortUtil;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import im.norlerix.com.imlib.utils.xmpp.XmppGroupUtil;
import im.norlerix.com.imlib.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.xutils.common.util.LogUtil;

/**
 * <pre>
 *     @desc   : 群聊界面
 * </pre>
 */
public class ChatGroupFragment extends IMBaseFragment implements OnRefreshListener {

    private View         mBaseView;
    private GroupDao     mGroupDao;
    private String       userId;

    /**
     * Handed to GroupAdapter in initAdapter and only ever changed in place with clear, add and
     * addAll.
     */
    private List<ChatGroup>       rooms = new ArrayList<>();
    private Context               mContext;
    /**
     * Taken once in init; the dissolve request uses this same connection for the whole life of the
     * view.
     */
    private AbstractXMPPConnection connection;
    private GroupAdapter           myAdapter;
    private HeadLineReceiver mHeadLineReceiver;

    private SmartRefreshLayout mRefreshLayout;
    private EmptyLayout        mEmptyLayout;
    TextView     mBtnMenu;
    RecyclerView mLvMygroup;

    /**
     * Group replies are taken on the main thread, where rooms (the adapter's list) may change;
     * list changes reach the views through this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 (data loaded), -1 (server failure) and 1 (dissolve sent) share one action;
            // any other code is ignored.
            switch (msg.what) {
                case 0:
                case -1:
                case 1:
                    setLoadComplete(mRefreshLayout);
                    myAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_my_group, null);

        // Order matters: the views must exist before listeners and the adapter are set, and
        // mGroupDao and the adapter must exist before initData reads the database and posts a
        // redraw.
        findView();
        init();
        initView();
        initReciver();
        initAdapter();
        initData();
        return mBaseView;
    }

    private void findView() {
        mBtnMenu = $(mBaseView, R.id.btn_menu);
        mLvMygroup = $(mBaseView, R.id.recyclerView);
        mRefreshLayout = $(mBaseView, R.id.refreshLayout);
        mEmptyLayout = $(mBaseView, R.id.em_layout);
    }

    private void init() {
        userId = IMTools.getUserId();
        mGroupDao = new GroupDao(mContext);
        connection = XmppConnectionManager.getInstance().getConnetion();
    }

    private void initView() {
        initSmartRefreshLayout(mContext, mRefreshLayout, false, null);
        mRefreshLayout.setOnRefreshListener(this);
        mBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupCreateAct.startActivity(mContext);
            }
        });
    }

    private void initReciver() {
        mHeadLineReceiver = new HeadLineReceiver();
        // Only broadcasts with this exact action reach HeadLineReceiver.
        IntentFilter intentFilter = new IntentFilter("com.android.headline");
        IMTools.registerAppReceiver(mContext, mHeadLineReceiver, intentFilter);
    }

    /*************************************** GroupAdapter *************************************/

    private void initAdapter() {
        myAdapter = new GroupAdapter(mContext, rooms);
        mLvMygroup.setLayoutManager(new LinearLayoutManager(mContext));
        mLvMygroup.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                ChatGroup room = (ChatGroup) data;
                GroupChatAct.startActivity(mContext, room.getGroupId());
            }
        });
        myAdapter.setOnItemLongClickListener(new OnRecyclerViewItemLongClickListener() {
            @Override public void onItemLongClick(View view, Object data) {
                ChatGroup room = (ChatGroup) data;
                // Only the group's admin gets the dissolve dialog; a long-press by any other
                // member does nothing.
                if (room.getGroupAdmin().equals(userId)) {
                    alertDelDialog(room.getGroupId());
                }
            }
        });
    }

    private void initData() {
        // Only null sends the request to the server; an empty list from the database is shown as
        // an empty screen.
        List<ChatGroup> group = mGroupDao.getGroup();
        if (group != null) {
            rooms.clear();
            rooms.addAll(group);
            mHandler.sendEmptyMessage(0);
        } else {
            getGroupFormServer();
        }
    }

    /**
     * Holds the id of the last dissolve request until its reply arrives; a later request
     * overwrites it.
     */
    private String dissolvingGroupId;

    private void alertDelDialog(final String groupId) {
        new AlertDialog.Builder(mContext)
                .setItems(new String[]{"解散群组"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the single dialog item, dissolve group.
                        switch (which) {
                            case 0:
                                try {
                                    dissolvingGroupId = groupId;
                                    // The local row is not deleted here; that happens when the
                                    // "admindeletegroup" reply reaches onEventMainThread.
                                    XmppGroupUtil.delGroup(mContext, connection, groupId);
                                    // Redraws straight away, so the group stays visible until the
                                    // reply arrives and the list is reloaded.
                                    mHandler.sendEmptyMessage(1);
                                } catch (SmackException.NotConnectedException e) {
                                    ToastUtils.showShort("网络未连接，请稍后重试");
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * Delivered on the main thread, so rooms is changed on the same thread the adapter reads it
     * from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupIQ iq) {
        LogUtil.d("onEventMainThread收到了消息：" + iq.getResult());
        // Boolean.parseBoolean treats anything but a case-insensitive "true", including null, as
        // failure, so the reply's message is toasted.
        if (Boolean.parseBoolean(iq.getState())) {
            String result = iq.getResult();
            Gson gson  = new Gson();
            switch (iq.getRequest()) {
                case "group":
                    // Gson returns null for an empty result, and then rooms and the database are
                    // left unchanged, though the redraw message is still sent.
                    List<ChatGroup> chatGroups = gson.fromJson(iq.getResult(), new TypeToken<List<ChatGroup>>() {
                    }.getType());
                    if (chatGroups != null) {
                        // The stored groups are replaced wholesale; the list is then sorted by
                        // group name before being copied into rooms.
                        mGroupDao.delAllGroup();
                        mGroupDao.saveGroup(chatGroups);
                        ListSortUtil.sortByGroupName(chatGroups);
                        rooms.clear();
                        rooms.addAll(chatGroups);
                    }
                    mHandler.sendEmptyMessage(0);
                    break;
                case "creategroup":
                    ChatGroup group = GsonUtil.GsonToBean(iq.getResult(), ChatGroup.class);
                    // A new group is appended at the end without re-sorting by name.
                    rooms.add(group);
                    mGroupDao.saveGroup(group);
                    mHandler.sendEmptyMessage(0);
                    break;
                case "admindeletegroup":
                    // Drops the dissolved group locally, then reloads from the local database.
                    if (dissolvingGroupId != null) mGroupDao.delGroup(dissolvingGroupId);
                    // Reloads from the database, which falls back to the server if getGroup
                    // returns null.
                    initData();
                    break;
            }
        } else {
            ToastUtils.showShort(iq.getMsg());
        }
    }

    @Subscribe public void onEventMainThread(UpdateGroup updateGroup) {
        if (updateGroup.getUpdateData() == UpdateGroup.update_del) {
            onRefresh(mRefreshLayout);
        }
    }

    private void getGroupFormServer() {
        UserModel.getChatGroup(new ReqBaseUser(IMTools.getUserId()), new ModelListener<RespChatGroup>() {
            @Override public void onSuccess(RespChatGroup respChatGroup) {
                // rooms is cleared even when results is null, so the screen empties while the
                // database keeps its old rows.
                rooms.clear();
                if (respChatGroup.getResults() != null) {
                    mGroupDao.delAllGroup();
                    mGroupDao.saveGroup(respChatGroup.getResults());
                    ListSortUtil.sortByGroupName(respChatGroup.getResults());
                    rooms.addAll(respChatGroup.getResults());
                }
                mHandler.sendEmptyMessage(0);
                // The empty view is updated only here, from the new size of rooms; for example,
                // zero results show the empty layout.
                setEmptyLayout(mEmptyLayout, rooms.size());
            }

            @Override public void onFail(String msg) {
                // On failure, rooms keeps its contents and code -1 only stops the refresh
                // animation.
                mHandler.sendEmptyMessage(-1);
            }

            @Override public void onBackLogin() {

            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getGroupFormServer();
    }

    /*************************************** HeadLineReceiver *************************************/

    class HeadLineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object extra;
            try {
                // Deserializing the extra can throw a RuntimeException; the broadcast is then
                // logged and ignored.
                extra = intent.getSerializableExtra("session");
            } catch (RuntimeException e) {
                LogUtil.e("HeadLineReceiver: unreadable session extra", e);
                return;
            }
            // instanceof is false for null as well, so a missing extra or one of another type is
            // skipped.
            if (!(extra instanceof NoticeBody)) {
                return;
            }
            NoticeBody noticeBody = (NoticeBody) extra;
            // Notice type 1 reloads the groups from the server; other types are ignored.
            if (noticeBody.getNoticeType() == 1) {
                onRefresh(mRefreshLayout);
            }
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(mHeadLineReceiver);
    }

    @Override protected void lazyLoad() {

    }
}
