/*
 * Wraps a steps reply: an int Code, a Msg and a Data list of ProcessGridBean entries.
 */
package com.norlerix.yibinoa.model.response;

import com.norlerix.yibinoa.model.ProcessGridBean;

import java.util.List;

public class ResponseGetStepsList {

  /**
   * Code is an int, so it reads 0 when unset.
   */
  private int Code;
  private String Msg;
  private List<ProcessGridBean> Data;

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

  public List<ProcessGridBean> getData() {
    return Data;
  }

  public void setData(List<ProcessGridBean> data) {
    Data = data;
  }
}
