/*
 * Describes one downloadable attachment with two int counters and five string fields, each with a
 * direct accessor.
 */
package com.norlerix.yibinoa.model;

/**
 * 类描述:附件实体
 */
public class DownloadFileListInfo extends Entity {

    /**
     * DownloadNum and FileSize read 0 when never set, and that cannot be told apart from a real
     * zero.
     */
    private int DownloadNum;
    private String FileLogName;
    /**
     * This class does not fix the unit of FileSize; because it is an int, its largest value is
     * Integer.MAX_VALUE.
     */
    private int FileSize;
    private String FileType;
    private String ID;
    private String PFileID;
    /**
     * UploadTime is stored as text and is never parsed here.
     */
    private String UploadTime;

    public int getDownloadNum() {
        return DownloadNum;
    }

    public void setDownloadNum(int DownloadNum) {
        this.DownloadNum = DownloadNum;
    }

    public String getFileLogName() {
        return FileLogName;
    }

    public void setFileLogName(String FileLogName) {
        this.FileLogName = FileLogName;
    }

    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int FileSize) {
        this.FileSize = FileSize;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPFileID() {
        return PFileID;
    }

    public void setPFileID(String PFileID) {
        this.PFileID = PFileID;
    }

    public String getUploadTime() {
        return UploadTime;
    }

    public void setUploadTime(String UploadTime) {
        this.UploadTime = UploadTime;
    }
}
