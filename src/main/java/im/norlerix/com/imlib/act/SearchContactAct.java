/*
 * Searches local users and server-side chat groups as the user types, showing both kinds in one
 * list. Each text change clears searchList, fills it with users from UserInfoDao that match the
 * key and orgId, and sends a fuzzy group query over the XMPP connection. The group answer comes
 * back later as a GroupIQ event and is appended to the list, while mHandler carries the list
 * redraws and toasts from these callbacks. Tapping a user opens its detail page; tapping a group
 * opens the chat if the current user is its admin, and otherwise offers to send a join request,
 * whose answer also arrives as a GroupIQ.
 */
package im.norlerix.com.imlib.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.ContactSearchAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.db.bean.ChatGroup;
import im.norlerix.com.imlib.db.bean.ContactWay;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.iq.GroupIQ;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import im.norlerix.com.imlib.utils.xmpp.XmppGroupUtil;
import im.norlerix.com.imlib.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.xutils.common.util.LogUtil;

public class SearchContactAct extends IMBaseActivity implements OnRefreshListener {
    TextView mTitle;
    SearchEditText mTxtFilterEdit;
    RecyclerView mLvSearch;
    SmartRefreshLayout mRefreshLayout;

    private ContactSearchAdapter mContactSearchAdapter;

    /**
     * Mixed User and ChatGroup items shown by the adapter, with the users first and the groups
     * last.
     */
    private List<Object> searchList = new ArrayList<>();
    //用户数据库操作
    UserInfoDao mUserInfoDao;
    private User mUserInfo;
    /**
     * Loaded in initData and read only by filter.
     */
    private List<User> allUserList;
    private String orgId;

    AbstractXMPPConnection mConnection;

    /**
     * Groups from the latest fuzzy query, kept so they can be taken out of searchList when a newer
     * answer arrives.
     */
    private List<ChatGroup> rooms = new ArrayList<>();

    public static void startActivity(Context context) {
        // Delegates with an empty org id string.
        startActivity(context, "");
    }

    /**
     *
     * @param context
     * @param orgId 机构id
     */
    public static void startActivity(Context context, String orgId) {
        Intent intent = new Intent(context, SearchContactAct.class);
        intent.putExtra("orgId", orgId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_contact);
        findView();
        // initView must run before the text is set because the watcher it adds uses the adapter.
        // initData must also come before setText, since the watcher queries mUserInfoDao and the
        // group query uses mConnection.
        initView();
        initData();
        // IMContext.openSearchActivity passes a preset keyword; setting it runs the search.
        mTxtFilterEdit.setText(getIntent().getStringExtra("keyWord"));
    }

    private void findView() {
        mTitle =(TextView) $(R.id.title);
        mTxtFilterEdit = (SearchEditText)$(R.id.txt_filter_edit);
        mLvSearch = (RecyclerView)$(R.id.recyclerView);
        mRefreshLayout = (SmartRefreshLayout)$(R.id.refreshLayout);
    }

    private void initData() {
        mUserInfoDao = new UserInfoDao(mContext);
        // mUserInfo can be null, and joining then falls back to IMTools.getName().
        mUserInfo = mUserInfoDao.getUserInfo(IMTools.getUserId());
        allUserList = mUserInfoDao.findAllUser();
        mConnection = XmppConnectionManager.getInstance().getConnetion();
    }


