/*
 * Response for file uploads and MD5 lookups: a code and a message at the top level, with the file
 * URL nested in results.
 */
package im.norlerix.com.imlib.bean.Resp;

/**
 * 文件上传 / MD5 查询返回：results.fileUrl 为文件地址
 */
public class RespFileData {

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
     * Callers reach the URL through getResults().getFileUrl(), so results must be checked for null
     * first.
     */
    public static class ResultsEntity {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }
}
