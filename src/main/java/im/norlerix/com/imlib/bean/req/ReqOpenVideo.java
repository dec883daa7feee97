/*
 * Request body pairing the current user's id with a vid. Its only constructor takes both, and
 * setters can replace either one.
 */
package im.norlerix.com.imlib.bean.req;

public class ReqOpenVideo {
    private String curuserid;
    private String vid;

    public ReqOpenVideo(String curuserid, String vid) {
        this.curuserid = curuserid;
        this.vid = vid;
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
