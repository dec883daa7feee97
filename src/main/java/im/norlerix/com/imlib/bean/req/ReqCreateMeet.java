/*
 * Request body for creating a meeting, with all five fields given at construction.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 创建视频会议：usersid 为与会人ID的JSON数组
 */
public class ReqCreateMeet {

    private String name;
    private String curuserid;
    private String username;
    private String password;
    /**
     * One string holding a whole JSON array, for example ["u1","u2"], so the caller must encode
     * the list before passing it in.
     */
    private String usersid;

    public ReqCreateMeet(String name, String curuserid, String username, String password, String usersid) {
        this.name = name;
        this.curuserid = curuserid;
        this.username = username;
        this.password = password;
        this.usersid = usersid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCuruserid() {
        return curuserid;
    }

    public void setCuruserid(String curuserid) {
        this.curuserid = curuserid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsersid() {
        return usersid;
    }

    public void setUsersid(String usersid) {
        this.usersid = usersid;
    }
}
