/*
 * Holds one unit entry: a string id, one display text, a tel, a type, a user count, a tree node
 * type, a checked flag, an isentity marker and a pfilid. It implements Serializable, so instances
 * can be passed through Java serialization. The short-name and full-name accessors share the same
 * field.
 */
package com.norlerix.yibinoa.model;

import java.io.Serializable;

public class UnitBean implements Serializable{

  /**
   * Tel starts as an empty string and Type as -1, so their getters return those values until a
   * setter runs. Users stays null until set.
   */
  private String Tel="";
  private Integer Type=-1;
  private Integer Users;
  private String ID;
  private String PID;
  /**
   * Text backs getShortName, getFull_name and both of their setters, so setting either name
   * replaces the other.
   */
  private String Text;
  private String nodeType;
  private boolean checked;
  private int isentity;
  private String pfilid;
  private Integer Depars;
  private Integer Enters;

  /**
   * This constructor and the four-argument one set isentity to 1. Only the three-argument form
   * takes isentity from the caller.
   */
  public UnitBean(String fullName, String id) {
    this.ID=id;
    this.Text=fullName;
    this.isentity=1;
  }

  public UnitBean(String fullName, String id, int isentity) {
    this.ID=id;
    this.isentity=isentity;
    this.Text=fullName;
  }

  /**
   * Text is assigned twice and the later assignment wins, so the instance keeps treeNodeName as
   * its text and fullName is not stored.
   */
  public UnitBean(String fullName, String id, String pfilid, String treeNodeName) {
    this.ID=id;
    this.Text=fullName;
    this.pfilid=pfilid;
    this.Text=treeNodeName;
    this.isentity=1;
  }

  public String getTel() {
    return Tel;
  }

  public void setTel(String Tel) {
    this.Tel = Tel;
  }

  public Integer getType() {
    return Type;
  }

  public void setType(Integer Type) {
    this.Type = Type;
  }

  public Integer getUsers() {
    return Users;
  }

  public void setUsers(Integer Users) {
    this.Users = Users;
  }

  public String getNodeType() {
    return nodeType;
  }

  public void setNodeType(String nodeType) {
    this.nodeType = nodeType;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public String getId() {
    return ID;
  }

  public void setId(String id) {
    this.ID = id;
  }

  public String getPfilid() {
    return pfilid;
  }

  public void setPfilid(String pfilid) {
    this.pfilid = pfilid;
  }

  public String getShortName() {
    return Text;
  }

  public void setShortName(String shortName) {
    this.Text = shortName;
  }

  public String getFull_name() {
    return Text;
  }

  public void setFull_name(String full_name) {
    this.Text = full_name;
  }

  public int getIsentity() {
    return isentity;
  }

  public void setIsentity(int isentity) {
    this.isentity = isentity;
  }
}
