/*
 * Holds one saved favourite record as seven strings and one Object, each with a direct accessor
 * and no validation.
 */
package com.norlerix.yibinoa.model;

/**
 * 类描述:收藏实体类
 */
public class FavouriteInfo extends Entity {

    private String ID;
    /**
     * BID is separate from ID, and nothing in this class links or checks the two.
     */
    private String BID;
    private String ModuleName;
    private String Tag;
    private String CreateTime;
    private String ClassID;
    private String UserID;
    /**
     * Memo is typed Object, so callers must check its runtime type before use; it stays null until
     * set.
     */
    private Object Memo;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getBID() {
        return BID;
    }

    public void setBID(String BID) {
        this.BID = BID;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public void setModuleName(String ModuleName) {
        this.ModuleName = ModuleName;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public Object getMemo() {
        return Memo;
    }

    public void setMemo(Object Memo) {
        this.Memo = Memo;
    }
}
