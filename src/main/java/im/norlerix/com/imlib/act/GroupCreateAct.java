/*
 * Screen for creating a group from a required name, an optional description and optionally picked
 * members, sent as a create request over the shared XMPP connection. Members come back from the
 * picker through onActivityResult under request code 100, are kept in pickUserList and are turned
 * into the userIds string that goes with the request. The outcome arrives later as a GroupIQ
 * event, which onEventMainThread turns into a message for mHandler: what=1 shows a toast and
 * closes the screen, and what=-1 shows an error toast. The progress dialog opened on submit is
 * closed in the handler's finally block, or at once if sending throws NotConnectedException.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.iq.GroupIQ;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import im.norlerix.com.imlib.utils.xmpp.XmppGroupUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.xutils.common.util.LogUtil;

public class GroupCreateAct extends IMBaseActivity implements View.OnClickListener {
    EditText mEtRoomName;
    EditText mEtRoomDesc;
    Button mBtnCommit;
    RelativeLayout rel_add;
    RelativeLayout mRelInv;
    TextView mTvUsers;
    private Context mContext;
    private AbstractXMPPConnection mConnection;
    /**
     * Handed back to the picker each time it opens, and replaced as a whole by the picker's
     * result.
     */
    private List<User> pickUserList = new ArrayList<>();
    /**
     * Stays "" until a pick result arrives, so a group created without picking anyone sends the
     * empty string.
     */
    private String userIds = "";

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, GroupCreateAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_create);
        this.mContext = this;
        findView();
        init();
        // init() has run by now, so the click handlers can use mConnection.
        initView();
    }

    private void findView() {
        mEtRoomName = (EditText) $(R.id.et_room_name);
        mEtRoomDesc = (EditText) $(R.id.et_room_desc);
        rel_add = (RelativeLayout) $(R.id.rel_add);
        mTvUsers = (TextView) $(R.id.tv_users);
        mBtnCommit = (Button) $(R.id.btn_create_room_commit);
        rel_add.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
    }

    private void initView() {
        initToolbar("新建团队");
    }

    private void init() {
        mConnection = XmppConnectionManager.getInstance().getConnetion();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_create_room_commit) {
            // Only the name is checked, so an empty description is sent as "".
            if (isVilidate()) {
                showProgressbarDialog("创建中");
                try {
                    // Only sends the request. The dialog stays up until the GroupIQ reply reaches
                    // mHandler.
                    XmppGroupUtil.createGroup(mContext, mConnection, mEtRoomName.getText().toString(), mEtRoomDesc.getText().toString(), userIds);
                } catch (SmackException.NotConnectedException e) {
                    dismissProgressbarDialog();
                    ToastUtils.showShort("创建失败");
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.rel_add) {
            // The request code 100 here must match the check in onActivityResult.
            PickPersonAct.startActivityForResult(this, null, Constants.PICK_FOR_MORE, 100, true, pickUserList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data leaves the earlier selection and userIds untouched.
        if (data == null)
            return;
        if (requestCode == 100) {
            // Replaces the earlier selection instead of merging with it.
            pickUserList = (List<User>) data.getSerializableExtra("user");
            userIds = IMTools.getUserIdJson(pickUserList, true);
            mTvUsers.setText(IMTools.getUserNames(pickUserList));
        }
    }

    private boolean isVilidate() {
        // StringUtils.isEmpty only checks null or zero length, so a name of spaces passes.
        if (StringUtils.isEmpty(mEtRoomName.getText().toString())) {
            ToastUtils.showShort("群组名称必填");
            return false;
        }
        return true;
    }

    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs the
     * activity, so results are shown there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // If msg.obj is null this throws. The catch swallows it, so no toast appears, but
                // finally still closes the dialog.
                String toastMsg = msg.obj.toString();
                switch (msg.what) {
                    case -1:
                        ToastUtils.showShort(StringUtils.isEmpty(toastMsg) ? "创建失败" : toastMsg);
                        break;
                    case 1:
                        ToastUtils.showShort(StringUtils.isEmpty(toastMsg) ? "创建成功" : toastMsg);
                        finish();
                        break;
                }
            } catch (Exception r) {
                r.printStackTrace();
            } finally {
                dismissProgressbarDialog();
            }
        }
    };

    @Subscribe
    public void onEventMainThread(GroupIQ iq) {
        LogUtil.d("onEventMainThread收到了消息：" + iq.getResult());
        // parseBoolean is true only for "true" in any letter case, so a null or any other state
        // takes the failure branch.
        if (Boolean.parseBoolean(iq.getState())) {
            switch (iq.getRequest()) {
                case "creategroup":
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = iq.getMsg();
                    msg.sendToTarget();
                    break;
            }
        } else {
            Message msg2 = mHandler.obtainMessage();
            msg2.what = -1;
            msg2.obj = iq.getMsg();
            msg2.sendToTarget();
        }
    }
}
