/*
 * Wraps a meeting reply: an int Code, a Msg and one MeetInfoBean as Data.
 */
package com.norlerix.yibinoa.model.response;

import com.norlerix.yibinoa.model.MeetInfoBean;

public class ResponseMeetBean {

  /**
   * Code is an int, so it reads 0 when unset.
   */
  private int Code;
  private String Msg;
  private MeetInfoBean Data;

  public MeetInfoBean getData() {
    return Data;
  }

  public void setData(MeetInfoBean data) {
    Data = data;
  }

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
}
