/*
 * Holds the state of a draft's current workflow step: identifiers, step name, rejection data,
 * several sub-workflow flags and a list of next-step choices. Every accessor is a direct read or
 * write. The fields come in two groups, and the second group is declared after the accessors; Java
 * allows this, and the order has no effect on behaviour. The nested NextStepBean carries one
 * selectable option as a selected flag plus a text and a value.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

/**
 * 类描述:拟稿
 */
public class DraftInfo extends Entity {

    private String AppID;
    private String CurrentTypeCode;
    private String CurrentItemID;
    private String StepName;
    /**
     * StepInfo and IsMoCST are typed Object, so callers must check the runtime type before
     * casting; a wrong cast fails with ClassCastException.
     */
    private Object StepInfo;
    private String OpinionRequired;
    /**
     * The accessors are isBlReject/setBlReject, so bean tooling sees the property as blReject.
     */
    private boolean blReject;
    /**
     * PlanLen reads 0 when never set.
     */
    private int PlanLen;
    private Object IsMoCST;
    private String RejectID;

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String AppID) {
        this.AppID = AppID;
    }

    public String getCurrentTypeCode() {
        return CurrentTypeCode;
    }

    public void setCurrentTypeCode(String CurrentTypeCode) {
        this.CurrentTypeCode = CurrentTypeCode;
    }

    public String getCurrentItemID() {
        return CurrentItemID;
    }

    public void setCurrentItemID(String CurrentItemID) {
        this.CurrentItemID = CurrentItemID;
    }

    public String getStepName() {
        return StepName;
    }

    public void setStepName(String StepName) {
        this.StepName = StepName;
    }

    public Object getStepInfo() {
        return StepInfo;
    }

    public void setStepInfo(Object StepInfo) {
        this.StepInfo = StepInfo;
    }

    public String getOpinionRequired() {
        return OpinionRequired;
    }

    public void setOpinionRequired(String OpinionRequired) {
        this.OpinionRequired = OpinionRequired;
    }

    public boolean isBlReject() {
        return blReject;
    }

    public void setBlReject(boolean blReject) {
        this.blReject = blReject;
    }

    public int getPlanLen() {
        return PlanLen;
    }

    public void setPlanLen(int PlanLen) {
        this.PlanLen = PlanLen;
    }

    public Object getIsMoCST() {
        return IsMoCST;
    }

    public void setIsMoCST(Object IsMoCST) {
        this.IsMoCST = IsMoCST;
    }

    public String getRejectID() {
        return RejectID;
    }

    public void setRejectID(String RejectID) {
        this.RejectID = RejectID;
    }

    public String getIsCurrentStepSubWF() {
        return IsCurrentStepSubWF;
    }

    public void setIsCurrentStepSubWF(String IsCurrentStepSubWF) {
        this.IsCurrentStepSubWF = IsCurrentStepSubWF;
    }

    public String getIsStepSubWFExposure() {
        return IsStepSubWFExposure;
    }

    public void setIsStepSubWFExposure(String IsStepSubWFExposure) {
        this.IsStepSubWFExposure = IsStepSubWFExposure;
    }

    public String getIsoneStepSubWFExposure() {
        return IsoneStepSubWFExposure;
    }

    public void setIsoneStepSubWFExposure(String IsoneStepSubWFExposure) {
        this.IsoneStepSubWFExposure = IsoneStepSubWFExposure;
    }

    public String getIsOtherStepSubWFExposure() {
        return IsOtherStepSubWFExposure;
    }

    public void setIsOtherStepSubWFExposure(String IsOtherStepSubWFExposure) {
        this.IsOtherStepSubWFExposure = IsOtherStepSubWFExposure;
    }

    public boolean isArcCanDrafts() {
        return ArcCanDrafts;
    }

    public void setArcCanDrafts(boolean ArcCanDrafts) {
        this.ArcCanDrafts = ArcCanDrafts;
    }

    public String getSubWFTypeCode() {
        return SubWFTypeCode;
    }

    public void setSubWFTypeCode(String SubWFTypeCode) {
        this.SubWFTypeCode = SubWFTypeCode;
    }

    public List<NextStepBean> getNextStep() {
        return NextStep;
    }

    public void setNextStep(List<NextStepBean> NextStep) {
        this.NextStep = NextStep;
    }

    /**
     * These four flags are Strings, not booleans, so tests against them compare text and must
     * handle null; ArcCanDrafts, just below, is the only real boolean in this group.
     */
    private String IsCurrentStepSubWF;
    private String IsStepSubWFExposure;
    private String IsoneStepSubWFExposure;
    private String IsOtherStepSubWFExposure;
    private boolean ArcCanDrafts;
    private String SubWFTypeCode;
    /**
     * Stays null until setNextStep is called, and the getter returns that same list rather than a
     * copy.
     */
    private List<NextStepBean> NextStep;

    /**
     * Static, and unlike DraftInfo it does not extend Entity; each instance represents one
     * next-step option.
     */
    public static class NextStepBean {

        /**
         * Defaults to false for every option until set.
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
