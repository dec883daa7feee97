/*
 * Carries one incoming document record as eleven string fields plus a list of attachment records,
 * each with plain get and set accessors and no logic. Nothing is parsed or checked: times, IDs and
 * names stay as the strings given, and unset fields stay null. The attachment list is held by
 * reference, so a caller that changes the list returned by getAttachmentList also changes this
 * object's state.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

public class IncomingDocuManageInfo extends Entity {

    private String BCode;
    private String FormerNum;
    /**
     * Both time fields are kept as raw strings, so any date parsing or formatting has to happen in
     * the caller.
     */
    private String ExecTimeText;
    private String ReceiptTime;
    private String PrintOrgID;
    private String SourceOrgID;
    private String ID;
    private String Title;
    private String ExigentDegreeName;
    private String ContentFileID;
    private String FileName;

    /**
     * Null until setAttachmentList is called, so code that iterates it should expect null as well
     * as an empty list.
     */
    private List<AttachmentListBean> AttachmentList;

    public String getBCode() {
        return BCode;
    }

    public void setBCode(String BCode) {
        this.BCode = BCode;
    }

    public String getFormerNum() {
        return FormerNum;
    }

    public void setFormerNum(String FormerNum) {
        this.FormerNum = FormerNum;
    }

    public String getExecTimeText() {
        return ExecTimeText;
    }

    public void setExecTimeText(String ExecTimeText) {
        this.ExecTimeText = ExecTimeText;
    }

    public String getReceiptTime() {
        return ReceiptTime;
    }

    public void setReceiptTime(String ReceiptTime) {
        this.ReceiptTime = ReceiptTime;
    }

    public String getPrintOrgID() {
        return PrintOrgID;
    }

    public void setPrintOrgID(String PrintOrgID) {
        this.PrintOrgID = PrintOrgID;
    }

    public String getSourceOrgID() {
        return SourceOrgID;
    }

    public void setSourceOrgID(String SourceOrgID) {
        this.SourceOrgID = SourceOrgID;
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

    public List<AttachmentListBean> getAttachmentList() {
        return AttachmentList;
    }

    /**
     * Stores the given list itself, not a copy, so later edits by the caller show up here.
     */
    public void setAttachmentList(List<AttachmentListBean> AttachmentList) {
        this.AttachmentList = AttachmentList;
    }

    /**
     * Has the same five string fields as ProcessFileListInfo and
     * MeetingDetailBean.DataBean.AttachmentListBean but is a separate type, so instances cannot be
     * passed where those are expected without copying field by field.
     */
    public static class AttachmentListBean extends Entity{
        private String Title;
        /**
         * Size is a string, so this class implies no unit or numeric value.
         */
        private String Size;
        private String Author;
        private String CreateTime;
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
