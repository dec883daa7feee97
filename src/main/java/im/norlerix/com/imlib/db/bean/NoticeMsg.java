/*
 * Stored notice message, one row per notice keyed by message ID in an xUtils table. Besides
 * sender, target, text and time it keeps integer codes for kind, handling state, tag and notice
 * category. ChatSession copies several of these when it shows a notice session.
 */
package im.norlerix.com.imlib.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 通知消息（headline），表 tb_my_notice_msg
 */
@Table(name = "tb_my_notice_msg")
public class NoticeMsg implements Serializable {

    /**
     * Not generated, so the ID must be set before saving; saving another notice with the same ID
     * targets the same row.
     */
    @Column(name = "msgId", isId = true, autoGen = false)
    private String msgId;

    @Column(name = "fromId")
    private String fromId;

    @Column(name = "toId")
    private String toId;

    @Column(name = "content")
    private String content;

    @Column(name = "type")
    private int type;

    /**
     * A long like the ChatMsg time, so a session can show either kind's time in one long field.
     */
    @Column(name = "time")
    private long time;

    @Column(name = "disposeState")
    private int disposeState;

    /**
     * Stored as an int here, while ChatSession keeps the same tag as text through its setTag(int)
     * overload, so 3 here shows there as "3".
     */
    @Column(name = "tag")
    private int tag;

    @Column(name = "noticeType")
    private int noticeType;

    public NoticeMsg() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getDisposeState() {
        return disposeState;
    }

    public void setDisposeState(int disposeState) {
        this.disposeState = disposeState;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

}
