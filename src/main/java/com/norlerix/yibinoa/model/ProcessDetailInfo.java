/*
 * Models a response envelope whose Data is a DataEntity describing one item's current step, its
 * reject details, its sub-workflow flags and a list of next-step choices held as NextStepEntity
 * records. Several fields named Is... are strings, while blReject and ArcCanDrafts are real
 * booleans, so the string ones must be compared by content rather than tested as booleans. Nothing
 * is validated: unset references are null, PlanLen is 0 and the booleans are false until set.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

public class ProcessDetailInfo extends Entity {
    /**
     * Pins the version stamp that Java serialization uses for this class if instances are
     * serialized, so changing fields alone does not alter it.
     */
    private static final long serialVersionUID = 1L;

    private int Code;
    private DataEntity Data;
    /**
     * Msg is a String here, whereas MeetingDetailBean and PendingProcessInfo type it as Object.
     */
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

    /**
     * Unlike the nested data classes of the other envelopes it extends Entity, and because it is
     * static it can be created without a ProcessDetailInfo.
     */
    public static class DataEntity extends Entity {
        private String CurrentItemID;
        private String OpinionRequired;
        private String StepName;
        private String CurrentTypeCode;
        private String PDepartment;
        /**
         * The only int field in DataEntity, it reads 0 when the producer leaves it unset.
         */
        private int PlanLen;
        /**
         * These three exposure fields and IsCurrentStepSubWF are strings, so whoever fills them
         * decides their accepted values, not this class.
         */
        private String IsoneStepSubWFExposure;
        private String IsStepSubWFExposure;
        private String IsOtherStepSubWFExposure;

        /**
         * blReject is a boolean while RejectID is a separate string, and this class does not keep
         * the two consistent.
         */
        private boolean blReject;
        private String IsCurrentStepSubWF;
        private String RejectID;
        /**
         * StepInfo is untyped, so callers must inspect its runtime type before use.
         */
        private Object StepInfo;
        private String IsMoCST;
        private String AppID;
        /**
         * Has the same name and type as the only field of MessageInfo, which can be built from
         * this value through its constructor.
         */
        private boolean ArcCanDrafts;

        /**
         * Null until setNextStep is called, and the stored list is the caller's own instance.
         */
        private List<NextStepEntity> NextStep;

        public String getPDepartment() {
            return PDepartment;
        }

        public void setPDepartment(String PDepartment) {
            this.PDepartment = PDepartment;
        }

        public boolean isArcCanDrafts() {
            return ArcCanDrafts;
        }

        public void setArcCanDrafts(boolean ArcCanDrafts) {
            this.ArcCanDrafts = ArcCanDrafts;
        }

        public void setOpinionRequired(String OpinionRequired) {
            this.OpinionRequired = OpinionRequired;
        }

        public void setStepName(String StepName) {
            this.StepName = StepName;
        }

        public void setPlanLen(int PlanLen) {
            this.PlanLen = PlanLen;
        }

        public void setIsoneStepSubWFExposure(String IsoneStepSubWFExposure) {
            this.IsoneStepSubWFExposure = IsoneStepSubWFExposure;
        }

        public void setRejectID(String RejectID) {
            this.RejectID = RejectID;
        }

        public void setStepInfo(Object StepInfo) {
            this.StepInfo = StepInfo;
        }

        public void setCurrentItemID(String CurrentItemID) {
            this.CurrentItemID = CurrentItemID;
        }

        public void setBlReject(boolean blReject) {
            this.blReject = blReject;
        }

        public void setIsCurrentStepSubWF(String IsCurrentStepSubWF) {
            this.IsCurrentStepSubWF = IsCurrentStepSubWF;
        }

        public void setIsMoCST(String IsMoCST) {
            this.IsMoCST = IsMoCST;
        }

        public void setIsOtherStepSubWFExposure(String IsOtherStepSubWFExposure) {
            this.IsOtherStepSubWFExposure = IsOtherStepSubWFExposure;
        }

        public void setCurrentTypeCode(String CurrentTypeCode) {
            this.CurrentTypeCode = CurrentTypeCode;
        }

        public void setIsStepSubWFExposure(String IsStepSubWFExposure) {
            this.IsStepSubWFExposure = IsStepSubWFExposure;
        }

        public void setNextStep(List<NextStepEntity> NextStep) {
            this.NextStep = NextStep;
        }

        public String getOpinionRequired() {
            return OpinionRequired;
        }

        public String getStepName() {
            return StepName;
        }

        public int getPlanLen() {
            return PlanLen;
        }

        public String getIsoneStepSubWFExposure() {
            return IsoneStepSubWFExposure;
        }

        public String getRejectID() {
            return RejectID;
        }

        public Object getStepInfo() {
            return StepInfo;
        }

        public String getCurrentItemID() {
            return CurrentItemID;
        }

        public boolean isBlReject() {
            return blReject;
        }

        public String getIsCurrentStepSubWF() {
            return IsCurrentStepSubWF;
        }

        public String getIsMoCST() {
            return IsMoCST;
        }

        public String getIsOtherStepSubWFExposure() {
            return IsOtherStepSubWFExposure;
        }

        public String getCurrentTypeCode() {
            return CurrentTypeCode;
        }

        public String getIsStepSubWFExposure() {
            return IsStepSubWFExposure;
        }

        public List<NextStepEntity> getNextStep() {
            return NextStep;
        }

        public String getAppID() {
            return AppID;
        }

        public void setAppID(String AppID) {
            this.AppID = AppID;
        }

        /**
         * Has the same three fields as MeetingForwardInfo.NextStepBean but is a distinct type, so
         * the two are not interchangeable.
         */
        public static class NextStepEntity {

            private String Text;
            private boolean Selected;
            private String Value;

            public void setText(String Text) {
                this.Text = Text;
            }

            public void setSelected(boolean Selected) {
                this.Selected = Selected;
            }

            public void setValue(String Value) {
                this.Value = Value;
            }

            public String getText() {
                return Text;
            }

            public boolean isSelected() {
                return Selected;
            }

            public String getValue() {
                return Value;
            }
        }
    }
}
