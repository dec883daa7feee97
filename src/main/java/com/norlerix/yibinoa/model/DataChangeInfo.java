/*
 * Carries a record of string and int fields (ID, FilePhyName, size, upload time, receiver and
 * person ids, uploader names, project name, and type and state codes) behind plain getters and
 * setters, with no logic beyond what Entity provides.
 */
package com.norlerix.yibinoa.model;

/**
 * 传输对象:数据变更接口返回Data内容
 */

public class DataChangeInfo extends Entity {

    public String getID() {
        return ID;
    }

    /**
     * The parameter has the same name as the field, hence this.ID; the other setters use lowercase
     * parameter names and assign the field without this.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getFilePhyName() {
        return FilePhyName;
    }

    public void setFilePhyName(String filePhyName) {
        FilePhyName = filePhyName;
    }

    /**
     * FileSize is an int, so it holds at most 2147483647 and reads 0 when never set.
     */
    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int fileSize) {
        FileSize = fileSize;
    }

    /**
     * UploadTime is a plain String; nothing here parses or validates it.
     */
    public String getUploadTime() {
        return UploadTime;
    }

    public void setUploadTime(String uploadTime) {
        UploadTime = uploadTime;
    }

    public String getReceiverID() {
        return ReceiverID;
    }

    public void setReceiverID(String receiverID) {
        ReceiverID = receiverID;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getPersonID() {
        return PersonID;
    }

    public void setPersonID(String personID) {
        PersonID = personID;
    }

    public String getUploadPersonName() {
        return UploadPersonName;
    }

    public void setUploadPersonName(String uploadPersonName) {
        UploadPersonName = uploadPersonName;
    }

    public String getUploadKeShiName() {
        return UploadKeShiName;
    }

    public void setUploadKeShiName(String uploadKeShiName) {
        UploadKeShiName = uploadKeShiName;
    }

    public String getUploadDepartName() {
        return UploadDepartName;
    }

    public void setUploadDepartName(String uploadDepartName) {
        UploadDepartName = uploadDepartName;
    }

    public String getProjName() {
        return ProjName;
    }

    public void setProjName(String projName) {
        ProjName = projName;
    }

    public int getFileState() {
        return FileState;
    }

    public void setFileState(int fileState) {
        FileState = fileState;
    }

    /**
     * The fields are declared below the accessors; their position has no effect on behavior.
     */
    private String ID;
    private String FilePhyName;
    private int FileSize;
    private String UploadTime;
    private String ReceiverID;
    /**
     * FileType and FileState are int codes that default to 0; nothing in this class restricts
     * their range.
     */
    private int FileType;
    private String Remark;
    private String Password;
    private String PersonID;
    private String UploadPersonName;
    private String UploadKeShiName;
    private String UploadDepartName;
    private String ProjName;
    private int FileState;

}
