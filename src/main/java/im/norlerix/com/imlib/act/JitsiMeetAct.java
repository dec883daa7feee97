/*
 * Controls one video call or meeting from the user's side. It builds the room address from the
 * host in IMTools and the call id with hyphens removed, opens that address in an outside app, and
 * keeps buttons here to hang up and to invite more people. Other users' VideoIQ events for this
 * call become codes 1, 2 or 3 for mHandler, which shows a toast and, for refusal or leaving, hangs
 * up. A 60 s timer posts code -1 for an unanswered one-to-one call opened with isCalled set.
 * Hanging up reports opType 0 to the server through VideoModel, and picked users are sent a
 * meeting invitation.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.bean.Resp.RespCreateVMeeting;
import im.norlerix.com.imlib.bean.Resp.RespVideoBean;
import im.norlerix.com.imlib.bean.req.ReqInvateMeet;
import im.norlerix.com.imlib.bean.req.ReqOpVideo;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.iq.VideoIQ;
import im.norlerix.com.imlib.model.VideoModel;
import im.norlerix.com.imlib.utils.AppManager;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

public class JitsiMeetAct extends IMBaseActivity {
    private Context mContext;

    private UserInfoDao mUserInfoDao;

    private String userIds;
    /**
     * Display name of the user in the latest event, set before each handler message so the toast
     * can read it.
     */
    private String iqObjName = "";

    private String fromId;    //由谁发起的请求
    /**
     * Also passed to the picker as its preselected list, and replaced wholesale by each non-empty
     * pick.
     */
    private List<User> inviteUserList = new ArrayList<>();//保存查找到的被邀请用户
    private String vId;
    private String mServerUrl;
    private boolean isAccept = false;//视频会议是否被接受?
    private boolean isCalled = false;//是否是被呼过来的

    /**
     * The default 3 is overwritten in init, where a missing extra gives 1.
     */
    private int vType = 3; //视频会议类型，1单人，2多人，3未指定


    public static void startActivity(Context context,
                                     String fromId, int vType, String vId, boolean isCalled) {
        Intent intent = new Intent(context, JitsiMeetAct.class);
        intent.putExtra("fromId", fromId);
        intent.putExtra("vType", vType);
        intent.putExtra("vId", vId);
        intent.putExtra("isCalled", isCalled);
        context.startActivity(intent);
    }

    /**
     * In this shorter form fromId stays null and isCalled stays false, so the timeout never acts
     * for such a screen.
     */
    public static void startActivity(Context context, int vType, String vId) {
        Intent intent = new Intent(context, JitsiMeetAct.class);
        intent.putExtra("vType", vType);
        intent.putExtra("vId", vId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs before super.onCreate, so the intent fields and mServerUrl are ready before
        // the layout shows the address.
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jitsi_meet);
        ((TextView) $(R.id.tv_room_url)).setText(mServerUrl);
        $(R.id.btn_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp(false);
            }
        });
        $(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 must match the case in onActivityResult, which sends the invitation.
                IMContext.getInstance().openPickPersonAct(JitsiMeetAct.this, Constants.PICK_FOR_MORE, 100, true, inviteUserList);
            }
        });
        openVideo();
    }

    private void init() {
        mUserInfoDao = new UserInfoDao(mContext);
        vType = getIntent().getIntExtra("vType", 1);
        fromId = getIntent().getStringExtra("fromId");
        isCalled = getIntent().getBooleanExtra("isCalled", false);
        vId = getIntent().getStringExtra("vId");
        // Hyphens are stripped before use, so a vId of "ab-12" gives room "ab12"; events are later
        // compared with this stripped id.
        if (!StringUtils.isEmpty(vId)) {
            vId = vId.replaceAll("-", "");
        }

        mServerUrl = IMTools.getJitMeetHost() + vId;
        timeOutRunnable = new CallTimeoutRunnable();
        // 60000 ms is 60 s. CallTimeoutRunnable acts only for a placed one-to-one call that has not been
        // accepted.
        mHandler.postDelayed(timeOutRunnable, 60000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            AppManager.getAppManager().finishActivity(this);
            EventBus.getDefault().unregister(this);
            // The pending 60 s timeout is removed so it cannot post -1 after the screen is gone.
            if (timeOutRunnable != null) {
                mHandler.removeCallbacks(timeOutRunnable);
            }
            LogUtil.i("dovideo:onHostDestroy");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1 and 3 end the call from this side too, so one refusal or departure closes
            // the screen even in a meeting; code 2 only informs.
            switch (msg.what) {
                case 1://拒绝
                    hangUp(false);
                    ToastUtils.showShort(iqObjName + "拒绝了视频通话");
                    break;
                case 2://加入
                    ToastUtils.showShort(iqObjName + "加入了视频通话");
                    break;
                case 3://离开
                    ToastUtils.showShort(iqObjName + "退出了视频通话");
                    hangUp(false);
                    break;
                case -1://超时，60s后无人接听
                    ToastUtils.showShort("对方无应答");
                    hangUp(false);
                    break;
            }
        }
    };

    @Subscribe
    public void onEventMainThread(VideoIQ iq) {//事件监听
        if (StringUtils.equals(iq.getUserid(), IMTools.getUserId())) return;    //排除掉自己发送的通话请求
        if (!StringUtils.equals(iq.getVid(), vId)) return; //不是本次会议
        // Placeholder name used when the event carries no user id.
        String iqObj = "xxx";
        if (!StringUtils.isEmpty(iq.getUserid())) iqObj = mUserInfoDao.getUserName(iq.getUserid());
        switch (iq.getRequest()) {
            case "accept": //接受
                // Once accepted, the timeout is both removed from the handler and disarmed through
                // isAccept.
                isAccept = true;
                if (timeOutRunnable != null) mHandler.removeCallbacks(timeOutRunnable);
                LogUtil.i("dovideo:iq" + iqObj + "接受了视频通话-accept");
                iqObjName = iqObj;
                mHandler.sendEmptyMessage(2);
                break;
            case "refuse": //拒绝
                LogUtil.i("dovideo:iq" + iq.getUserid() + "拒绝了视频通话-refuse");
                iqObjName = iqObj;
                mHandler.sendEmptyMessage(1);
                break;
            case "hangup": //挂断
                LogUtil.i("dovideo:iq" + iqObj + "退出了视频通话-hangup");
                iqObjName = iqObj;
                mHandler.sendEmptyMessage(3);
                break;
        }

    }


    CallTimeoutRunnable timeOutRunnable;

    class CallTimeoutRunnable implements Runnable {//60秒超时操作
        @Override
        public void run() {
            // All three conditions must hold: an incoming call, still unanswered, and one-to-one;
            // group meetings never time out here.
            if (isCalled && !isAccept && vType == 1) {
                mHandler.sendEmptyMessage(-1);
            }
        }
    }


    //opType :1同意，0拒绝
    private void opVideo(int opType) {
        // The request carries the call type, initiator, this user, the call id and the operation,
        // all as strings.
        VideoModel.operationVideo(new ReqOpVideo(String.valueOf(vType), fromId, IMTools.getUserId(), vId, String.valueOf(opType)), new ModelListener<RespVideoBean>() {
            @Override
            public void onSuccess(RespVideoBean bean) {
                // A reply without results is ignored. Only opType 1 closes the screen on success,
                // since hangUp closes it itself for opType 0.
                if (bean.getResults() == null) return;
                if (opType == 1) finish();
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShort(msg);
                // A failed request closes the screen whatever the operation.
                finish();
            }

            @Override
            public void onBackLogin() {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data; only request code 100 with a non-empty list leads to
        // an invitation.
        if (null == data) return;
        if (requestCode == 100) {
            List<User> list = (List<User>) data.getSerializableExtra("user");
            if (null == list || list.size() == 0) return;
            inviteUserList.clear();
            inviteUserList.addAll(list);
            // The picked users become a single id string, and an empty result sends nothing.
            userIds = IMTools.getUserIdArray(inviteUserList, true);
            if (!StringUtils.isEmpty(userIds)) inviteMeeting();
        }
    }

    private void inviteMeeting() {
        VideoModel.meetingInvite(new ReqInvateMeet(userIds, vId), new ModelListener<RespCreateVMeeting>() {
            @Override
            public void onSuccess(RespCreateVMeeting meeting) {
                if (meeting.getResults() == null) return;
                // The server's message from the results is shown as a toast.
                ToastUtils.showShort(meeting.getResults().getMsg());
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onBackLogin() {
            }
        });
    }


    private void hangUp(boolean isCrash) {
        // opVideo(0) tells the server this user leaves the call; the server signals the others.
        opVideo(0);
        // finish runs right away, without waiting for the server's reply to opVideo.
        finish();
    }

    protected void openVideo() {
        // The video room (Jitsi) is an outside app: it is handed the room's address, and this
        // screen stays as the call's control.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mServerUrl)));
    }

}
