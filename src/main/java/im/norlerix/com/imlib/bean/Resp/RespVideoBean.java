/*
 * Response for video actions: rCode for the request, then results with bCode, a message for the
 * user and, for group video, the participant count.
 */
package im.norlerix.com.imlib.bean.Resp;

/**
 * 视频操作返回：results.bCode 业务码，results.msg 提示，results.count 群视频人数
 */
public class RespVideoBean {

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
        private int bCode;
        private String msg;
        /**
         * An int, so an absent count reads as 0 and cannot be told apart from an empty call.
         */
        private int count;

        public int getbCode() {
            return bCode;
        }

        public void setbCode(int bCode) {
            this.bCode = bCode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
