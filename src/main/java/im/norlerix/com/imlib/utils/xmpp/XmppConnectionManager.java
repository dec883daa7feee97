/*
 * Holds one Smack TCP connection behind a synchronized, lazily built singleton. getConnetion
 * builds it on first use from the IMTools host and port and returns the same object afterwards;
 * connecting and logging in are left to callers. closeConnect only disconnects and keeps the
 * object, while disconnect clears the field so the next getConnetion reads the settings again.
 */
package im.norlerix.com.imlib.utils.xmpp;

import im.norlerix.com.imlib.config.HttpConst;
import im.norlerix.com.imlib.config.XmppConst;
import im.norlerix.com.imlib.utils.IMTools;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.xutils.common.util.LogUtil;

/**
 * XMPP 连接管理：按 IMContext.initSDK 存入的 im_host / im_post 建立 TCP 连接（不加密），
 * 并一直交出同一个连接；断线后由 IMService 在同一连接上重连、重新登录，
 * disconnect() 后才丢弃，下次再按当前配置新建。
 */
public class XmppConnectionManager {

    private static XmppConnectionManager mInstance;
    private AbstractXMPPConnection mConnection;

    private XmppConnectionManager() {
    }

    public static synchronized XmppConnectionManager getInstance() {
        if (mInstance == null) {
            mInstance = new XmppConnectionManager();
        }
        return mInstance;
    }

    /**
     * 获取连接，没有则按当前服务器配置新建（尚未连接）
     */
    public synchronized AbstractXMPPConnection getConnetion() {
        if (mConnection == null) {
            mConnection = createConnection();
        }
        return mConnection;
    }

    private AbstractXMPPConnection createConnection() {
        String host = IMTools.getIMHost();
        int port = IMTools.getIMPort();
        // A missing or non-positive port, e.g. 0, falls back to HttpConst.XMPP_PORT.
        if (port <= 0) {
            port = HttpConst.XMPP_PORT;
        }
        LogUtil.i("xmpp connect to " + host + ":" + port);
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setHost(host)
                .setPort(port)
                .setServiceName(XmppConst.XMPP_SERVICE_NAME)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setConnectTimeout(15000)
                // IMService 登录后自己发送在线状态
                .setSendPresence(false)
                .build();
        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        connection.setPacketReplyTimeout(15000);
        // 重连由 IMService 的心跳线程负责
        ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
        return connection;
    }

    /**
     * 断开连接（连接仍保留，之后可在其上重连）
     */
    public synchronized void closeConnect() {
        // Does nothing when no connection exists or it is already down.
        if (mConnection != null && mConnection.isConnected()) {
            mConnection.disconnect();
        }
    }

    /**
     * 断开并丢弃连接
     */
    public synchronized void disconnect() {
        if (mConnection != null) {
            AbstractXMPPConnection connection = mConnection;
            // Cleared first, so even if disconnect throws, the next getConnetion builds a fresh
            // connection.
            mConnection = null;
            if (connection.isConnected()) {
                connection.disconnect();
            }
        }
    }
}
