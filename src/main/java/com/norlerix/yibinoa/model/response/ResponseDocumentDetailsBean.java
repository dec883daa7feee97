/*
 * Wraps a document-details reply: an int Code, a Msg and one DocumentDetailsBean as Data.
 */
package com.norlerix.yibinoa.model.response;

import com.norlerix.yibinoa.model.DocumentDetailsBean;

public class ResponseDocumentDetailsBean {

  /**
   * Code is an int, so it reads 0 when unset.
   */
  private int Code;
  private String Msg;
  private DocumentDetailsBean Data;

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

  public DocumentDetailsBean getData() {
    return Data;
  }

  public void setData(DocumentDetailsBean data) {
    Data = data;
  }
}
