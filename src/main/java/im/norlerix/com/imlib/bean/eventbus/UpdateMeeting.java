/*
 * Event naming a meeting by vid with an int code: 1 for add, 2 for delete. These values match
 * UpdateGroup's, but the constants are separate.
 */
package im.norlerix.com.imlib.bean.eventbus;

/**
 * 刷新视频议会数据
 */
public class UpdateMeeting {
    public static final int update_add = 1;
    public static final int update_del = 2;
    private int updateData;
    private String vid;

    public UpdateMeeting(int updateData, String vid) {
        this.updateData = updateData;
        this.vid = vid;
    }

    public int getUpdateData() {
        return updateData;
    }

    public void setUpdateData(int updateData) {
        this.updateData = updateData;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
