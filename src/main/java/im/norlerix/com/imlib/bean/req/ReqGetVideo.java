/*
 * Request body for starting a one-to-one video call. It bundles the other party's ID, the current
 * user's ID and vid as strings, fixed at construction and replaceable through the setters; no
 * value is checked, so null or empty IDs pass through unchanged.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 发起单人视频：touserid 对方ID
 */
public class ReqGetVideo {

    private String touserid;
    private String curuserid;
    private String vid;

    public ReqGetVideo(String touserid, String curuserid, String vid) {
        this.touserid = touserid;
        this.curuserid = curuserid;
        this.vid = vid;
    }

    public String getTouserid() {
        return touserid;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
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
}
