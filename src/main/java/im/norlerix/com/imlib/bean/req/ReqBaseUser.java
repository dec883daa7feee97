/*
 * Request body naming a user, with an optional organization tag.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 用户请求：userid 用户ID，orgtag 组织标签（-1 为全部）
 */
public class ReqBaseUser {

    private String userid;
    private String orgtag;

    /**
     * Leaves orgtag null, which is not the same as the "-1" value meaning all.
     */
    public ReqBaseUser(String userid) {
        this.userid = userid;
    }

    public ReqBaseUser(String userid, String orgtag) {
        this.userid = userid;
        this.orgtag = orgtag;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOrgtag() {
        return orgtag;
    }

    public void setOrgtag(String orgtag) {
        this.orgtag = orgtag;
    }
}
