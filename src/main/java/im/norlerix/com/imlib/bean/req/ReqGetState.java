/*
 * Request body pairing the current user's ID with a group ID, used to ask for that group's video
 * state. Both fields are set at construction and sent as they are.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 查询群视频状态
 */
public class ReqGetState {

    private String curuserid;
    private String groupid;

    public ReqGetState(String curuserid, String groupid) {
        this.curuserid = curuserid;
        this.groupid = groupid;
    }

    public String getCuruserid() {
        return curuserid;
    }

    public void setCuruserid(String curuserid) {
        this.curuserid = curuserid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
