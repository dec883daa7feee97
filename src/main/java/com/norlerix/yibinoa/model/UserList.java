/*
 * Carries a user-list reply built on the im library's Entity base. It holds a Code, a Msg, and a
 * Data payload with a TotalRecords count and a GridData list of User entries.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

public class UserList extends im.norlerix.com.imlib.bean.Entity {

    private Integer Code;
    /**
     * Msg starts as "error" and Code as null, so a reply that never sets them reads as an error
     * with no code.
     */
    private String Msg ="error";
    private DataBean Data;

    public Integer getCode() {
        return Code;
    }

    public void setCode(Integer Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * TotalRecords is a boxed Integer, so it stays null when unset, unlike the int count in
         * GridDataListBean.
         */
        private Integer TotalRecords;
        private List<User> GridData;

        public Integer getTotalRecords() {
            return TotalRecords;
        }

        public void setTotalRecords(Integer TotalRecords) {
            this.TotalRecords = TotalRecords;
        }

        public List<User> getGridData() {
            return GridData;
        }

        public void setGridData(List<User> GridData) {
            this.GridData = GridData;
        }

    }
}
