/*
 * Models a response envelope whose Data holds one meeting's details, with attachments nested one
 * level deeper as AttachmentListBean records. The three levels are plain static nested classes, so
 * each can be built on its own and linked through setData and setAttachmentList. No field is
 * validated or given a default beyond Java's own, so Data, every string and both lists are null,
 * and Code and ID are 0, until they are set.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

/**
 * 会议详情实体类
 */
public class MeetingDetailBean {

    private int Code;
    /**
     * Msg is typed as Object, so it may hold whatever the producer put there, and callers must
     * check its type before treating it as text.
     */
    private Object Msg;

    /**
     * Null until setData is called, so calling getData().getID() on an unset envelope throws
     * NullPointerException.
     */
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public Object getMsg() {
        return Msg;
    }

    public void setMsg(Object Msg) {
        this.Msg = Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Because it is static, it can be created without an enclosing envelope instance.
     */
    public static class DataBean {
        /**
         * ID is an int here and in MeetInfoBean, so it can move between the two without parsing.
         */
        private int ID;
        /**
         * MeetInfoBean has no ConferCode field, so copying these details into it leaves nowhere to
         * put this value.
         */
        private String ConferCode;
        private String ConferName;
        private String StartTime;
        private String LinkMan;
        private String LinkTel;
        private String Place;
        private String ConferType;
        private String Claim;
        private String Remark;
        private String ConferProposerID;
        private String ConferClass;
        private String ConferCompere;
        /**
         * Holds AttachmentListBean objects, whereas MeetInfoBean keeps attachments as plain
         * strings.
         */
        private List<AttachmentListBean> AttachmentList;
        /**
         * The wildcard lets any list be stored, but its elements come back typed only as Object,
         * and through this reference the list accepts no new element except null.
         */
        private List<?> JoinDeptList;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getConferCode() {
            return ConferCode;
        }

        public void setConferCode(String ConferCode) {
            this.ConferCode = ConferCode;
        }

        public String getConferName() {
            return ConferName;
        }

        public void setConferName(String ConferName) {
            this.ConferName = ConferName;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getLinkMan() {
            return LinkMan;
        }

        public void setLinkMan(String LinkMan) {
            this.LinkMan = LinkMan;
        }

        public String getLinkTel() {
            return LinkTel;
        }

        public void setLinkTel(String LinkTel) {
            this.LinkTel = LinkTel;
        }

        public String getPlace() {
            return Place;
        }

        public void setPlace(String Place) {
            this.Place = Place;
        }

        public String getConferType() {
            return ConferType;
        }

        public void setConferType(String ConferType) {
            this.ConferType = ConferType;
        }

        public String getClaim() {
            return Claim;
        }

        public void setClaim(String Claim) {
            this.Claim = Claim;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getConferProposerID() {
            return ConferProposerID;
        }

        public void setConferProposerID(String ConferProposerID) {
            this.ConferProposerID = ConferProposerID;
        }

        public String getConferClass() {
            return ConferClass;
        }

        public void setConferClass(String ConferClass) {
            this.ConferClass = ConferClass;
        }

        public String getConferCompere() {
            return ConferCompere;
        }

        public void setConferCompere(String ConferCompere) {
            this.ConferCompere = ConferCompere;
        }

        public List<AttachmentListBean> getAttachmentList() {
            return AttachmentList;
        }

        public void setAttachmentList(List<AttachmentListBean> AttachmentList) {
            this.AttachmentList = AttachmentList;
        }

        public List<?> getJoinDeptList() {
            return JoinDeptList;
        }

        /**
         * Accepts a list of any element type and keeps the reference, not a copy.
         */
        public void setJoinDeptList(List<?> JoinDeptList) {
            this.JoinDeptList = JoinDeptList;
        }

        /**
         * Has the same five string fields as IncomingDocuManageInfo.AttachmentListBean and
         * ProcessFileListInfo but is a distinct type that does not extend Entity, so instances do
         * not convert between them.
         */
        public static class AttachmentListBean {

            private String Title;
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
}
