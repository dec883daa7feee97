/*
 * Serializable description of one video meeting, so a meeting can travel between screens whole.
 * Plain setters fill it.
 */
package im.norlerix.com.imlib.bean;

import java.io.Serializable;

/**
 * 视频会议
 */
public class VMBean implements Serializable {

    /**
     * Meeting ID, under the same name as the vid in RespCreateVMeeting results.
     */
    private String vid;

    private String name;

    private String creator;

    private String creatorId;

    /**
     * 创建时间（毫秒）
     */
    private long createTime;

    /**
     * 是否需要密码
     */
    private boolean needPwd;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Defaults to false when never set, so a meeting reads as needing no password unless the flag
     * is set.
     */
    public boolean isNeedPwd() {
        return needPwd;
    }

    public void setNeedPwd(boolean needPwd) {
        this.needPwd = needPwd;
    }
}
