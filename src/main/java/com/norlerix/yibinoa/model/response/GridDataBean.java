/*
 * Holds one person's record as returned in grid data. It covers login, unit and department ids,
 * names and short names, phone numbers, a group id, several permission flags, a post name, a token
 * and a list of part user info. Each field is reached through a plain getter and setter pair, and
 * the class inherits from the model Entity base.
 */
package com.norlerix.yibinoa.model.response;

import com.norlerix.yibinoa.model.Entity;

public class GridDataBean extends Entity {

  /**
   * loginID, filID, deptID, sysuserName and filShort start null. empName, filName, deptName,
   * deptShort and tel start as empty strings, so those five can be read as text without a null
   * check unless a setter stores null.
   */
  private String loginID;
  private String filID;
  private String deptID;
  private String sysuserName;
  private String empName = "";
  /**
   * empSex and planeTel are typed Object, so callers must check the runtime type before treating
   * them as text or numbers.
   */
  private Object empSex;
  private String filName = "";
  private String deptName = "";
  private String filShort;
  private String deptShort = "";
  private String tel = "";
  private Object planeTel;
  /**
   * groupId and the four flags below it are primitives, so they read 0 or false when no value was
   * set.
   */
  private int groupId;
  private boolean isConferManager;
  private boolean isArcManager;
  private boolean isArcShouFaManager;
  private boolean canRevokeWFPending;
  /**
   * PostName is the only field spelled with a capital letter, and its accessors are getPostName
   * and setPostName.
   */
  private String PostName;

  /**
   * token and partUserInfoList are typed Object as well, so their contents must be cast by the
   * caller before use.
   */
  private Object token;
  private Object partUserInfoList;

  public String getPostName() {
    return PostName;
  }

  public void setPostName(String postName) {
    PostName = postName;
  }

  public Object getToken() {
    return token;
  }

  public void setToken(Object token) {
    this.token = token;
  }

  public String getLoginID() {
    return loginID;
  }

  public void setLoginID(String loginID) {
    this.loginID = loginID;
  }

  public String getFilID() {
    return filID;
  }

  public void setFilID(String filID) {
    this.filID = filID;
  }

  public String getDeptID() {
    return deptID;
  }

  public void setDeptID(String deptID) {
    this.deptID = deptID;
  }

  public String getSysuserName() {
    return sysuserName;
  }

  public void setSysuserName(String sysuserName) {
    this.sysuserName = sysuserName;
  }

  public String getEmpName() {
    return empName;
  }

  public void setEmpName(String empName) {
    this.empName = empName;
  }

  public Object getEmpSex() {
    return empSex;
  }

  public void setEmpSex(Object empSex) {
    this.empSex = empSex;
  }

  public String getFilName() {
    return filName;
  }

  public void setFilName(String filName) {
    this.filName = filName;
  }

  public String getDeptName() {
    return deptName;
  }

  public void setDeptName(String deptName) {
    this.deptName = deptName;
  }

  public String getFilShort() {
    return filShort;
  }

  public void setFilShort(String filShort) {
    this.filShort = filShort;
  }

  public String getDeptShort() {
    return deptShort;
  }

  public void setDeptShort(String deptShort) {
    this.deptShort = deptShort;
  }

  public String getTel() {
    return tel;
  }

  public void setTel(String tel) {
    this.tel = tel;
  }

  public Object getPlaneTel() {
    return planeTel;
  }

  public void setPlaneTel(Object planeTel) {
    this.planeTel = planeTel;
  }

  public int getGroupId() {
    return groupId;
  }

  public void setGroupId(int groupId) {
    this.groupId = groupId;
  }

  /**
   * Boolean getters keep the field names after the is prefix, which gives isIsConferManager,
   * isIsArcManager and isIsArcShouFaManager.
   */
  public boolean isIsConferManager() {
    return isConferManager;
  }

  public void setIsConferManager(boolean isConferManager) {
    this.isConferManager = isConferManager;
  }

  public boolean isIsArcManager() {
    return isArcManager;
  }

  public void setIsArcManager(boolean isArcManager) {
    this.isArcManager = isArcManager;
  }

  public boolean isIsArcShouFaManager() {
    return isArcShouFaManager;
  }

  public void setIsArcShouFaManager(boolean isArcShouFaManager) {
    this.isArcShouFaManager = isArcShouFaManager;
  }

  public boolean isCanRevokeWFPending() {
    return canRevokeWFPending;
  }

  public void setCanRevokeWFPending(boolean canRevokeWFPending) {
    this.canRevokeWFPending = canRevokeWFPending;
  }

  public Object getPartUserInfoList() {
    return partUserInfoList;
  }

  public void setPartUserInfoList(Object partUserInfoList) {
    this.partUserInfoList = partUserInfoList;
  }
}
