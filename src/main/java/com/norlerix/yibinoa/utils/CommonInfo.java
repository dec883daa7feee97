/*
 * Plain data holder for one document or item, carried between list and detail screens. It has only
 * getters and setters, with no validation or logic, so any field never set stays null, 0 or false.
 */
package com.norlerix.yibinoa.utils;

import com.norlerix.yibinoa.model.Entity;

/**
 * 列表与详情间传递的公文/事项信息
 */
public class CommonInfo extends Entity {
    /**
     * Fixed version number used by Java serialization whenever this object is serialized.
     */
    private static final long serialVersionUID = 1L;
    private String Title;           //标题
    private String Time;            //时间
    private String StepName;        //当前步骤
    private String ItemId;          //待办ID(PendID)/通知GUID
    private String TypeCode;
    /**
     * An item whose level was never set reads as 0.
     */
    private int UrgencyLevel;       //0 普通 1 加急 2 特急
    private String bCode;           //业务编码
    private String AppRecordID;     //业务记录ID
    /**
     * Defaults to false, so an item is treated as not handleable on the phone until set.
     */
    private boolean Enable;         //能否在手机上处理
    private int State;
    private String FilName;         //部门
    private String PendedID;        //已办ID
    /**
     * Held as text rather than a boolean, so callers compare it with the string "true"; null means
     * it was never set.
     */
    private String AllowRevoke;     //"true" 可撤回
    private boolean CanReadToDeal;  //可阅转办
    private String MeetId;          //会议ID
    /**
     * This is screen-side selection state that starts as false; it is read through isSelected and
     * written through setSelected.
     */
    private boolean isSelected;     //是否选中

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getStepName() {
        return StepName;
    }

    public void setStepName(String stepName) {
        StepName = stepName;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public int getUrgencyLevel() {
        return UrgencyLevel;
    }

    public void setUrgencyLevel(int urgencyLevel) {
        UrgencyLevel = urgencyLevel;
    }

    public String getbCode() {
        return bCode;
    }

    public void setbCode(String bCode) {
        this.bCode = bCode;
    }

    public String getAppRecordID() {
        return AppRecordID;
    }

    public void setAppRecordID(String appRecordID) {
        AppRecordID = appRecordID;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getFilName() {
        return FilName;
    }

    public void setFilName(String filName) {
        FilName = filName;
    }

    public String getPendedID() {
        return PendedID;
    }

    public void setPendedID(String pendedID) {
        PendedID = pendedID;
    }

    public String getAllowRevoke() {
        return AllowRevoke;
    }

    public void setAllowRevoke(String allowRevoke) {
        AllowRevoke = allowRevoke;
    }

    public boolean isCanReadToDeal() {
        return CanReadToDeal;
    }

    public void setCanReadToDeal(boolean canReadToDeal) {
        CanReadToDeal = canReadToDeal;
    }

    public String getMeetId() {
        return MeetId;
    }

    public void setMeetId(String meetId) {
        MeetId = meetId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
