/*
 * Response wrapper for frequent contacts: a code and a message, then bare user ID strings in
 * results. Those IDs must be looked up to get full users.
 */
package im.norlerix.com.imlib.bean.Resp;

import java.util.List;

/**
 * 常用联系人返回：results 为联系人用户ID列表
 */
public class RespComContact {

    private String msg;
    private int rCode;
    private List<String> results;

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

    public List<String> getResults() {
        return results;
    }

    public void setResults(List<String> results) {
        this.results = results;
    }
}
