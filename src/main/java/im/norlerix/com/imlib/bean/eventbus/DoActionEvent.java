/*
 * Event carrying one int action code, such as the accept value 100 or the refuse value 101
 * declared here.
 */
package im.norlerix.com.imlib.bean.eventbus;

/**
 * 需要主页处理动作
 */
public class DoActionEvent {
    public static final int ACTION_accept_meeting = 100;
    public static final int ACTION_refuse_meeting = 101;
    private int doAction;

    public DoActionEvent(int doAction) {
        this.doAction = doAction;
    }

    public int getDoAction() {
        return doAction;
    }

    public void setDoAction(int doAction) {
        this.doAction = doAction;
    }
}