    private void initView() {
        initToolbar("搜索");

        orgId = getIntent().getStringExtra("orgId");
        mRefreshLayout.setOnRefreshListener(this);
        mTxtFilterEdit.addTextChangedListener(new MyTextWatcher());
        mContactSearchAdapter = new ContactSearchAdapter(mContext, searchList);
        mLvSearch.setLayoutManager(new LinearLayoutManager(mContext));
        mLvSearch.setAdapter(mContactSearchAdapter);
        mContactSearchAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                if (object instanceof User) {
                    ContactDetailAct.startActivity(mContext, (User) object);
                } else if (object instanceof ChatGroup) {
                    ChatGroup chatGroup = (ChatGroup) object;
                    // Only the group admin, compared by user id, goes straight into the chat;
                    // anyone else gets the join dialog.
                    if (StringUtils.equals(IMTools.getUserId(), chatGroup.getGroupAdmin())) {
                        GroupChatAct.startActivity(mContext, chatGroup.getGroupId());
                    } else {
                        alertDelDialog(chatGroup.getGroupId());
                    }
                }
            }
        });
    }

    /**
     * Created on the main thread, so the list refresh and toasts run there. Codes handled: 0
     * redraws the list, 2 reports that a join request was sent, -1 reports that joining failed,
     * and -2 reports that the group query failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    ToastUtils.showShort("申请已发出");
                    break;
                case 0:
                    if (mContactSearchAdapter != null) {
                        mContactSearchAdapter.notifyDataSetChanged();
                    }
                    break;
                case -1:
                    ToastUtils.showShort("申请加入失败");
                    break;
                case -2:
                    ToastUtils.showShort("查询群组失败");
                    break;
            }
        }
    };

    /**
     * 按关键字查询群组
     */
    private void queryGroup(String msg) {
        try {
            // This only sends the query, and the results reach onEventMainThread as a GroupIQ. A
            // NotConnectedException shows the query failure toast through the handler.
            XmppGroupUtil.queryGroup(mContext, mConnection, msg);
        } catch (SmackException.NotConnectedException e) {
            mHandler.sendEmptyMessage(-2);
            e.printStackTrace();
        }
    }

    private void alertDelDialog(final String groupId) {
        // The dialog has one entry, so which is 0 when it is chosen.
        String str[] = {"申请加入"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        try {
                            // The display name comes from the stored profile when one was found,
                            // and otherwise from IMTools.
                            XmppGroupUtil.joinGroup(mContext, mConnection, groupId, mUserInfo == null ? IMTools.getName() : mUserInfo.getName(), IMTools.getUserId());
                            mHandler.sendEmptyMessage(1);
                        } catch (SmackException.NotConnectedException e) {
                            mHandler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * @param iq
     */
    @Subscribe
    public void onEventMainThread(GroupIQ iq) {
        LogUtil.d("onEventMainThread收到了消息：" + iq.getResult());

        // Boolean.parseBoolean is true only for "true", ignoring case, so a null or any other
        // state drops the whole response.
        if (Boolean.parseBoolean(iq.getState())) {

            String result = iq.getResult();
            Gson gson = new Gson();
            switch (iq.getRequest()) {
                case "fuzzyquerygroups":
                    // The TypeToken keeps the generic element type, so Gson builds ChatGroup
                    // objects rather than maps.
                    List<ChatGroup> list = gson.fromJson(result, new TypeToken<List<ChatGroup>>() {
                    }.getType());
                    // An answer that arrives after the box was cleared is not added, but the list
                    // is still redrawn.
                    if (list != null && !StringUtils.isEmpty(mTxtFilterEdit.getText().toString())) {
                        searchList.removeAll(rooms);
                        rooms.clear();
                        rooms.addAll(list);
                        // Group hits are appended after the local user hits that afterTextChanged
                        // added. Earlier group hits are removed from searchList on each response.
                        searchList.addAll(rooms);
                    }
                    mHandler.sendEmptyMessage(0);
                    break;
                case "joingroup":
                    LogUtil.d(result == null ? "" : result);
                    mHandler.sendEmptyMessage(2);
                    break;

            }
        }

    }


    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change starts from an empty list, dropping the users and groups of the previous
            // key. An empty key leaves the list empty and sends no group query.
            searchList.clear();
            if (!StringUtils.isEmpty(s.toString())) {
                // The local user lookup runs inline in the watcher, so its results show at once,
                // while the groups come later.
                List<User> userList = mUserInfoDao.getUserByKey(s.toString(), orgId, 0);
                if (userList != null) {
                    searchList.addAll(userList);
                }
                queryGroup(s.toString());
            }
            // Redraws at once with the local users only.
            mContactSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 按姓名或首个电话号码过滤用户
     *
     * @param filterStr
     */
    private void filter(String filterStr) {

        if (allUserList != null) {
            for (User user : allUserList) {
                try {
                    // A user with a null name or an unexpected tel entry throws inside the try and
                    // is skipped by the empty catch rather than ending the loop.
                    if (user.getName().contains(filterStr)) {
                        searchList.add(user);
                    } else if ((user.getTels() != null && user.getTels().size() != 0) && ((ContactWay) user.getTels().get(0)).getNum().contains(filterStr)) {
                        searchList.add(user);
                    }
                } catch (Exception e) {

                }
            }

        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Nothing is reloaded; the pull-to-refresh indicator just closes after 1000 ms.
        mRefreshLayout.finishRefresh(1000);
    }
}
