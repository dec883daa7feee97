/*
 * Minimal response shape carrying a message and an int result code; the accessors are named
 * getrCode and setrCode after the field rCode.
 */
package im.norlerix.com.imlib.bean.Resp;

/**
 * 基础返回 bean
 */

public class RespBean {
    private String msg;
    private int rCode;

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
}
