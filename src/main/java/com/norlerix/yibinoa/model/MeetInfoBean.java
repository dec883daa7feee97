/*
 * Holds the fields of one meeting application as strings and string lists, with no logic beyond
 * storing and returning values. ID is the only numeric field and defaults to 0 when never set,
 * while ConferProposerID stays a string. The setters keep list references as passed, so the object
 * shares its lists with whoever supplied them.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

/**
 * 跳转会议申请详情 实体
 */
public class MeetInfoBean {

    private String Remark;
    private String Place;
    private String ConferClass;
    private String Claim;
    private String ConferType;
    private String LinkTel;
    private String ConferName;
    /**
     * An unset ID reads as 0, which this class cannot tell apart from a real ID of 0.
     */
    private int ID;
    private String StartTime;
    private String LinkMan;

    /**
     * Attachments here are plain strings, unlike MeetingDetailBean.DataBean, whose AttachmentList
     * holds AttachmentListBean objects, so copying between the two needs a conversion.
     */
    private List<String> AttachmentList;
    private String ConferCompere;
    private String ConferProposerID;
    /**
     * Both lists are null until set, and nothing here replaces null with an empty list.
     */
    private List<String> JoinDeptList;

    public List<String> getAttachmentList() {
        return AttachmentList;
    }

    /**
     * Assigns the caller's list directly without making a copy.
     */
    public void setAttachmentList(List<String> attachmentList) {
        AttachmentList = attachmentList;
    }

    public String getConferCompere() {
        return ConferCompere;
    }

    public void setConferCompere(String conferCompere) {
        ConferCompere = conferCompere;
    }

    public String getConferProposerID() {
        return ConferProposerID;
    }

    public void setConferProposerID(String conferProposerID) {
        ConferProposerID = conferProposerID;
    }

    public String getConferClass() {
        return ConferClass;
    }

    public void setConferClass(String conferClass) {
        ConferClass = conferClass;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setPlace(String place) {
        Place = place;
    }

    public void setClaim(String claim) {
        Claim = claim;
    }

    public void setConferType(String conferType) {
        ConferType = conferType;
    }

    public void setLinkTel(String linkTel) {
        LinkTel = linkTel;
    }

    public void setConferName(String conferName) {
        ConferName = conferName;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setLinkMan(String linkMan) {
        LinkMan = linkMan;
    }

    public void setJoinDeptList(List<String> joinDeptList) {
        JoinDeptList = joinDeptList;
    }

    public String getPlace() {
        return Place;
    }

    public String getClaim() {
        return Claim;
    }

    public String getConferType() {
        return ConferType;
    }

    public String getLinkTel() {
        return LinkTel;
    }

    public String getConferName() {
        return ConferName;
    }

    public int getID() {
        return ID;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public List<String> getJoinDeptList() {
        return JoinDeptList;
    }
}
