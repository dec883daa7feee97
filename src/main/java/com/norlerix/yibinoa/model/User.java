/*
 * Contact entry with read-only profile fields and a mutable selection flag; several getters are
 * aliases that return the same field.
 */
package com.norlerix.yibinoa.model;

/**
 * 通讯录人员
 */
public class User extends Entity {
    private static final long serialVersionUID = 1L;
    private String EmpName;
    private String FilShort;
    private String DeptShort;
    private String Tel;
    private String Email;
    private String FilID;
    private String LoginID;
    /**
     * Defaults to -1 when no group is supplied, and no setter changes it here.
     */
    private int GroupId = -1;
    private String PostName;
    /**
     * UI selection state; it is not transient, so it is serialized along with the contact.
     */
    private boolean isChecked;

    public String getEmpName() {
        return EmpName;
    }

    /**
     * Alias of getEmpName.
     */
    public String getName() {
        return EmpName;
    }

    public String getFilShort() {
        return FilShort;
    }

    public String getDeptShort() {
        return DeptShort;
    }

    public String getTel() {
        return Tel;
    }

    /**
     * Returns the single Tel value, not a list.
     */
    public String getTels() {
        return Tel;
    }

    public String getEmail() {
        return Email;
    }

    public String getFilID() {
        return FilID;
    }

    public String getLoginID() {
        return LoginID;
    }

    /**
     * The business id is the login id.
     */
    public String getBusinessId() {
        return LoginID;
    }

    public int getGroupId() {
        return GroupId;
    }

    public String getPostName() {
        return PostName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
