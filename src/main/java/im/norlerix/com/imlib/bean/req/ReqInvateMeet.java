/*
 * Request body naming the users to invite, as one string, and the meeting vid; the only
 * constructor takes both.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 邀请成员与会
 */
public class ReqInvateMeet {
    private String usersid;
    private String vid;

    public String getUsersid() {
        return usersid;
    }

    public void setUsersid(String usersid) {
        this.usersid = usersid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public ReqInvateMeet(String usersid, String vid) {
        this.usersid = usersid;
        this.vid = vid;
    }
}
