/*
 * Wraps a mail-list reply: an int Code, a Msg, and a Data payload holding a TotalRecords count and
 * a GridData list of GridDataEntity records.
 */
package com.norlerix.yibinoa.model.response;

import com.norlerix.yibinoa.model.GridDataEntity;

import java.util.List;

public class MailListBean {
    private DataEntity Data;
    /**
     * Code is a primitive int, so an unset code reads 0, whereas UnitListBean starts its Code at
     * -1.
     */
    private int Code;
    private String Msg;

    public void setData(DataEntity Data) {
        this.Data = Data;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public DataEntity getData() {
        return Data;
    }

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    public static class DataEntity {
        /**
         * TotalRecords is a primitive int and reads 0 when unset, while GridData stays null.
         */
        private int TotalRecords;
        private List<GridDataEntity> GridData;

        public void setTotalRecords(int TotalRecords) {
            this.TotalRecords = TotalRecords;
        }

        public void setGridData(List<GridDataEntity> GridData) {
            this.GridData = GridData;
        }

        public int getTotalRecords() {
            return TotalRecords;
        }

        public List<GridDataEntity> getGridData() {
            return GridData;
        }
    }
}
