/*
 * Describes one item for forwarding: identifying strings, an int field iImperative, and a list of
 * NextStepBean choices, each with a Selected flag, a Text string and a Value string. Values are
 * stored and returned unchanged, and the list is shared by reference with whoever passed it to the
 * setter.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

/**
 * 我的流转之下一步。
 */
public class MeetingForwardInfo extends Entity {

    private String AppRecordID;
    private String BCode;
    private String PendTitle;
    private String PDepartment;
    /**
     * The accessors for iImperative are named getIImperative and setIImperative, and the field
     * reads 0 until set.
     */
    private int iImperative;

    /**
     * Null until setNextStep is called.
     */
    private List<NextStepBean> NextStep;

    public String getAppRecordID() {
        return AppRecordID;
    }

    public void setAppRecordID(String AppRecordID) {
        this.AppRecordID = AppRecordID;
    }

    public String getBCode() {
        return BCode;
    }

    public void setBCode(String BCode) {
        this.BCode = BCode;
    }

    public String getPendTitle() {
        return PendTitle;
    }

    public void setPendTitle(String PendTitle) {
        this.PendTitle = PendTitle;
    }

    public int getIImperative() {
        return iImperative;
    }

    public void setIImperative(int iImperative) {
        this.iImperative = iImperative;
    }

    public String getPDepartment() {
        return PDepartment;
    }

    public void setPDepartment(String PDepartment) {
        this.PDepartment = PDepartment;
    }

    public List<NextStepBean> getNextStep() {
        return NextStep;
    }

    public void setNextStep(List<NextStepBean> NextStep) {
        this.NextStep = NextStep;
    }

    public static class NextStepBean {
        /**
         * Defaults to false, and nothing here limits how many entries in NextStep are marked
         * selected.
         */
        private boolean Selected;
        private String Text;
        private String Value;

        public boolean isSelected() {
            return Selected;
        }

        public void setSelected(boolean Selected) {
            this.Selected = Selected;
        }

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }
    }
}
