/*
 * Event naming a group by id with an int code: 1 to update its info, or 2 for deletion.
 */
package im.norlerix.com.imlib.bean.eventbus;

/**
 * 更新群组信息
 */
public class UpdateGroup {
    public static final int update_info = 1;
    public static final int update_del = 2;
    private int updateData;
    private String groupId;

    /**
     * The vid argument is stored as groupId.
     */
    public UpdateGroup(int updateData, String vid) {
        this.updateData = updateData;
        this.groupId = vid;
    }

    public int getUpdateData() {
        return updateData;
    }

    public void setUpdateData(int updateData) {
        this.updateData = updateData;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
