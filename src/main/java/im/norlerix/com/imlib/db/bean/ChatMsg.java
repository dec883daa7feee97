/*
 * Persisted chat message mapped by xUtils to one table, one row per message keyed by its ID. It
 * records sender, target, display name, chat and content kinds, text or media references, flags
 * for direction, read and send status, and a time. Every field is a column, so each value set here
 * is what gets saved.
 */
package im.norlerix.com.imlib.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 聊天消息，表 tb_my_msg。type：0群聊 1单聊；msgType：1文字 2图片 3语音 4位置 5小视频 6文件；
 * sendState：0已送达 1发送中 2失败；isReaded：0未读 1已读；isMe：1自己发送
 */
@Table(name = "tb_my_msg")
public class ChatMsg implements Serializable {

    /**
     * The message ID is the key and is not generated, so it must be set before saving; two
     * messages with the same ID map to the same row.
     */
    @Column(name = "msgId", isId = true, autoGen = false)
    private String msgId;

    @Column(name = "fromId")
    private String fromId;

    @Column(name = "toId")
    private String toId;

    @Column(name = "fromName")
    private String fromName;

    /**
     * The chat-kind codes here run 0 for group and 1 for one-to-one, which differs from the
     * request beans that send "1" and "2".
     */
    @Column(name = "type")
    private int type;

    @Column(name = "msgType")
    private int msgType;

    @Column(name = "content")
    private String content;

    @Column(name = "thumbnailPath")
    private String thumbnailPath;

    @Column(name = "fileId")
    private String fileId;

    @Column(name = "base64Code")
    private String base64Code;

    /**
     * Kept as an int, so the largest storable value is 2147483647.
     */
    @Column(name = "size")
    private int size;

    /**
     * These flags are ints rather than booleans, so they store as plain numbers and code must
     * compare against the documented values, e.g. isMe == 1.
     */
    @Column(name = "isMe")
    private int isMe;

    @Column(name = "isReaded")
    private int isReaded;

    @Column(name = "sendState")
    private int sendState;

    /**
     * Stored as a long; readers must use the same unit as the writer when sorting or formatting.
     */
    @Column(name = "time")
    private long time;

    public ChatMsg() {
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

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getBase64Code() {
        return base64Code;
    }

    public void setBase64Code(String base64Code) {
        this.base64Code = base64Code;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
