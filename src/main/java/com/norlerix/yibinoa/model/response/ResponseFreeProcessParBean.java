/*
 * Wraps a reply carrying an int Code, a Msg and one FreeProcessParBean as Data.
 */
package com.norlerix.yibinoa.model.response;

import com.norlerix.yibinoa.model.FreeProcessParBean;

public class ResponseFreeProcessParBean {

  /**
   * Code is an int, so it reads 0 when unset.
   */
  private int Code;
  private String Msg;
  private FreeProcessParBean Data;

  public void setData(FreeProcessParBean Data) {
    this.Data = Data;
  }

  public void setCode(int Code) {
    this.Code = Code;
  }

  public void setMsg(String Msg) {
    this.Msg = Msg;
  }

  public FreeProcessParBean getData() {
    return Data;
  }

  public int getCode() {
    return Code;
  }

  public String getMsg() {
    return Msg;
  }
}
