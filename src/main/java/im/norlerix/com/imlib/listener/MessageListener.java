/*
 * Receives XMPP message stanzas, skips any whose stanza ID is already stored as a chat message or
 * a notice, and acknowledges the rest with a receipt before dispatching on the stanza type. Chat
 * and group-chat bodies are parsed from JSON into MessageBody, stored as ChatMsg rows, broadcast
 * within the app and counted into a ChatSession. Headline bodies become NoticeBody objects that
 * are broadcast; notice type 1 is also stored and counted the same way. After storing, an alert is
 * chosen: wake the screen and notify when locked, notify when in the background, or sound and
 * vibrate when in the foreground. The DAOs, user ID and connection are set up once in the
 * constructor and shared by every later call.
 */
package im.norlerix.com.imlib.listener;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.act.ChatAct;
import im.norlerix.com.imlib.act.GroupChatAct;
import im.norlerix.com.imlib.act.GroupNoticeAct;
import im.norlerix.com.imlib.bean.MessageBody;
import im.norlerix.com.imlib.bean.NoticeBody;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.db.bean.ChatMsg;
import im.norlerix.com.imlib.db.bean.ChatSession;
import im.norlerix.com.imlib.db.bean.NoticeMsg;
import im.norlerix.com.imlib.db.dao.ChatMsgDao;
import im.norlerix.com.imlib.db.dao.ChatSessionDao;
import im.norlerix.com.imlib.db.dao.GroupDao;
import im.norlerix.com.imlib.db.dao.NoticeDao;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.utils.AppUtils;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.NotifiationUtil;
import im.norlerix.com.imlib.utils.SoundConfigUtils;
import im.norlerix.com.imlib.utils.VibrationUtils;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import im.norlerix.com.imlib.utils.xmpp.XmppMessageUtil;
import im.norlerix.com.imlib.utils.xmpp.XmppUtil;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.xutils.common.util.LogUtil;

public class MessageListener implements StanzaListener {
    private KeyguardManager mKeyguardManager = null;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private Context context;
    private UserInfoDao mUserInfoDao;
    private ChatSessionDao sessionDao;
    private ChatMsgDao mMsgDao;
    private NoticeDao mNoticeDao;
    private GroupDao mGroupDao;
    /**
     * Read once at construction, so group session IDs built in updateSession always use the user
     * ID current when this listener was created.
     */
    private String userId;
    /**
     * Taken from the connection manager at construction and never reassigned here, so every
     * receipt goes over this same connection object.
     */
    private AbstractXMPPConnection mConnection;

    public MessageListener(Context context, NotificationManager notificationManager) {
        this.mNotificationManager = notificationManager;
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        this.context = context;
        mUserInfoDao = new UserInfoDao(context);
        sessionDao = new ChatSessionDao(context);
        mMsgDao = new ChatMsgDao(context);
        mNoticeDao = new NoticeDao(context);
        mGroupDao = new GroupDao(context);
        userId = IMTools.getUserId();
        mConnection = XmppConnectionManager.getInstance().getConnetion();
    }

    /**
     * Sends a receipt for the stanza ID through XmppMessageUtil. A NotConnectedException is only
     * printed, so processPacket still parses and stores the message when the receipt could not be
     * sent.
     */
    private void sendRecipt(String type, String sid) {
        try {
            XmppMessageUtil.recipt(context, mConnection, sid, type);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that two stanzas handled at once cannot both read the same count and write
     * back the same incremented value.
     */
    private synchronized void updateSession(MessageBody body, int type) {
        String sessionID = "";
        int sessionType = 0;
        // Type 1 (chat) keys the session by sender plus receiver, e.g. fromId "a" and toId "b"
        // give "ab". Type 0 (group) keys it by group plus this user, e.g. toId "g" and userId "u"
        // give "gu". Type 2 (notice) uses the sender alone. Any other type leaves the ID empty and
        // the session type 0.
        switch (type) {
            case 0:
                sessionID = body.getToId() + userId;
                sessionType = 1;
                break;
            case 1:
                sessionID = body.getFromId() + body.getToId();
                sessionType = 1;
                break;
            case 2:
                sessionID = body.getFromId();
                sessionType = 2;
                break;
        }
        // A new session starts with a count of 1; an existing one has its count raised by one.
        // Either way the session points at the newest message ID.
        ChatSession session = sessionDao.isContain(sessionID);
        if (session == null) {
            session = new ChatSession();
            session.setCount(1);
            session.setSessionType(sessionType);
            session.setSessionId(sessionID);
            session.setMsgId(body.getMsgId());
            sessionDao.insertSession(session);
        } else {
            session.setMsgId(body.getMsgId());
            int count = session.getCount();
            session.setCount(count + 1);
            sessionDao.updateMySession(session);
        }
        // Posted after the insert or update so that listeners refreshing the session list read the
        // new count.
        IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_session));
    }

