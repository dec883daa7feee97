/*
 * Response shape whose nested results carry a single membersCount integer, as in the sample in the
 * class comment, where rCode is 1 and membersCount is 1.
 */
package im.norlerix.com.imlib.bean.Resp;

/**
 * 获取群组变化个数
 */
public class RespUserChangeCount {

    /**
     * msg :
     * rCode : 1
     * results : {"membersCount":1}
     */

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
     * Nested results holder. membersCount is 0 when never set, which cannot be told apart from a
     * real count of zero.
     */
    public static class ResultsEntity {
        /**
         * membersCount : 1
         */

        private int membersCount;

        public int getMembersCount() {
            return membersCount;
        }

        public void setMembersCount(int membersCount) {
            this.membersCount = membersCount;
        }
    }
}
