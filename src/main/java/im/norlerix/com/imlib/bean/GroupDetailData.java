/*
 * Serializable so a whole detail object can travel in an Intent or Bundle. That requires
 * everything nested in it to be Serializable too, and each PerIdBean in userItems is.
 */
package im.norlerix.com.imlib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群详情（groupinformation 的 result）
 */
public class GroupDetailData implements Serializable {

    private String groupId;

    private String groupName;

    private String groupSubject;

    private String groupAdmin;

    /**
     * Member list. Each entry carries a userName, and carries isPass only in join approvals.
     */
    private List<PerIdBean> userItems;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupSubject() {
        return groupSubject;
    }

    public void setGroupSubject(String groupSubject) {
        this.groupSubject = groupSubject;
    }

    public String getGroupAdmin() {
        return groupAdmin;
    }

    public void setGroupAdmin(String groupAdmin) {
        this.groupAdmin = groupAdmin;
    }

    public List<PerIdBean> getUserItems() {
        return userItems;
    }

    public void setUserItems(List<PerIdBean> userItems) {
        this.userItems = userItems;
    }
}
