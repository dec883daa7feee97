/*
 * Shows one group, chosen by the "groupId" extra: its name, description and members. The current
 * user can dissolve it (admin) or leave it (anyone else), and the admin can invite members. Each
 * server action is sent through XmppGroupUtil and answered later as a GroupIQ event.
 * onEventMainThread drops replies for other groups, keeps the reply text in toastMsg and passes a
 * code to mHandler: 0 redraws, 1 shows a toast and reloads, 2 means dissolved, 3 means left, and
 * -1 shows an error toast. Dissolving, leaving, or a "不存在" failure for this group all end in
 * deleteFinishAct, which clears local records, notifies listeners and closes the screen.
 */
package im.norlerix.com.imlib.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cazaea.sweetalert.SweetAlertDialog;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.FuncAdapter;
import im.norlerix.com.imlib.adapter.PerAvatarAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.bean.FunctionInfo;
import im.norlerix.com.imlib.bean.GroupDetailData;
import im.norlerix.com.imlib.bean.PerIdBean;
import im.norlerix.com.imlib.bean.eventbus.FinishAction;
import im.norlerix.com.imlib.bean.eventbus.SkinChangeEvent;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.bean.eventbus.UpdateGroup;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.ChatSessionDao;
import im.norlerix.com.imlib.db.dao.GroupDao;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.iq.GroupIQ;
import im.norlerix.com.imlib.utils.AlertDialogUtil;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import im.norlerix.com.imlib.utils.xmpp.XmppGroupUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.xutils.common.util.LogUtil;

public class GroupDetailAct extends IMBaseActivity implements OnRecyclerViewItemClickListener, View.OnClickListener {
    TextView mTvGroupname;
    Toolbar mToolbar;
    RecyclerView mGridFunctions;
    TextView mTvGroupNums;
    RecyclerView mGridMembers;
    TextView mTvGroupDesc;
    Button mBtnGroupOperation;
    TextView img_add;
    RelativeLayout rel_group_nums;
    ImageView groupIcon;
    ImageView mImgBackground;

    private List<FunctionInfo> functionList;
    private FuncAdapter mFuncAdapter;
    private Context mContext;
    /**
     * Read once in init(). Every GroupIQ reply is matched against it.
     */
    private String groupId;
    private String userid;
    private PerAvatarAdapter mAvatarAdapter;
    private UserInfoDao mUserInfoDao;
    private ChatSessionDao mSessionDao;
    private GroupDao mGroupDao;
    private List<User> membersList = new ArrayList<>();
    /**
     * Null until the first "groupinformation" reply is parsed.
     */
    private GroupDetailData mGroupDetailData;
    /**
     * Set only in setView, from the admin id in the latest details. It picks which dialog and
     * request operation() uses.
     */
    private boolean isAdmin = false;
    private AbstractXMPPConnection mConnection;
    /**
     * Shared between onEventMainThread and mHandler, and holds the text of the most recent reply.
     */
    private String toastMsg;
    private ReConnectReciver mRefreshReciver;

