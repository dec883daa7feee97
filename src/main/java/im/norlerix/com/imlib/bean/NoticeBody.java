/*
 * Extends MessageBody with three int codes for a notice: its type, whether it has been handled,
 * and which kind of notice it is. Each code is read and written through plain accessors.
 */
package im.norlerix.com.imlib.bean;

/**
 * 通知消息体
 */
public class NoticeBody extends MessageBody {

    /**通知类型*/
    private int noticeType;

    /**消息对应处理事件 0为未处理 1为处理完*/
    private int disposeState;

    /**0=添加好友的通知 1=验证消息通知*/
    private int tag;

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

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
