/*
 * One page of a paged address book download: a code and a message, then results holding this
 * page's members, the total page count and the version the server is serving.
 */
package im.norlerix.com.imlib.bean.Resp;

import im.norlerix.com.imlib.db.bean.User;
import java.util.List;

/**
 * 分页通讯录返回：results.curVersion 当前版本，results.members 本页成员，results.pageCount 总页数
 */
public class RespUserList {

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

    public static class ResultsEntity {
        /**
         * Sent back as ReqAddressbook.curversion on the next page request, so later pages come
         * from the same version as the first.
         */
        private String curVersion;
        private List<User> members;
        /**
         * Total number of pages, not the number of members.
         */
        private int pageCount;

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

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }
    }
}
