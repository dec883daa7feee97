/*
 * Event carrying a single message string that is set at construction and has no setter.
 */
package im.norlerix.com.imlib.bean.eventbus;

/**
 * 消息返回主页
 */

public class FinishAction {
    private String msg;

    public FinishAction(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
