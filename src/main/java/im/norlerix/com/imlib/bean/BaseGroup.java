/*
 * Pairs a group label with its BaseChild entries. Both are set at construction and can be replaced
 * later through the setters.
 */
package im.norlerix.com.imlib.bean;

import java.util.List;

/**
 * 文件分组（WORD、EXCEL...）
 */
public class BaseGroup {

    private String groupName;

    /**
     * Stored by reference as passed, so later edits to the caller's list show up here.
     */
    private List<BaseChild> childList;

    public BaseGroup(String groupName, List<BaseChild> childList) {
        this.groupName = groupName;
        this.childList = childList;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<BaseChild> getChildList() {
        return childList;
    }

    public void setChildList(List<BaseChild> childList) {
        this.childList = childList;
    }
}
