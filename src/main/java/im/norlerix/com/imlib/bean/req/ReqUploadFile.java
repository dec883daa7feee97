/*
 * Request body announcing an uploaded file by its MD5 digest, with the sender, the target and the
 * chat kind. All four values are strings taken unchanged.
 */
package im.norlerix.com.imlib.bean.req;

/**
 * 上传文件：toid 接收人或群ID，type 1单聊 2群聊
 */
public class ReqUploadFile {

    private String userid;
    private String md5;
    private String toid;
    /**
     * Holds the chat kind as text, so one-to-one is sent as "1" and group as "2", not as numbers.
     */
    private String type;

    public ReqUploadFile(String userid, String md5, String toid, String type) {
        this.userid = userid;
        this.md5 = md5;
        this.toid = toid;
        this.type = type;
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

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