    /*保存消息*/
    void saveMsg(MessageBody body) {
        // The broadcast sent next carries the same ChatMsg object that was just saved.
        ChatMsg chatMessage = toChatMsg(body);
        mMsgDao.saveMessage(chatMessage);
        sendNewMsg(chatMessage);
    }

    /**
     * The row a received message is stored as; ChatAct stores the chat history the same way.
     */
    public static ChatMsg toChatMsg(MessageBody body) {
        ChatMsg chatMessage = new ChatMsg();
        chatMessage.setMsgId(body.getMsgId());
        chatMessage.setFromId(body.getFromId());
        chatMessage.setToId(body.getToId());
        // Marks the row as received (not sent by this user), not yet in a sending state and
        // unread.
        chatMessage.setIsMe(0);
        chatMessage.setType(body.getType());
        chatMessage.setMsgType(body.getMsgType());
        // When the body carries base64 data, XmppUtil.createFile writes it out and only the file
        // path is kept. Type 3 stores the path as content only, type 5 as thumbnail only (content
        // stays unset), and every other type as both. The base64 text is then cleared so it is not
        // stored in the row.
        if (!StringUtils.isEmpty(body.getBase64code())) {
            String filePath = XmppUtil.createFile(body);
            switch (chatMessage.getMsgType()) {
                case 2:
                    chatMessage.setThumbnailPath(filePath);
                    chatMessage.setContent(filePath);
                    chatMessage.setThumbnailPath(filePath);
                    break;
                case 3:
                    chatMessage.setContent(filePath);
                    break;
                case 5:
                    chatMessage.setThumbnailPath(filePath);
                    break;
                default:
                    chatMessage.setContent(filePath);
                    chatMessage.setThumbnailPath(filePath);
                    break;
            }
            chatMessage.setBase64Code("");
        } else {
            chatMessage.setContent(body.getContent());
        }
        chatMessage.setSendState(0);
        chatMessage.setFromName(body.getFromName());
        chatMessage.setFileId(body.getFileId());
        // The cast keeps only the low 32 bits of the size.
        chatMessage.setSize((int) body.getSize());
        chatMessage.setTime(body.getTime());
        chatMessage.setIsReaded(0);
        return chatMessage;
    }

    void saveNoticeMsg(NoticeBody body) {
        NoticeMsg message = new NoticeMsg();
        message.setMsgId(body.getMsgId());
        message.setFromId(body.getFromId());
        message.setToId(body.getToId());
        message.setContent(body.getContent());
        message.setType(body.getType());
        message.setTime(body.getTime());
        message.setDisposeState(body.getDisposeState());
        message.setTag(body.getTag());
        message.setNoticeType(body.getNoticeType());
        // The notice is stored before its broadcast, in the same order as saveMsg.
        mNoticeDao.saveNoticeMsg(message);
        sendNewMsg(message);
    }

