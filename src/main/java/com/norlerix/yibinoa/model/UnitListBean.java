/*
 * Wraps a unit-list reply: a numeric Code, a Msg text and a Data payload. The payload carries a
 * list of UnitBean entries, a list of User entries and a Parent object, all reached through plain
 * getters and setters.
 */
package com.norlerix.yibinoa.model;

import java.io.Serializable;
import java.util.List;

public class UnitListBean implements Serializable {

  /**
   * Code starts at -1, so an instance whose code was never set reads -1 rather than null.
   */
  private Integer Code =-1;
  private String Msg;
  private DataBean Data;

  public Integer getCode() {
    return Code;
  }

  public void setCode(Integer Code) {
    this.Code = Code;
  }

  public String getMsg() {
    return Msg;
  }

  public void setMsg(String Msg) {
    this.Msg = Msg;
  }

  public DataBean getData() {
    return Data;
  }

  public void setData(DataBean Data) {
    this.Data = Data;
  }

  public static class DataBean {

    private ParentBean Parent;
    /**
     * A field named List does not clash with the java.util.List type, because Java resolves type
     * names and variable names separately.
     */
    private List<UnitBean> List;
    private List<User> Userlist;

    public List<User> getUserlist() {
      return Userlist;
    }

    public void setUserlist(List<User> Userlist) {
      this.Userlist = Userlist;
    }

    public ParentBean getParent() {
      return Parent;
    }

    public void setParent(ParentBean Parent) {
      this.Parent = Parent;
    }

    public List<UnitBean> getList() {
      return List;
    }

    public void setList(List<UnitBean> List) {
      this.List = List;
    }

    /**
     * ParentBean declares no members, so an instance holds no data of its own.
     */
    public static class ParentBean {
    }


  }
}
