/*
 * Sends video heartbeat IQs to the chat server. initIQ fills the shared fields, sendHeartBeat adds
 * the video id, video type and heartbeat request, and sendIQ sends the stanza and logs it.
 */
package im.norlerix.com.imlib.utils.xmpp;

import android.content.Context;

import im.norlerix.com.imlib.iq.VideoIQ;
import im.norlerix.com.imlib.utils.IMTools;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.xutils.common.util.LogUtil;

/**
 * 小视频视频通话工具类
 */

public class XmppVideoUtil {


    /**
     * 初始化视频IQ
     *
     * @return
     */
    private static VideoIQ initIQ(VideoIQ iq, Context context) {


        String userId = IMTools.getUserId();
        // Each video IQ goes to the server address as a get. It carries the current user id in the
        // userid field and, through userName2jid, as the sender JID.
        iq.setTo("Server@chat.example");
        iq.setUserid(userId);
        iq.setFrom(XmppUtil.userName2jid(userId));
        iq.setType(IQ.Type.get);
        return iq;
    }

    /**
     * 发送视频心跳
     *
     * @param context
     * @param connection
     * @param vid  视频编号
     * @param vtype 视频方式
     * @throws SmackException.NotConnectedException
     */
    public static void sendHeartBeat(Context context, AbstractXMPPConnection connection,
                                     String vid, String vtype) throws SmackException.NotConnectedException {
        VideoIQ iq = new VideoIQ();
        iq=initIQ(iq, context);
        iq.setVtype(vtype);
        iq.setVid(vid);
        iq.setRequest("heartbeat");
        sendIQ(iq,connection,context);

    }

    private static void sendIQ(VideoIQ iq, AbstractXMPPConnection connection, Context context) throws SmackException.NotConnectedException {
        // UNCHANGED keeps the from address set in initIQ. The log line runs only after sendStanza
        // returns without throwing.
        connection.setFromMode(XMPPConnection.FromMode.UNCHANGED);
        connection.sendStanza(iq);
        LogUtil.i("dosendiq:发送videoIQ"+iq.toString());
    }
}
