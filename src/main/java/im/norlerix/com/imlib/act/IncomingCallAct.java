/*
 * Full-screen incoming-call screen that wakes the device and shows over the lock screen. It reads
 * the caller's name, avatar, id, call type and call id from the intent and hands them to an
 * IncomingCallFragment. It also receives VideoIQ events and closes itself when the other side ends
 * the call it belongs to. init must run before initFragment, since the fragment is built from the
 * fields init fills.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.fragment.IncomingCallFragment;
import im.norlerix.com.imlib.iq.VideoIQ;
import im.norlerix.com.imlib.utils.IMTools;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

public class IncomingCallAct extends IMBaseActivity {
    private IncomingCallFragment mCallFragment;
    private String name;
    private String avatar;
    /**
     * Call type: 1 is one-to-one and 2 is a group meeting; 1 is also the default when the extra is
     * missing.
     */
    private int vType = 1;
    private String fromId;
    private String vId;

    public static void startActivity(Context context, String name, String avatar, String fromId, int vType, String vId) {
        Intent intent = new Intent(context, IncomingCallAct.class);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("fromId", fromId);
        intent.putExtra("vType", vType);
        intent.putExtra("vId", vId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on, shows the activity above the keyguard and turns the display on when
        // the call arrives.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_incoming_call);
        init();
        initFragment();
    }

    private void init() {
        setTreanslet();
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        vType = getIntent().getIntExtra("vType", 1);
        fromId = getIntent().getStringExtra("fromId");
        vId = getIntent().getStringExtra("vId");
    }

    private void initFragment() {
        mCallFragment = IncomingCallFragment.newInstance(name, fromId, avatar, vType, vId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Using replace leaves at most one fragment in the container.
        transaction.replace(R.id.incoming_call_fragment_container, mCallFragment);
        transaction.commit();
    }

    @Subscribe
    public void onEventMainThread(VideoIQ iq) {
        LogUtil.d("dovideo:收到了iq消息---" + iq.toString());
        if (StringUtils.equals(iq.getUserid(), IMTools.getUserId())) return;  //排除掉自己发送的通话请求
        if (!StringUtils.equals(iq.getVid(), vId)) return; //不是本次会议
        // accept is ignored here, while refuse and hangup are handled the same way. A one-to-one
        // call closes at once, a meeting closes only when the reported count reaches 0, and any
        // other vType keeps the screen open.
        switch (iq.getRequest()) {
            case "accept":
                break;
            case "refuse":
                if (vType == 1) {
                    ToastUtils.showLong("对方挂断了通话");
                    finish();
                } else if (vType == 2) {
                    if (iq.getCount() == 0) {
                        ToastUtils.showLong("会议人数为0，结束");
                        finish();
                    }
                }
                break;
            case "hangup":
                if (vType == 1) {
                    ToastUtils.showLong("对方挂断了通话");
                    finish();
                } else if (vType == 2) {
                    if (iq.getCount() == 0) {
                        ToastUtils.showLong("会议人数为0，结束");
                        finish();
                    }
                }
                break;
        }
    }
}
