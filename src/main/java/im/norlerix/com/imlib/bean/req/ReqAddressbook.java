/*
 * Request body for the address book. The two-argument constructor sends only the user and the
 * local version, and the five-argument one adds paging.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 通讯录请求：addressversion 本地通讯录版本，curversion 分页时上一页返回的版本，pageindex / pagesize 分页
 */
public class ReqAddressbook {

    private String userid;
    private String addressversion;
    /**
     * Null in the two-argument form. For paging it carries the version from the previous page's
     * RespUserList results, so later pages match the first.
     */
    private String curversion;
    /**
     * Page index and size travel as strings rather than numbers, for example "1" and "100".
     */
    private String pageindex;
    private String pagesize;

    public ReqAddressbook(String userid, String addressversion) {
        this.userid = userid;
        this.addressversion = addressversion;
    }

    public ReqAddressbook(String userid, String addressversion, String curversion, String pageindex, String pagesize) {
        this.userid = userid;
        this.addressversion = addressversion;
        this.curversion = curversion;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAddressversion() {
        return addressversion;
    }

    public void setAddressversion(String addressversion) {
        this.addressversion = addressversion;
    }

    public String getCurversion() {
        return curversion;
    }

    public void setCurversion(String curversion) {
        this.curversion = curversion;
    }

    public String getPageindex() {
        return pageindex;
    }

    public void setPageindex(String pageindex) {
        this.pageindex = pageindex;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }
}
