/*
 * Sends two message-related IQ stanzas over an existing connection: a receipt that acknowledges
 * one message, and a paged history request to the chat server. Each builder sets the current
 * user's lowercased JID as the sender. A private sender then switches the connection so it leaves
 * that from attribute alone, and sends the stanza.
 */
package im.norlerix.com.imlib.utils.xmpp;

import android.content.Context;

import im.norlerix.com.imlib.iq.MsgIQ;
import im.norlerix.com.imlib.iq.ReceiptIQ;
import im.norlerix.com.imlib.utils.IMTools;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 消息相关服务
 */

public class XmppMessageUtil {

    /**
     * 消息已收到回执
     *
     * @param context    应用上下文
     * @param connection xmpp链接
     * @param msgId      消息ID
     * @param msgType    消息类型
     * @throws SmackException.NotConnectedException
     */
    public static void recipt(Context context, AbstractXMPPConnection connection, String msgId, String msgType) throws SmackException.NotConnectedException {
        ReceiptIQ iq = new ReceiptIQ();
        iq.setMsgId(msgId);
        iq.setMsgType(msgType);
        iq.setType(IQ.Type.get);
        iq.setFrom(XmppUtil.userName2jid(IMTools.getUserId().toLowerCase()));
        iq.setToFrom("client-server");
        sendIQ(iq, connection, context);
    }

    /**
     * 获取历史消息
     *
     * @param context
     * @param connection
     * @param timestamp
     * @param sql
     * @param pageindex
     * @param pagesize
     * @throws SmackException.NotConnectedException
     */
    public static void getHistoryMsg(Context context, AbstractXMPPConnection connection, String timestamp, String sql, String pageindex, String pagesize) throws SmackException.NotConnectedException {
        MsgIQ iq = new MsgIQ();
        // The current user id goes in the <id> child of this request.
        iq.setId(IMTools.getUserId());
        // This String overload of MsgIQ carries the sql argument. The IQ.Type overload below
        // separately sets the stanza type to get.
        iq.setType(sql);
        iq.setTo("Server@chat.example");
        iq.setType(IQ.Type.get);
        iq.setTimestamp(timestamp);
        iq.setPageindex(pageindex);
        iq.setPagesize(pagesize);
        iq.setFrom(XmppUtil.userName2jid(IMTools.getUserId().toLowerCase()));
        sendMsgIQ(iq, connection, context);
    }

    private static void sendIQ(ReceiptIQ iq, AbstractXMPPConnection connection, Context context) throws SmackException.NotConnectedException {
        // With FromMode.UNCHANGED, Smack sends the stanza with the from value already set on it
        // instead of replacing it with the connection's own address. The mode stays on the
        // connection after this call.
        connection.setFromMode(XMPPConnection.FromMode.UNCHANGED);
        connection.sendStanza(iq);

    }

    private static void sendMsgIQ(MsgIQ iq, AbstractXMPPConnection connection, Context context) throws SmackException.NotConnectedException {
        connection.setFromMode(XMPPConnection.FromMode.UNCHANGED);
        connection.sendStanza(iq);
    }
}
