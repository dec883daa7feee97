/*
 * Response shape whose results wrap a list of Organization entries in a nested ResultsEntity,
 * alongside msg and rCode.
 */
package im.norlerix.com.imlib.bean.Resp;

import im.norlerix.com.imlib.db.bean.Organization;

import java.util.List;

/**
 * 更新组织信息
 */
public class RespOrgData {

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
     * Holds the organization list. The field is named orgs, while its accessors are getOrg and
     * setOrg, so the field name and the accessor names differ.
     */
    public static class ResultsEntity {

        private List<Organization> orgs;

        public List<Organization> getOrg() {
            return orgs;
        }

        public void setOrg(List<Organization> org) {
            this.orgs = org;
        }

    }
}
