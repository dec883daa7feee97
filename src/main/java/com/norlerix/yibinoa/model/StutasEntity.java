/*
 * Numbered name item, such as an urgency level, where an unset ID reads as 0.
 */
package com.norlerix.yibinoa.model;

/**
 * 状态项（编号+名称），如紧急程度
 */
public class StutasEntity extends Entity {
    private static final long serialVersionUID = 1L;
    /**
     * A primitive int, so it can never be null.
     */
    private int ID;
    private String Name;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