    /**
     * Picks the broadcast action from the runtime class and nests a Bundle under the "msg" extra,
     * which itself holds the object under "msg". For any other class the intent stays null; the
     * resulting exception lands in the catch and only a log line is written.
     */
    void sendNewMsg(Object object) {
        try {
            Intent intent = null;
            Bundle bundle = new Bundle();
            if (object instanceof ChatMsg) {
                intent = new Intent("com.android.qq.newmsg");
                bundle.putSerializable("msg", (ChatMsg) object);
            } else if (object instanceof NoticeMsg) {
                intent = new Intent("com.android.qq.newnotice");
                bundle.putSerializable("msg", (NoticeMsg) object);
            }
            intent.putExtra("msg", bundle);
            // Limiting the broadcast to this app's package keeps other apps from receiving the
            // message contents.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.i("msg广播发送失败");
        }
    }

    public void showNotice(String from, String tousername, String fromusername, int type, String fromname, String body) {
        // Text (type 1) is filtered through IMTools, types 2 to 6 are replaced by a bracketed
        // label for picture, voice, location, video or document, and any other type keeps its body
        // as given.
        switch (type) {
            case 1:
                body = IMTools.filterContent(body);
                break;
            case 2:
                body = "[图片]";
                break;
            case 3:
                body = "[语音]";
                break;
            case 4:
                body = "[位置]";
                break;
            case 5:
                body = "[视频]";
                break;
            case 6:
                body = "[文档]";
                break;
        }
        // The sender label is prefixed, e.g. fromname "Tom" and a picture give "Tom:[图片]".
        body = fromname + ":" + body;

        Intent intent = null;
        // Chat opens ChatAct with the peer's ID and name, group chat opens GroupChatAct with the
        // group ID, and headline opens GroupNoticeAct. Any other value leaves intent null, so no
        // notification is shown.
        switch (from) {
            case "chat":
                intent = new Intent(context, ChatAct.class);
                intent.putExtra("userId", tousername);
                intent.putExtra("youName", fromusername);
                break;

            case "groupchat":
                intent = new Intent(context, GroupChatAct.class);
                intent.putExtra("groupId", tousername);
                break;
            case "headline":
                intent = new Intent(context, GroupNoticeAct.class);
                break;
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Every notification here is posted with the same fixed ID 144 and the same title
            // text.
            NotifiationUtil.showNotification(context, "新消息", "新消息", body, 144, intent);
        }
    }

