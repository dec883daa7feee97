/*
 * Holds one grid entry made of a boolean Selchecked that starts false and the strings ClassIcon,
 * TypeCode and TypeName, with no logic beyond storing them.
 */
package com.norlerix.yibinoa.model;

/**
 *  流转第一个界面的封装实体类
 */
public class ProcessGridBean {

    /**
     * Nothing here keeps only one instance checked; any such rule belongs to the caller.
     */
    private boolean Selchecked;
    private String ClassIcon;
    private String TypeCode;
    private String TypeName;

    public boolean isSelchecked() {
        return Selchecked;
    }

    public void setSelchecked(boolean Selchecked) {
        this.Selchecked = Selchecked;
    }

    public String getClassIcon() {
        return ClassIcon;
    }

    public void setClassIcon(String ClassIcon) {
        this.ClassIcon = ClassIcon;
    }

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String TypeCode) {
        this.TypeCode = TypeCode;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }
}
