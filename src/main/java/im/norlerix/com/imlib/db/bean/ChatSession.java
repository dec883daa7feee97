/*
 * Conversation-list entry in which only four fields are columns in the xUtils table, while the
 * rest are plain fields filled from joined queries. A row stores the session key, the ID of the
 * latest message and an unread count. Loading a session then copies that message's text, sender,
 * kinds, time and notice state into the extra fields. Saving one writes back only the four
 * columns.
 */
package im.norlerix.com.imlib.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 会话，表 tb_my_session。只保存 sessionId、msgId（最新一条消息）、sessionType（1聊天 2通知）和未读数 count，
 * 其余字段由联表查询 tb_my_msg / tb_my_notice_msg / tb_user 填入。
 */
@Table(name = "tb_my_session")
public class ChatSession implements Serializable {

    /**
     * The session ID is the key and is not generated, so saving with an existing ID targets that
     * same session row.
     */
    @Column(name = "sessionId", isId = true, autoGen = false)
    private String sessionId;

    /**
     * Links to the newest message; for a notice session it matches a notice message ID rather than
     * a chat message ID.
     */
    @Column(name = "msgId")
    private String msgId;

    @Column(name = "sessionType")
    private int sessionType;

    /**
     * Stored as a column, unlike the joined fields below, so the count survives reloads without a
     * join.
     */
    @Column(name = "count")
    private int count;

    private String content;
    private String fromId;
    private String toId;
    private String fromName;
    private String fromPhoto;
    private int type;
    private int msgType;
    private int isMe;
    /**
     * These two carry values for notice sessions and stay 0 unless the query fills them.
     */
    private int disposeState;
    private int noticeType;
    private long time;
    private String tag;

    public ChatSession() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromPhoto() {
        return fromPhoto;
    }

    public void setFromPhoto(String fromPhoto) {
        this.fromPhoto = fromPhoto;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public int getDisposeState() {
        return disposeState;
    }

    public void setDisposeState(int disposeState) {
        this.disposeState = disposeState;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 通知的 tag（见 NoticeBody），以文本保存
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Accepts the int tag that NoticeMsg stores and turns it into text, so 5 becomes "5"; both
     * overloads write the same field.
     */
    public void setTag(int tag) {
        this.tag = String.valueOf(tag);
    }
}
