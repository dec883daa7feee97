/*
 * Request body for setting a user's avatar to an image that already has a network address, given
 * as the portrait string.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 按网络地址更新头像
 */
public class ReqUploadAvatar {

    private String userid;
    private String portrait;

    /**
     * Leaves both fields null so they can be filled through the setters.
     */
    public ReqUploadAvatar() {
    }

    public ReqUploadAvatar(String userid, String portrait) {
        this.userid = userid;
        this.portrait = portrait;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