    private void sendHeadline(NoticeBody noticeBody) {
        Intent intent = new Intent("com.android.headline");
        intent.putExtra("session", noticeBody);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void sendUpdate() {
        Intent intent = new Intent("com.android.updateuser");
        context.sendBroadcast(intent);
    }

    /**
     * Business notices are not stored; only their fields travel as flat extras, including this
     * package's name.
     */
    private void sendBusinessNotice(NoticeBody noticeBody) {
        Intent intent = new Intent("com.android.headline.business");
        intent.putExtra("noticeType", noticeBody.getNoticeType());
        intent.putExtra("type", noticeBody.getType());
        intent.putExtra("tag", noticeBody.getTag());
        intent.putExtra("content", noticeBody.getContent());
        intent.putExtra("time", noticeBody.getTime());
        intent.putExtra("packetname", context.getPackageName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
        // The cast throws ClassCastException unless the listener only receives Message stanzas.
        Message message = (Message) stanza;

        String type = message.getType().toString();
        String messageBody = message.getBody();
        LogUtil.i("xmppmessage:-->" + messageBody);
        String sid = message.getStanzaId();
        // Duplicate delivery of a stored stanza is dropped before the receipt, so it is neither
        // acknowledged again nor stored twice.
        if (mMsgDao.isMsgExist(sid)) return;
        if (mNoticeDao.isMsgExist(sid)) return;
        // The receipt goes out before parsing, so a body that fails to parse has still been
        // acknowledged.
        sendRecipt(type, sid);
        NoticeBody notice = null;
        MessageBody msg = null;
        switch (type) {
            case "chat":
                try {
                    // A body that does not parse ends processing without storing anything or
                    // alerting.
                    msg = GsonUtil.GsonToBean(messageBody, MessageBody.class);
                } catch (Exception e) {
                    LogUtil.d("meeage解析错误");
                    return;
                }
                msg.setType(1);
                saveMsg(msg);
                updateSession(msg, 1);
                // A locked screen is woken and notified; an unlocked screen notifies only when the
                // app is in the background.
                if (AppUtils.isLocked(context)) {
                    AppUtils.wakeupScreen(context);
                    showNotice("chat", msg.getFromId(), mUserInfoDao.getUserName(msg.getFromId()), msg.getMsgType(), mUserInfoDao.getUserName(msg.getFromId()), msg.getContent());
                } else {
                    if (!AppUtils.isAppOnForeground(context)) {
                        showNotice("chat", msg.getFromId(), mUserInfoDao.getUserName(msg.getFromId()), msg.getMsgType(), mUserInfoDao.getUserName(msg.getFromId()), msg.getContent());
                    } else {
                        // In the foreground, sound and vibration play only when
                        // isExsitMianActivity reports false for ChatAct; otherwise no alert is
                        // given.
                        if (!AppUtils.isExsitMianActivity(context, ChatAct.class))
                            msgAlert();
                    }
                }
                break;
            case "error":
                LogUtil.e("收到error消息" + messageBody);
                // error stanzas are logged and then handled like group chat messages
            case "groupchat":
                try {
                    msg = GsonUtil.GsonToBean(messageBody, MessageBody.class);
                } catch (Exception e) {
                    LogUtil.d("meeage解析错误");
                    return;
                }
                msg.setType(0);
                saveMsg(msg);
                updateSession(msg, 0);
                if (AppUtils.isLocked(context)) {
                    AppUtils.wakeupScreen(context);
                    // The group notification shows the sender's name followed by the group name in
                    // parentheses and opens the group by its ID.
                    showNotice("groupchat", msg.getToId(), "", msg.getMsgType(), mUserInfoDao.getUserName(msg.getFromId()) + "(" + mGroupDao.getGroupName(msg.getToId()) + ")", msg.getContent());
                } else {
                    if (!AppUtils.isAppOnForeground(context)) {
                        showNotice("groupchat", msg.getToId(), "", msg.getMsgType(), mUserInfoDao.getUserName(msg.getFromId()) + "(" + mGroupDao.getGroupName(msg.getToId()) + ")", msg.getContent());
                    } else {
                        if (!AppUtils.isExsitMianActivity(context, GroupChatAct.class))
                            msgAlert();
                    }
                }
                break;
            case "headline":
                // An unparseable headline body makes json2NoticeBody return null, which ends
                // processing here.
                notice = IMTools.json2NoticeBody(messageBody);
                if (notice == null) return;
                int noticeType = notice.getNoticeType();
                // Notice types 3 and 5 are only broadcast; type 1 is broadcast, stored, counted
                // and alerted; every other type goes out as a business broadcast only.
                switch (noticeType) {
                    case 3:
                    case 5:
                        sendHeadline(notice);
                        break;
                    case 1:
                        sendHeadline(notice);
                        //1.保存消息
                        saveNoticeMsg(notice);
                        //2.更新未读消息个数
                        updateSession(notice, 2);
                        if (AppUtils.isLocked(context)) {
                            AppUtils.wakeupScreen(context);
                            showNotice("headline", "", "", notice.getMsgType(), "系统通知-" + notice.getFromName(), notice.getContent());
                        } else {
                            if (!AppUtils.isAppOnForeground(context)) {
                                showNotice("headline", "", "", notice.getMsgType(), "系统通知-" + notice.getFromName(), notice.getContent());
                            } else {
                                // Unlike chats, a type 1 notice in the foreground always sounds
                                // and vibrates, with no check for an open screen.
                                msgAlert();
                            }
                        }
                        break;
                    default:
                        sendBusinessNotice(notice);
                        break;
                }
            break;
            // Normal stanzas are only logged; they have already been acknowledged but are not
            // stored.
            case "normal":
                LogUtil.d("收到normal消息" + messageBody);
                break;
        }
    }


    /**
     * Sound and vibration are controlled separately by the two IMTools settings, so either, both
     * or neither may run; vibrate is passed 400.
     */
    private void msgAlert() {
        if (IMTools.isVoiceAlert())
            SoundConfigUtils.getInstance(context).play();
        if (IMTools.isVibrate())
            VibrationUtils.vibrate(context, 400);
    }
}
