/*
 * Lists a group's members from the GroupDetailData passed in the intent, resolving each member id
 * to a locally stored User, sorting by name and filtering by the search box. userLists holds the
 * sorted full list and searchLists the filtered subset the adapter shows; setMembersList rebuilds
 * both, while filterUsers rebuilds only searchLists. Pull-to-refresh sends a group-detail request
 * over the XMPP connection. The reply reaches the EventBus subscriber as a GroupIQ, replaces the
 * group data and rebuilds the list through a Handler. The group admin can long-press another
 * member to remove them, and a successful removal starts another refresh.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.BaseRecylerContactAda;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.bean.GroupDetailData;
import im.norlerix.com.imlib.bean.PerIdBean;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.iq.GroupIQ;
import im.norlerix.com.imlib.utils.AlertDialogUtil;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.ListSortUtil;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import im.norlerix.com.imlib.utils.xmpp.XmppGroupUtil;
import im.norlerix.com.imlib.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.xutils.common.util.LogUtil;

public class GroupUsersAct extends IMBaseActivity implements OnRefreshListener, OnRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener {
    private Context mContext;
    SearchEditText mTxtFilterEdit;
    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;

    BaseRecylerContactAda mGroupUserAdapter;

    UserInfoDao mUserInfoDao;
    User myInfo;

    private GroupDetailData mGroupDetailData;

    private String userId, groupId;
    /**
     * Full member list in sorted order; it is not shown directly but is the source for every
     * filter.
     */
    private List<User> userLists = new ArrayList<>();
    /**
     * The list the adapter is bound to; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing its contents.
     */
    private List<User> searchLists = new ArrayList<>();
    private AbstractXMPPConnection mConnection;

    private boolean isAdmin = false;


    /**
     * The group data travels as a Serializable extra under "groupdetail" and is read back in init.
     */
    public static void startActivity(Context context, GroupDetailData groupDetailData) {
        Intent intent = new Intent(context, GroupUsersAct.class);
        intent.putExtra("groupdetail", groupDetailData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_users_sdk);
        mContext = this;
        // Order matters: views must exist before initTitleBar binds the adapter, and the adapter
        // must exist before initData calls setMembersList, which notifies it.
        findView();
        init();
        initTitleBar();
        initListener();
        initData();
    }

    private void findView() {
        mTxtFilterEdit = (SearchEditText) $(R.id.txt_filter_edit);
        mRecyclerView = (RecyclerView) $(R.id.recyclerView);
        mRefreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);
    }

    private void init() {

        userId = IMTools.getUserId();
        mUserInfoDao = new UserInfoDao(getApplication());
        mGroupDetailData = (GroupDetailData) getIntent().getSerializableExtra("groupdetail");
        mConnection = XmppConnectionManager.getInstance().getConnetion();
        myInfo = mUserInfoDao.getUserInfo(userId);
    }

    private void initData() {
        // Without group data the list stays empty and groupId stays null.
        if (null == mGroupDetailData)
            return;

        // Only the user whose id equals the group's admin id may remove members in
        // onItemLongClick.
        if (StringUtils.equals(userId, mGroupDetailData.getGroupAdmin()))
            isAdmin = true;
        else isAdmin = false;

        groupId = mGroupDetailData.getGroupId();
        setMembersList();
    }


    private void initTitleBar() {
        initToolbar("群成员");

        initSmartRefreshLayout(mContext, mRefreshLayout, false, null);

        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mGroupUserAdapter = new BaseRecylerContactAda(mContext, R.layout.item_base_contact_sdk, searchLists);
        mGroupUserAdapter.setRecyclerViewItemClickListener(this);
        mGroupUserAdapter.setRecyclerViewItemLongClickListener(this);
        mRecyclerView.setAdapter(mGroupUserAdapter);
    }

    private void setMembersList() {
        userLists.clear();
        searchLists.clear();

        List<PerIdBean> userItems = mGroupDetailData.getUserItems();
        if (null == userItems)
            return;

        // Each member name is looked up in the local user table; members with no stored record are
        // left out of the list.
        for (int i = 0; i < userItems.size(); i++) {
            User user = mUserInfoDao.getUserInfo(userItems.get(i).getUserName());
            if (null != user) userLists.add(user);
        }
        ListSortUtil.sortByUserName(userLists);

        searchLists.addAll(userLists);
        mGroupUserAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        mTxtFilterEdit.addTextChangedListener(watcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private String toastMsg = "";
    /**
     * Bound to the main thread's looper, so initData and onRefresh run there when the event
     * callback posts to it. Every message code ends by stopping the refresh animation, including
     * -1, which does nothing else.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    break;

                case 0:
                    initData();
                    break;
                case 1:
                    onRefresh(mRefreshLayout);
                    break;
            }

            mRefreshLayout.finishRefresh();
        }
    };

    @Subscribe
    public void onEventMainThread(GroupIQ iq) {
        LogUtil.d("onEventMainThread收到了消息：" + iq.getResult());
        String state = iq.getState();
        if (Boolean.parseBoolean(state)) {
            String result = iq.getResult();
            toastMsg = iq.getMsg();

            Gson mGson = new Gson();
            String request = iq.getRequest();
            switch (request) {
                case "groupinformation":
                    mGroupDetailData = mGson.fromJson(result, GroupDetailData.class);
                    //更新界面
                    mHandler.sendEmptyMessage(0);
                    break;
                case "admindeleteuser":
                    // 踢人成功后重新获取群成员
                    onRefresh(mRefreshLayout);
                    break;
            }

        } else {
            mHandler.sendEmptyMessage(-1);
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            filterUsers(s.toString());
        }
    };

    /**
     * An empty keyword restores every member; otherwise a member is kept when its name contains
     * the keyword, compared case-sensitively, e.g. "an" keeps "Dan" but not "ANNA".
     */
    private void filterUsers(String keyword) {
        searchLists.clear();
        if (StringUtils.isEmpty(keyword)) {
            searchLists.addAll(userLists);
        } else {
            for (int i = 0; i < userLists.size(); i++) {
                if (userLists.get(i).getName().contains(keyword)) {
                    searchLists.add(userLists.get(i));
                }
            }
        }
        mGroupUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        try {
            XmppGroupUtil.getGroupDetail(mContext, mConnection, groupId);
            mHandler.sendEmptyMessage(0);
            mRefreshLayout.finishRefresh(5000);
        } catch (SmackException.NotConnectedException e) {
            mHandler.sendEmptyMessage(-1);
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, Object date) {
        // Opens the contact details of the tapped member.
        ContactDetailAct.startActivity(mContext, (User) date);
    }

    @Override
    public void onItemLongClick(View view, Object date) {
        final User user = (User) date;
        if (StringUtils.equals(user.getUserId(), userId))
            return;
        if (!isAdmin)
            return;

        AlertDialogUtil.alertWarnDialog(mContext, "操作提示", "是否要移除该成员？", "是的", true, new AlertDialogUtil.OnSweetDialogConfirmClick() {
            @Override
            public void onClick(SweetAlertDialog sweetDialog) {
                sweetDialog.dismiss();

                //踢人
                List<PerIdBean> perIdBean = new ArrayList<>();
                // The removal request carries the member as a one-element JSON array of PerIdBean;
                // the list is refreshed only when the "admindeleteuser" reply arrives.
                perIdBean.add(new PerIdBean(user.getUserId()));
                String userListJson = GsonUtil.GsonString(perIdBean);
                try {
                    XmppGroupUtil.kickUser(mContext, mConnection, groupId, userListJson);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "移除失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
