package im.norlerix.com.imlib.utils.xmpp;

import android.content.Context;

import im.norlerix.com.imlib.iq.GroupIQ;
import im.norlerix.com.imlib.utils.IMTools;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 群聊工具类
 */

public class XmppGroupUtil {

    /**
     * 初始化群组IQ
     *
     * @return
     */
    private static GroupIQ initIQ(GroupIQ iq, Context context) {


        // Fills the fields every group request shares: server address, sender username, sender JID
        // and type get. Fields set on the IQ before this call are kept, because it touches only
        // these four.
        String userId = IMTools.getUserId();
        iq.setTo("Server@chat.example");
        iq.setUsername(userId);
        // If the user id is empty, userName2jid returns null, so from is null.
        iq.setFrom(XmppUtil.userName2jid(userId));
        iq.setType(IQ.Type.get);
        return iq;
    }

    /**
     * 获取用户的所有群组
     *
     * @param context    应用上下文
     * @param connection xmpp链接
     * @throws SmackException.NotConnectedException
     */
    public static void getGroup(Context context, AbstractXMPPConnection connection) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        iq = initIQ(iq, context);
        // The request string picks the server-side group operation. The IQ carries no other
        // payload.
        iq.setRequest("group");
        sendIQ(iq, connection, context);
    }

    /**
     * 创建群组
     *
     * @param context    应用上下文
     * @param connection xmpp链接
     * @param name       群组显示名称
     * @param subject    群描述
     * @param usersId    群成员，用“|”分隔
     * @throws SmackException.NotConnectedException
     */
    public static void createGroup(Context context, AbstractXMPPConnection connection, String name, String subject, String usersId) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        // Group name and subject are set before initIQ. This is fine because initIQ does not
        // overwrite them.
        iq.setGroup(name);
        iq.setGroupsubject(subject);
        iq = initIQ(iq, context);
        // usersId is passed through as is: one "|"-separated string, e.g. "u1|u2|u3".
        iq.setUsers(usersId);
        iq.setRequest("creategroup");
        sendIQ(iq, connection, context);
    }

    /**
     * 查询群组
     *
     * @param context
     * @param connection
     * @param groupName
     * @throws SmackException.NotConnectedException
     */
    public static void queryGroup(Context context, AbstractXMPPConnection connection, String groupName) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        iq.setGroup(groupName);
        iq = initIQ(iq, context);
        // Despite the method name, the server gets a fuzzy query, so it may match several groups.
        iq.setRequest("fuzzyquerygroups");
        sendIQ(iq, connection, context);
    }

    /**
     * 解散群组
     *
     * @param context    应用上下文
     * @param connection xmpp链接
     * @param groupID    要删除的群ID
     * @throws SmackException.NotConnectedException
     */
    public static void delGroup(Context context, AbstractXMPPConnection connection, String groupID) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        iq = initIQ(iq, context);
        iq.setGroupID(groupID);
        iq.setRequest("admindeletegroup");
        sendIQ(iq, connection, context);
    }

    /**
     * 发送群消息
     *
     * @param context    应用上下文
     * @param connection xmpp链接
     * @param groupID    要发送的群ID
     * @param message    群消息内容
     * @param body       作为IQ的stanzaId
     * @throws SmackException.NotConnectedException
     */
    public static void sendGroupMessage(Context context, AbstractXMPPConnection connection, String groupID, String message, String body) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        iq = initIQ(iq, context);
        iq.setGroupID(groupID);
        iq.setMessage(message);
        // The caller's body value is used as the stanza id, so the caller can match the server's
        // reply to this message.
        iq.setStanzaId(body);
        iq.setRequest("groupmessage");
        sendIQ(iq, connection, context);
    }

    /**
     * 群邀请人
     *
     * @param context
     * @param connection
     * @param groupID
     * @param userid     用“|”分隔邀请人
     * @throws SmackException.NotConnectedException
     */
    public static void invateUsers(Context context, AbstractXMPPConnection connection, String groupID, String userid) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        iq = initIQ(iq, context);
        iq.setGroupID(groupID);
        iq.setUsers(userid);
        iq.setRequest("groupadmininvite");
        sendIQ(iq, connection, context);
    }

    /**
     * 退出群
     *
     * @param context
     * @param connection
     * @param groupID
     * @throws SmackException.NotConnectedException
     */
    public static void exitGroup(Context context, AbstractXMPPConnection connection, String groupID) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        iq = initIQ(iq, context);
        iq.setGroupID(groupID);
        iq.setRequest("userexit");
        sendIQ(iq, connection, context);
    }

    /**
     * 加入群
     *
     * @param context
     * @param connection
     * @param groupID
     * @throws SmackException.NotConnectedException
     */
    public static void joinGroup(Context context, AbstractXMPPConnection connection, String groupID, String detail, String userId) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        iq = initIQ(iq, context);
        iq.setGroupID(groupID);
        // This comes after initIQ on purpose: it replaces the current user's name with the given
        // userId. Calling initIQ later would put the current user back.
        iq.setUsername(userId);
        // The server receives the detail with "我是" in front, e.g. detail "Tom" is sent as "我是Tom".
        iq.setDetail("我是" + detail);
        iq.setRequest("joingroup");
        sendIQ(iq, connection, context);
    }

    /**
     * 群主验证新人
     *
     * @param context
     * @param connection
     * @param groupID
     * @throws SmackException.NotConnectedException
     */
    public static void authNewUser(Context context, AbstractXMPPConnection connection, String groupID, String userId) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        iq = initIQ(iq, context);
        iq.setGroupID(groupID);
        // The user to approve goes in the users field, not in username. Username stays the group
        // owner from initIQ.
        iq.setUsers(userId);
        iq.setRequest("groupadminvalidatenewuser");
        sendIQ(iq, connection, context);
    }

    /**
     * 获取群信息
     *
     * @param context
     * @param connection
     * @param groupID
     * @throws SmackException.NotConnectedException
     */
    public static void getGroupDetail(Context context, AbstractXMPPConnection connection, String groupID) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        iq = initIQ(iq, context);
        iq.setGroupID(groupID);
        iq.setRequest("groupinformation");
        sendIQ(iq, connection, context);
    }

    /**
     * 群主踢人
     *
     * @param context
     * @param connection
     * @param groupID
     * @param userId
     * @throws SmackException.NotConnectedException
     */
    public static void kickUser(Context context, AbstractXMPPConnection connection, String groupID, String userId) throws SmackException.NotConnectedException {
        GroupIQ iq = new GroupIQ();
        iq = initIQ(iq, context);
        iq.setGroupID(groupID);
        // The user to remove goes in users, the same field authNewUser uses.
        iq.setUsers(userId);
        iq.setRequest("admindeleteuser");
        sendIQ(iq, connection, context);
    }


    private static void sendIQ(GroupIQ iq, AbstractXMPPConnection connection, Context context) throws SmackException.NotConnectedException {
        // UNCHANGED keeps the from JID set by initIQ on the stanza. It is a setting of the whole
        // connection, so it also applies to later stanzas sent on it.
        connection.setFromMode(XMPPConnection.FromMode.UNCHANGED);
        connection.sendStanza(iq);
    }


}
