/*
 * Request body for acting on a video call, carrying the call kind, who started it, who is acting,
 * vid and the operation code. All five values are strings, so codes travel as text such as "2"
 * rather than as numbers.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 视频操作：vtype 视频类型（1单人 2群 3会议），fromuserid 发起人，optype 操作码（来电界面：2接听 3拒绝；通话界面：1同意 0拒绝）
 */
public class ReqOpVideo {

    private String vtype;
    private String fromuserid;
    private String curuserid;
    private String vid;
    /**
     * The caller must pick the code set of the screen it is on, because this one field serves both
     * screens and the same digit differs between them.
     */
    private String optype;

    public ReqOpVideo(String vtype, String fromuserid, String curuserid, String vid, String optype) {
        this.vtype = vtype;
        this.fromuserid = fromuserid;
        this.curuserid = curuserid;
        this.vid = vid;
        this.optype = optype;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getFromuserid() {
        return fromuserid;
    }

    public void setFromuserid(String fromuserid) {
        this.fromuserid = fromuserid;
    }

    public String getCuruserid() {
        return curuserid;
    }

    public void setCuruserid(String curuserid) {
        this.curuserid = curuserid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getOptype() {
        return optype;
    }

    public void setOptype(String optype) {
        this.optype = optype;
    }
}
