/*
 * Event carrying a connection result as a flag plus a text. Both are fixed at construction but can
 * still be changed through setters.
 */
package im.norlerix.com.imlib.bean;

/**
 * XMPP 连接状态（EventBus）
 */
public class ConnectState {

    private boolean status;

    private String msg;

    public ConnectState(boolean status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
