/*
 * Wraps a reply for choosing people: an int Code, a Msg, and a Data payload. That payload holds a
 * List of ChoosePersonBean entries and one ChoosePersonBean as Parent.
 */
package com.norlerix.yibinoa.model.response;

import com.norlerix.yibinoa.model.ChoosePersonBean;

import java.util.List;

public class ResponseChoosePerson {

    private DataEntity Data;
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
         * The field named List does not clash with java.util.List, because Java resolves type
         * names and variable names separately.
         */
        private List<ChoosePersonBean> List;
        private ChoosePersonBean Parent;

        public void setParent(ChoosePersonBean Parent) {
            this.Parent = Parent;
        }

        public void setList(List<ChoosePersonBean> List) {
            this.List = List;
        }

        public ChoosePersonBean getParent() {
            return Parent;
        }

        public List<ChoosePersonBean> getList() {
            return List;
        }
    }
}