    public static void startActivity(Context context, String groupId) {
        Intent intent = new Intent(context, GroupDetailAct.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTreanslet();
        setContentView(R.layout.activity_chat_group_detail_sdk);
        this.mContext = this;
        findView();
        init();
        initView();
        initReciver();
        initData();
    }

    private void findView() {
        mTvGroupname = (TextView) $(R.id.tv_group_name);
        mToolbar = (Toolbar) $(R.id.toolbar);
        mGridFunctions = (RecyclerView) $(R.id.grid_functions);
        mTvGroupNums = (TextView) $(R.id.tv_group_nums);
        mGridMembers = (RecyclerView) $(R.id.grid_group_members);
        mTvGroupDesc = (TextView) $(R.id.tv_group_desc);
        mBtnGroupOperation = (Button) $(R.id.btn_group_operation);
        img_add = (TextView) $(R.id.tv_add_person);
        rel_group_nums = (RelativeLayout) $(R.id.rel_group_nums);
        groupIcon = (ImageView) $(R.id.iv_group_avatar);
        mImgBackground = (ImageView) $(R.id.img_bg);
    }

    private void init() {
        mUserInfoDao = new UserInfoDao(mContext);
        mSessionDao = new ChatSessionDao(mContext);
        mGroupDao = new GroupDao(mContext);
        groupId = getIntent().getStringExtra("groupId");
        userid = IMTools.getUserId();
        mConnection = XmppConnectionManager.getInstance().getConnetion();
        img_add.setOnClickListener(this);
        mBtnGroupOperation.setOnClickListener(this);
        rel_group_nums.setOnClickListener(this);
    }

    private void initReciver() {
        mRefreshReciver = new ReConnectReciver();
        // The receiver's onReceive is empty, so broadcasts on this action change nothing.
        IntentFilter filter = new IntentFilter("com.andoid.im.connect.status");
        IMTools.registerAppReceiver(this, mRefreshReciver, filter);
    }

    private void initView() {
        initToolbar("");

        // Without skin support the primary colour is applied once here. With skin support
        // onSkinChange applies it instead.
        if (!IMTools.isSupportSkin() && !StringUtils.isEmpty(IMTools.getPrimaryColor())) {
            mImgBackground.setBackgroundColor(Color.parseColor(IMTools.getPrimaryColor()));
        }

        HttpLoadImg.loadCircleImg(mContext, R.mipmap.logo, groupIcon);

        mAvatarAdapter = new PerAvatarAdapter(mContext, membersList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Members appear as a single horizontal row of avatars.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGridMembers.setLayoutManager(linearLayoutManager);
        mGridMembers.setAdapter(mAvatarAdapter);
    }

    private void initData() {
        try {
            // Any GroupIQ reply closes this dialog, because onEventMainThread dismisses it first.
            showProgressbarDialog();
            XmppGroupUtil.getGroupDetail(mContext, mConnection, groupId);
        } catch (SmackException.NotConnectedException e) {
            dismissProgressbarDialog();
            // With no reply text stored yet, the -1 case falls back to "数据获取失败".
            mHandler.sendEmptyMessage(-1);
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setView() {
        try {
            mTvGroupname.setText(mGroupDetailData.getGroupName());
            mTvGroupDesc.setText(mGroupDetailData.getGroupSubject());
            // Admin status is recomputed on every redraw. Any exception here is caught below, so
            // the view can be left half-updated.
            if (userid.equals(mGroupDetailData.getGroupAdmin())) {
                isAdmin = true;
                mBtnGroupOperation.setText("解散该群");
                img_add.setVisibility(View.VISIBLE);
            } else {
                isAdmin = false;
                mBtnGroupOperation.setText("退出该群");
                img_add.setVisibility(View.GONE);
            }
            // Runs after the role is set, so a failure while listing members does not undo the
            // button text.
            setMembersList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void operation() {
        if (isAdmin) {
            AlertDialogUtil.alertWarnDialog(mContext, "温馨提示", "确定要解散该群组？", "确定", true, new AlertDialogUtil.OnSweetDialogConfirmClick() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    try {
                        XmppGroupUtil.delGroup(mContext, mConnection, groupId);
                        // The dialog is dismissed only when the request was sent. A
                        // NotConnectedException skips this line and leaves the dialog open.
                        sweetAlertDialog.dismiss();
                    } catch (SmackException.NotConnectedException e) {
                        ToastUtils.showShort("网络未连接，请稍后重试");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            AlertDialogUtil.alertWarnDialog(mContext, "温馨提示", "确定要退出该群组？", "确定", true, new AlertDialogUtil.OnSweetDialogConfirmClick() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    try {
                        XmppGroupUtil.exitGroup(mContext, mConnection, groupId);
                        sweetAlertDialog.dismiss();
                    } catch (SmackException.NotConnectedException e) {
                        ToastUtils.showShort("网络未连接，请稍后重试");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void setMembersList() {
        // Clearing first makes each reload replace the list instead of appending to it.
        membersList.clear();
        // Null user items show an empty member list.
        List<PerIdBean> userItems = mGroupDetailData.getUserItems();
        if (userItems == null) {
            mTvGroupNums.setText("群成员 (" + membersList.size() + "人)");
            mAvatarAdapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < userItems.size(); i++) {
            // Members are looked up in the local user table, and ids with no local record are
            // skipped. For example, 5 ids of which 3 are known show "群成员 (3人)".
            User userInfo = mUserInfoDao.getUserInfo(userItems.get(i).getUserName());
            if (userInfo != null) {
                membersList.add(userInfo);
            }
        }
        mTvGroupNums.setText("群成员 (" + membersList.size() + "人)");
        mAvatarAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(GroupIQ iq) {
        dismissProgressbarDialog();
        LogUtil.d("onEventMainThread收到了消息：" + iq.getResult());
        if (Boolean.parseBoolean(iq.getState())) {
            String msgResult = iq.getResult();
            toastMsg = iq.getMsg();
            // toastMsg is already overwritten, so a success reply for another group still replaces
            // the text used by a later toast.
            if (!StringUtils.equals(groupId, iq.getGroupID()))
                return;
            switch (iq.getRequest()) {
                case "groupinformation":
                    // If parsing gives null, nothing is sent and the screen keeps its earlier
                    // content.
                    mGroupDetailData = GsonUtil.GsonToBean(msgResult, GroupDetailData.class);
                    if (mGroupDetailData != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                    break;
                case "admindeletegroup":
                    mHandler.sendEmptyMessage(2);
                    break;
                case "userexit":
                    mHandler.sendEmptyMessage(3);
                    break;
                // Three admin-side membership changes lead to case 1: a new user validated, an
                // invitation, and a member removed. Case 1 shows toastMsg and reloads the details.
                case "groupadminvalidatenewuser":
                    mHandler.sendEmptyMessage(1);
                    break;
                case "groupadmininvite":
                    mHandler.sendEmptyMessage(1);
                    break;
                case "admindeleteuser":
                    mHandler.sendEmptyMessage(1);
                    break;
            }
        } else {
            toastMsg = iq.getMsg();
            // Only failure text containing "不存在" counts as the group being gone. Only such a
            // failure for this group closes this screen.
            if (StringUtils.isEmpty(toastMsg) || !toastMsg.contains("不存在")
                    || !StringUtils.equals(groupId, iq.getGroupID())) {
                mHandler.sendEmptyMessage(-1);
            } else {
                EventBus.getDefault().post(new FinishAction("该群不存在"));
                // Replaces the server's text, so the queued -1 toast shows this fixed sentence.
                toastMsg = "当前群组已不存在或您已离开该群组";
                mHandler.sendEmptyMessage(-1);
                // The -1 message is only queued, so its toast runs after this method has already
                // asked the activity to finish.
                deleteFinishAct();
            }
        }
    }

    private void deleteFinishAct() {
        // The session key is groupId followed by userid, for example "g1" and "u7" give "g1u7".
        // Local rows go first, then the UpdateGroup and refresh events are sent, and the screen
        // closes last.
        mGroupDao.delGroup(groupId);
        mSessionDao.deleteMySesion(groupId + userid);
        EventBus.getDefault().post(new UpdateGroup(UpdateGroup.update_del, groupId));
        IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_session));
        finish();
    }

    /**
     * Every view change from a GroupIQ reply goes through this handler, which is bound to the
     * thread that constructs the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setView();
                    break;
                case 1:
                    // Shown before the reload, whose reply sets toastMsg again.
                    ToastUtils.showShort(toastMsg);
                    initData();
                    break;
                case 2:
                    ToastUtils.showShort("群组已解散");
                    deleteFinishAct();
                    break;
                case 3:
                    ToastUtils.showShort("您已退出该群");
                    deleteFinishAct();
                    break;
                case -1:
                    ToastUtils.showShort(StringUtils.isEmpty(toastMsg) ? "数据获取失败" : toastMsg);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(mRefreshReciver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, Object data) {
        // Every function item gives the same placeholder toast.
        ToastUtils.showShort("功能模块开发中...");
    }

    private void getUserStr(List<User> users) {
        // Builds the invite list without the current user. For example, picking [self, u2, u3]
        // sends two entries, and picking only self sends Gson's "[]".
        List<PerIdBean> usersBean = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            if (!(StringUtils.equals(users.get(i).getUserId(), IMTools.getUserId()))) {
                usersBean.add(new PerIdBean(users.get(i).getUserId()));
            }
        }
        invateUsers(GsonUtil.GsonString(usersBean));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        if (requestCode == 100) {
            List<User> users = (List<User>) data.getSerializableExtra("user");
            // A null or empty pick result sends no invite.
            if (users != null && users.size() > 0) {
                getUserStr(users);
            }
        }
    }

    private void invateUsers(String users) {
        try {
            XmppGroupUtil.invateUsers(mContext, mConnection, groupId, users);
        } catch (SmackException.NotConnectedException e) {
            ToastUtils.showShort("网络未连接，请稍后重试");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        //邀请成员
        if (v.getId() == R.id.tv_add_person) {
            // Opens the picker with no preselection, and onActivityResult matches request code
            // 100.
            PickPersonAct.startActivityForResult(this, null, Constants.PICK_FOR_MORE, 100, true, null);
        } else if (v.getId() == R.id.btn_group_operation) { //操作
            operation();
        } else if (v.getId() == R.id.rel_group_nums) {  //查看全部成员
            // Passes whatever details have loaded so far, which is null before the first reply.
            GroupUsersAct.startActivity(mContext, mGroupDetailData);
        }
    }

    class ReConnectReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    public void onSkinChange(SkinChangeEvent event) {
        super.onSkinChange(event);
        // A colour string that parseColor rejects is caught here, leaving the old background.
        try {
            if (IMTools.isSupportSkin()) {
                mImgBackground.setBackgroundColor(Color.parseColor(IMTools.getPrimaryColor()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
