/*
 * Request body for joining a password-protected video conference: the current user's ID, the
 * password and vid, all held as strings. Nothing here checks the values, so null or empty ones are
 * sent as given.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 进入视频会议（密码验证）
 */
public class ReqLoginMeet {

    private String curuserid;
    private String password;
    private String vid;

    public ReqLoginMeet(String curuserid, String password, String vid) {
        this.curuserid = curuserid;
        this.password = password;
        this.vid = vid;
    }

    public String getCuruserid() {
        return curuserid;
    }

    public void setCuruserid(String curuserid) {
        this.curuserid = curuserid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
