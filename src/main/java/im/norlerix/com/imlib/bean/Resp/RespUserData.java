/*
 * Response shape whose results field holds a single User rather than a list, next to the same msg
 * and rCode pair used by the other response beans.
 */
package im.norlerix.com.imlib.bean.Resp;

import im.norlerix.com.imlib.db.bean.User;

public class RespUserData {
    private String msg;
    private int rCode;
    private User results;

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

    public User getResults() {
        return results;
    }

    public void setResults(User results) {
        this.results = results;
    }
}
