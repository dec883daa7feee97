/*
 * Reacts to Smack connection events for the IM service by logging each one and, for some of them,
 * pushing a connected flag and a message through IMTools.sendConnectState. Both close callbacks
 * first call closeConnect on XmppConnectionManager. The error path then matches substrings of the
 * exception message to decide whether to report a login conflict, report a network abort, or only
 * log. The IMService passed in supplies the string resources and sends the conflict broadcast.
 */
package im.norlerix.com.imlib.listener;

import android.content.Intent;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.service.IMService;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.xutils.common.util.LogUtil;

/**
 * 功能说明:连接监听
 */

public class CheckConnectionListener implements ConnectionListener {
    private static final String LOG_TAG = "LOG_TAG";


    private IMService context;

    public CheckConnectionListener(IMService context) {
        this.context = context;
    }


    /**
     * Reports success only if the connection says it is connected when this callback runs; the log
     * line is written either way.
     */
    @Override
    public void connected(XMPPConnection connection) {
        if (connection.isConnected()) {
            sendConnectStatus(true, "连接成功");
        }
        LogUtil.i(LOG_TAG + "---------connected-连接服务器:" + connection.isConnected());
    }

    /**
     * A resumed stream session counts as a continuation, so only a fresh authentication is
     * reported as a successful login.
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        if (!resumed) {
            sendConnectStatus(true, "用户登录成功");
        }
        LogUtil.i(LOG_TAG + "---------authenticated-用户登录:" + !resumed);
    }

    @Override
    public void connectionClosed() {
        XmppConnectionManager.getInstance().closeConnect();
        LogUtil.i(LOG_TAG + "---------" + context.getString(R.string.conect_error_msg_unconnect));
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        XmppConnectionManager.getInstance().closeConnect();

        // A null exception message becomes empty, matches none of the checks and falls through to
        // the final log-only branch. The checks run in order, and the first matching substring
        // wins.
        String errorMsg = e.getMessage() == null ? "" : e.getMessage();
        // Timeouts and server shutdown are only logged, and no status is sent for them.
        if (errorMsg.contains("Connection timed out")) {
            LogUtil.i(LOG_TAG + "---------正在重连......");

        } else if (errorMsg.contains("system-shutdown")) {
            LogUtil.i(LOG_TAG + "---------system-shutdown");
        } else if (errorMsg.contains("conflict")) {
            // A conflict sends the com.android.login.conflict broadcast first and then reports the
            // connection as down with the conflict message.
            Intent mIntent = new Intent("com.android.login.conflict");
            context.sendBroadcast(mIntent);
            sendConnectStatus(false, context.getString(R.string.conect_error_msg_loginconflic));
            LogUtil.i(LOG_TAG + "---------connectionClosedOnError" + "您的账号在其他设备上登录,请重新登录");

        }else if (errorMsg.contains("Software caused connection abort")) {
            sendConnectStatus(false, context.getString(R.string.conect_error_msg_neterror));
            LogUtil.i(LOG_TAG + "---------connectionClosedOnError");

        } else {
            LogUtil.i(LOG_TAG + "---------" + context.getString(R.string.conect_error_msg_unconnect));
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        LogUtil.i(LOG_TAG + "-------reconnectingIn");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogUtil.i(LOG_TAG + "-------reconnectionFailed" + "重连失败");
        sendConnectStatus(false, "重连失败");

    }

    @Override
    public void reconnectionSuccessful() {
        sendConnectStatus(true, "重连成功");
        LogUtil.i(LOG_TAG + "-------reconnectionSuccessful" + "重连成功");
    }

    /**
     * Every callback that reports status goes through this one method, so all of them publish
     * through IMTools in the same way.
     */
    private void sendConnectStatus(boolean isConnected, String msg) {
        IMTools.sendConnectState(isConnected, msg);
    }
}
