/*
 * Response for meeting creation and invites, with two levels of status: rCode for the request and
 * results.bCode for the business outcome, each with its own msg.
 */
package im.norlerix.com.imlib.bean.Resp;

/**
 * 创建会议 / 邀请与会返回：results.bCode 1 为成功，results.vid 会议ID
 */
public class RespCreateVMeeting {

    private String msg;
    private int rCode;
    private ResultsEntity results;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Accessor capitalization differs from most other Resp classes (getRCode here, not getrCode).
     */
    public int getRCode() {
        return rCode;
    }

    public void setRCode(int rCode) {
        this.rCode = rCode;
    }

    public ResultsEntity getResults() {
        return results;
    }

    public void setResults(ResultsEntity results) {
        this.results = results;
    }

    /**
     * Holds vid, the meeting ID, and a msg that explains bCode. Static, so it can be created
     * without an outer instance.
     */
    public static class ResultsEntity {
        private int bCode;
        private String vid;
        private String msg;

        public int getBCode() {
            return bCode;
        }

        public void setBCode(int bCode) {
            this.bCode = bCode;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
