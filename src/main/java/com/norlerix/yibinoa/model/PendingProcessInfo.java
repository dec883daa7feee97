/*
 * Models a response envelope whose Data describes one pending item together with a list of
 * NextStepsBean entries, each holding a type code, a name, an icon string and a Selchecked flag.
 * Code is an int and Msg an untyped Object. Data and the list are null until set and are held by
 * reference.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

/**
 * 待办流转
 */
public class PendingProcessInfo extends Entity {

    private int Code;
    /**
     * Msg is an Object, so callers must check its runtime type before using it as text.
     */
    private Object Msg;

    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public Object getMsg() {
        return Msg;
    }

    public void setMsg(Object Msg) {
        this.Msg = Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Because it is static, it can be built on its own and attached with setData.
     */
    public static class DataBean {
        private String BCode;
        private String PendTitle;
        private String AppRecordID;
        /**
         * CurrentTypeCode is a string like each entry's TypeCode, so a caller can compare the two
         * directly with equals.
         */
        private String CurrentTypeCode;

        private List<NextStepsBean> NextSteps;

        public String getBCode() {
            return BCode;
        }

        public void setBCode(String BCode) {
            this.BCode = BCode;
        }

        public String getCurrentTypeCode() {
            return CurrentTypeCode;
        }

        public void setCurrentTypeCode(String currentTypeCode) {
            CurrentTypeCode = currentTypeCode;
        }

        public String getAppRecordID() {
            return AppRecordID;
        }

        public void setAppRecordID(String AppRecordID) {
            this.AppRecordID = AppRecordID;
        }

        public String getPendTitle() {
            return PendTitle;
        }

        public void setPendTitle(String PendTitle) {
            this.PendTitle = PendTitle;
        }

        public List<NextStepsBean> getNextSteps() {
            return NextSteps;
        }

        public void setNextSteps(List<NextStepsBean> NextSteps) {
            this.NextSteps = NextSteps;
        }

        /**
         * Has the same four fields as ProcessGridBean but is a separate type, so values must be
         * copied field by field to move between them.
         */
        public static class NextStepsBean {
            private String TypeCode;
            private String TypeName;
            private String ClassIcon;
            /**
             * Defaults to false, and nothing here keeps only one entry selected.
             */
            private boolean Selchecked;

            public String getTypeCode() {
                return TypeCode;
            }

            public void setTypeCode(String TypeCode) {
                this.TypeCode = TypeCode;
            }

            public String getTypeName() {
                return TypeName;
            }

            public void setTypeName(String TypeName) {
                this.TypeName = TypeName;
            }

            public String getClassIcon() {
                return ClassIcon;
            }

            public void setClassIcon(String ClassIcon) {
                this.ClassIcon = ClassIcon;
            }

            public boolean isSelchecked() {
                return Selchecked;
            }

            public void setSelchecked(boolean Selchecked) {
                this.Selchecked = Selchecked;
            }
        }
    }
}
