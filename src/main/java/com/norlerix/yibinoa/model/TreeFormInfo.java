/*
 * Holds one node of four values, three strings and an int, with plain accessors and no links to
 * other instances.
 */
package com.norlerix.yibinoa.model;

public class TreeFormInfo {
    private String ID;
    private String ClassName;
    /**
     * ParentID is only a string, and nothing here checks it against any other instance's ID.
     */
    private String ParentID;
    private int ClassType;
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String ClassName) {
        this.ClassName = ClassName;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public int getClassType() {
        return ClassType;
    }

    public void setClassType(int ClassType) {
        this.ClassType = ClassType;
    }

}
