/*
 * Address book tree response: members and orgs together under results, behind the usual rCode and
 * msg. Unlike RespUserList, it has no paging or version fields.
 */
package im.norlerix.com.imlib.bean.Resp;

import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.bean.User;
import java.util.List;

/**
 * 通讯录树返回：results.members 成员，results.orgs 组织
 */
public class RespUserListData {

    private String msg;
    private int rCode;
    private ResultsEntity results;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getrCode() {
        return rCode;
    }

    public void setrCode(int rCode) {
        this.rCode = rCode;
    }

    public ResultsEntity getResults() {
        return results;
    }

    public void setResults(ResultsEntity results) {
        this.results = results;
    }

    /**
     * Both lists use the database beans User and Organization, so parsed entries already have the
     * types the database code takes.
     */
    public static class ResultsEntity {
        private List<User> members;
        private List<Organization> orgs;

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
}
