/*
 * Holds one record made of five strings and two int fields, with plain accessors and no logic;
 * unset strings are null and unset ints are 0.
 */
package com.norlerix.yibinoa.model;

public class MyDataReceiveInfo extends Entity{

    private String FileID;
    private String EmpName;
    private String FilName;
    private String DeptName;
    /**
     * IsDownload and IsDelete are ints rather than booleans, so the producer and caller decide any
     * range or meaning, and this class accepts any int.
     */
    private int IsDownload;
    private int IsDelete;
    /**
     * Kept as a raw string, with no time parsing done here.
     */
    private String InitDownLoadTime;

    public String getFileID() {
        return FileID;
    }

    public void setFileID(String FileID) {
        this.FileID = FileID;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String EmpName) {
        this.EmpName = EmpName;
    }

    public String getFilName() {
        return FilName;
    }

    public void setFilName(String FilName) {
        this.FilName = FilName;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }

    public int getIsDownload() {
        return IsDownload;
    }

    public void setIsDownload(int IsDownload) {
        this.IsDownload = IsDownload;
    }

    public int getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(int IsDelete) {
        this.IsDelete = IsDelete;
    }

    public String getInitDownLoadTime() {
        return InitDownLoadTime;
    }

    public void setInitDownLoadTime(String InitDownLoadTime) {
        this.InitDownLoadTime = InitDownLoadTime;
    }
}
