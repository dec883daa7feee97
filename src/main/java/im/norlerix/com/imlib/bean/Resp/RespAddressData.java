/*
 * Content of the downloaded address book file. Unlike the other Resp types it has no rCode or msg
 * wrapper. members and orgs reuse the database beans User and Organization.
 */
package im.norlerix.com.imlib.bean.Resp;

import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.bean.User;
import java.util.List;

/**
 * 通讯录文件（getaddressbookfile.json）的内容：curVersion、members、orgs
 */
public class RespAddressData {

    /**
     * Version string of this snapshot of the address book.
     */
    private String curVersion;
    private List<User> members;
    private List<Organization> orgs;

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public List<Organization> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<Organization> orgs) {
        this.orgs = orgs;
    }
}
