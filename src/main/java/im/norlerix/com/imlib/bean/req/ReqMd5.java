/*
 * Request body for looking up a file by its MD5 digest on behalf of a user; both values are plain
 * strings taken unchanged.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 按MD5查询文件
 */
public class ReqMd5 {

    private String userid;
    private String md5;

    public ReqMd5(String userid, String md5) {
        this.userid = userid;
        this.md5 = md5;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
