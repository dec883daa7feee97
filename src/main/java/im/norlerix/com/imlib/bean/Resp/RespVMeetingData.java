/*
 * Response shape for meeting data: an outer msg and rCode, and a nested ResultsEntity that holds a
 * list of VMBean meetings with its own bCode and msg.
 */
package im.norlerix.com.imlib.bean.Resp;

import im.norlerix.com.imlib.bean.VMBean;

import java.util.List;

/**
 * 视频议会 议会信息返回
 */

public class RespVMeetingData {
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
     * Unlike the other response beans, these accessors are named getRCode and setRCode, with a
     * capital R.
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
     * The nested msg is a separate field from the outer one, so one reply can carry two messages
     * and two codes.
     */
    public static class ResultsEntity {
        private List<VMBean> meetings;
        private int bCode;
        private String msg;
        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getBCode() {
            return bCode;
        }

        public void setBCode(int bCode) {
            this.bCode = bCode;
        }

        public List<VMBean> getMeetings() {
            return meetings;
        }

        public void setMeetings(List<VMBean> meetingsto) {
            this.meetings = meetingsto;
        }
    }
}
