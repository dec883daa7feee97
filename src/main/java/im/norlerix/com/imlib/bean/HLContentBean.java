/*
 * Serializable holder for the single groupId in a group notice's content, so the id can be parsed
 * out and passed along.
 */
package im.norlerix.com.imlib.bean;

import java.io.Serializable;

/**
 * 群通知（headline noticeType 1）的 content
 */
public class HLContentBean implements Serializable {

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
