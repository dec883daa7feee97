/*
 * Holds one processed dispatch-document record as plain string fields plus a list of attachment
 * records. Every accessor reads or writes its field directly, with no checks or conversion, and
 * the nested attachment type works the same way. Nothing here formats or validates the time and
 * date strings, so that is left to whoever fills and reads the object.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

/**
 * 类描述:公文已办实体类
 */
public class DispatchDocuManageInfo extends Entity {

    private String BCode;
    private String ArcNum;
    /**
     * ArcTime and SendArcDate are raw strings that are never parsed here, so a malformed value is
     * stored and returned unchanged.
     */
    private String ArcTime;
    private String SendArcDate;
    private String PintOrgID;
    private String ReceiveName;
    private String ClassID;
    private String ID;
    private String Title;
    private String ExigentDegreeName;
    private String ContentFileID;
    private String FileName;
    /**
     * Stays null until setAttachmentList is called, so readers must allow for a null list as well
     * as an empty one.
     */
    private List<AttachmentListBean> AttachmentList;

    public String getBCode() {
        return BCode;
    }

    public void setBCode(String BCode) {
        this.BCode = BCode;
    }

    public String getArcNum() {
        return ArcNum;
    }

    public void setArcNum(String ArcNum) {
        this.ArcNum = ArcNum;
    }

    public String getArcTime() {
        return ArcTime;
    }

    public void setArcTime(String ArcTime) {
        this.ArcTime = ArcTime;
    }

    public String getSendArcDate() {
        return SendArcDate;
    }

    public void setSendArcDate(String SendArcDate) {
        this.SendArcDate = SendArcDate;
    }

    public String getPintOrgID() {
        return PintOrgID;
    }

    public void setPintOrgID(String PintOrgID) {
        this.PintOrgID = PintOrgID;
    }

    public String getReceiveName() {
        return ReceiveName;
    }

    public void setReceiveName(String ReceiveName) {
        this.ReceiveName = ReceiveName;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getExigentDegreeName() {
        return ExigentDegreeName;
    }

    public void setExigentDegreeName(String ExigentDegreeName) {
        this.ExigentDegreeName = ExigentDegreeName;
    }

    public String getContentFileID() {
        return ContentFileID;
    }

    public void setContentFileID(String ContentFileID) {
        this.ContentFileID = ContentFileID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through the returned
     * reference show up in this object.
     */
    public List<AttachmentListBean> getAttachmentList() {
        return AttachmentList;
    }

    public void setAttachmentList(List<AttachmentListBean> AttachmentList) {
        this.AttachmentList = AttachmentList;
    }

    /**
     * Static nested, so it can be created without an outer DispatchDocuManageInfo; like the outer
     * class, it extends Entity.
     */
    public static class AttachmentListBean extends Entity {

        private String Title;
        /**
         * Size is a String, not a number, so code that sums or compares sizes must parse it and
         * handle text that is not numeric.
         */
        private String Size;
        private String Author;
        private String CreateTime;
        /**
         * Url is stored exactly as given; nothing here checks its form.
         */
        private String Url;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSize() {
            return Size;
        }

        public void setSize(String Size) {
            this.Size = Size;
        }

        public String getAuthor() {
            return Author;
        }

        public void setAuthor(String Author) {
            this.Author = Author;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }
    }
}
