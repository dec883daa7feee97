/*
 * Wraps an opinion reply with the same shape as OpinionList: an int Code, a Msg and a Data list of
 * OpinionInfo entries.
 */
package com.norlerix.yibinoa.model.response;

import com.norlerix.yibinoa.model.OpinionInfo;

import java.util.List;

public class RspOpinionList {
    /**
     * Code is an int, so it reads 0 when unset.
     */
    private int Code;
    private String Msg;
    private List<OpinionInfo> Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public List<OpinionInfo> getData() {
        return Data;
    }

    public void setData(List<OpinionInfo> data) {
        Data = data;
    }
}
