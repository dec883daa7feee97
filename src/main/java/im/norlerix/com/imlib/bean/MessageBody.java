/*
 * Message payload shared by one-to-one and group chat. Senders fill it through setters, and the
 * no-argument constructor lets it be rebuilt when parsed back. msgType decides how content,
 * base64code, fileId and size are read.
 */
package im.norlerix.com.imlib.bean;

import java.io.Serializable;

/**
 * 聊天消息体：每条 chat / groupchat 消息的 body 即本类的 JSON。
 * type：0群聊 1单聊；msgType：1文字 2图片 3语音 4位置 5小视频 6文件；
 * base64code 携带语音、图片或视频缩略图的 Base64 内容
 */
public class MessageBody implements Serializable {

    private String fromId;

    private String toId;

    private String fromName;

    private long time;

    /**
     * Base64 text is about four thirds the size of the raw bytes, so a 30000-byte voice clip
     * becomes 40000 characters inside the body.
     */
    private String base64code;

    /**
     * A long, so sizes beyond the int range of about 2 GB still fit.
     */
    private long size;

    /**
     * Tells group chat from one-to-one chat, independent of msgType.
     */
    private int type;

    private String msgId;

    private int msgType;

    private String fileId;

    private String content;

    public MessageBody() {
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getBase64code() {
        return base64code;
    }

    public void setBase64code(String base64code) {
        this.base64code = base64code;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
