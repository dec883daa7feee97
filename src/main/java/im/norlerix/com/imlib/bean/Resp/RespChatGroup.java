/*
 * Response shape that pairs msg and rCode with a list of ChatGroup results. It does not extend
 * RespBean, so it declares those two fields again.
 */
package im.norlerix.com.imlib.bean.Resp;

import im.norlerix.com.imlib.db.bean.ChatGroup;

import java.util.List;

/**
 * 聊天群组返回
 */

public class RespChatGroup {
    private String msg;
    private int rCode;
    /**
     * Null until setResults is called, so callers check before iterating.
     */
    private List<ChatGroup> results;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getrCode() {
        return rCode;
    }

    public void setrCode(int rCode) {
        this.rCode = rCode;
    }

    public List<ChatGroup> getResults() {
        return results;
    }

    public void setResults(List<ChatGroup> results) {
        this.results = results;
    }
}
