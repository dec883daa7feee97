/*
 * Wraps a response as an int Code, a String Msg and an untyped Data object; callers must check and
 * cast Data themselves, and Code reads 0 when unset.
 */
package com.norlerix.yibinoa.model;

/**
 * 签到跳转实体
 */
public class MeetSginBean {

    private Object Data;
    private int Code;
    private String Msg;

    public void setData(Object Data) {
        this.Data = Data;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public Object getData() {
        return Data;
    }

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }
}
