/*
 * Request body carrying a user id, the contact ids as one string and a type string. All three are
 * set together in the constructor and can be changed through setters.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 获取常用联系人id
 */
public class ReqCommonContact {
    private String userid;
    /**
     * Held as a single String, so any list of ids has to be joined into one string before
     * construction.
     */
    private String contactsuserids;
    private String type;

    public ReqCommonContact(String userid, String contactsuserids, String type) {
        this.userid = userid;
        this.contactsuserids = contactsuserids;
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getContactsuserids() {
        return contactsuserids;
    }

    public void setContactsuserids(String contactsuserids) {
        this.contactsuserids = contactsuserids;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
