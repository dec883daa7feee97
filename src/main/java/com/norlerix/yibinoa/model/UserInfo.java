/*
 * Describes the signed-in user: login id, unit and department ids, names, short names, phone and
 * two manager flags. The xUtils annotations map it to the "user" table, with loginId as the key
 * column. Separately, SaveToFile and GetFromFile write and read the whole object through
 * ObjectSerializeHelper under one fixed key. A read therefore returns whatever the last save under
 * that key stored.
 */
package com.norlerix.yibinoa.model;

import android.content.Context;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.norlerix.comm.util.ObjectSerializeHelper;

import java.io.Serializable;

@Table(name = "user")
public class UserInfo implements Serializable{

    /**
     * Fixing serialVersionUID at 1L stops Java serialization from rejecting a saved copy only
     * because the class's computed ID changed after edits. Incompatible changes to field types can
     * still make a read fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both SaveToFile and GetFromFile use this key, so the pair must keep using the same string
     * for saved data to be found.
     */
    private final static String SAVE_KEY = "UserInfo";

    @Id(column = "loginId")
    private String LoginID;
    @Column(column = "filID")
    private String FilID;
    @Column(column = "deptID")
    private String DeptID;
    @Column(column = "sysuserName")
    private String SysuserName;
    @Column(column = "empName")
    private String EmpName;
    @Column(column = "filShort")
    private String FilShort;
    @Column(column = "deptShort")
    private String DeptShort;
    @Column(column = "isConferManager")
    private boolean IsConferManager;//是否是会议管理员
    /**
     * The column for IsArcManager is named "sArcManager". Database queries must use that exact
     * name, not one derived from the field.
     */
    @Column(column = "sArcManager")
    private boolean IsArcManager;//是否是档案管理员
    @Column(column = "tel")
    private String Tel;

    public String getLoginID() {
        return LoginID;
    }

    public void setLoginID(String loginID) {
        LoginID = loginID;
    }

    public String getFilID() {
        return FilID;
    }

    public void setFilID(String filID) {
        FilID = filID;
    }

    public String getDeptID() {
        return DeptID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public String getSysuserName() {
        return SysuserName;
    }

    public void setSysuserName(String sysuserName) {
        SysuserName = sysuserName;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public String getFilShort() {
        return FilShort;
    }

    public void setFilShort(String filShort) {
        FilShort = filShort;
    }

    public String getDeptShort() {
        return DeptShort;
    }

    public void setDeptShort(String deptShort) {
        DeptShort = deptShort;
    }

    public boolean isIsConferManager() {
        return IsConferManager;
    }

    public void setIsConferManager(boolean isConferManager) {
        IsConferManager = isConferManager;
    }

    public boolean isIsArcManager() {
        return IsArcManager;
    }

    public void setIsArcManager(boolean isArcManager) {
        IsArcManager = isArcManager;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    /**
     * Stores this object through ObjectSerializeHelper under SAVE_KEY. All fields are included,
     * because none is marked transient.
     */
    public void SaveToFile(Context context){
        ObjectSerializeHelper.saveObject(context, this, SAVE_KEY);
    }

    /**
     * The cast throws ClassCastException if an object of another type was stored under the same
     * key.
     */
    public static UserInfo GetFromFile(Context context){
        return (UserInfo) ObjectSerializeHelper.readObject(context, SAVE_KEY);
    }
}
