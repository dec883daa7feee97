/*
 * Wraps a response made of an int Code, a String Msg and a list of strings as Data, which is
 * stored and returned by reference; it does not extend Entity.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

public class OpinionBean {

    private int Code;
    private String Msg;
    private List<String> Data;

    public void setCode(int Code) {
        this.Code = Code;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public void setData(List<String> Data) {
        this.Data = Data;
    }

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    public List<String> getData() {
        return Data;
    }
}
