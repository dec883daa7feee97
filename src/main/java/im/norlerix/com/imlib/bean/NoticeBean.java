/*
 * Serializable, so a parsed join request can be passed between screens along with its notice.
 */
package im.norlerix.com.imlib.bean;

import java.io.Serializable;

/**
 * 入群申请通知的 content：申请人和申请信息
 */
public class NoticeBean implements Serializable {

    private String userId;

    private String msg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
