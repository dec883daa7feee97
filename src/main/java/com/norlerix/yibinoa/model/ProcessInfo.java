/*
 * One row of the process monitoring or reading record, held as plain fields with getters and
 * setters and serializable through Entity so it can be passed between screens.
 */
package com.norlerix.yibinoa.model;

/**
 * 流程监控/阅读记录的一行
 */
public class ProcessInfo extends Entity {
    private static final long serialVersionUID = 1L;
    private String HandleName;  //办理人
    private String DeptName;    //办理人单位
    private String StepName;    //步骤名称
    private String Status;      //状态
    /**
     * No meaning is attached to PendID here; it is stored and returned unchanged.
     */
    private String PendID;
    /**
     * A primitive int, so an unset attachment count reads as 0, never null.
     */
    private int AccCount;       //附件数
    /**
     * Time is kept as the text received, not parsed into a date.
     */
    private String Time;        //办理时间
    private String Advice;      //办理意见
    /**
     * A String flag compared as text, so any value other than "1", including null, means not bold.
     */
    private String IsBold;      //"1" 加粗

    public String getHandleName() {
        return HandleName;
    }

    public void setHandleName(String handleName) {
        HandleName = handleName;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public String getStepName() {
        return StepName;
    }

    public void setStepName(String stepName) {
        StepName = stepName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPendID() {
        return PendID;
    }

    public void setPendID(String pendID) {
        PendID = pendID;
    }

    public int getAccCount() {
        return AccCount;
    }

    public void setAccCount(int accCount) {
        AccCount = accCount;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getAdvice() {
        return Advice;
    }

    public void setAdvice(String advice) {
        Advice = advice;
    }

    public String getIsBold() {
        return IsBold;
    }

    public void setIsBold(String isBold) {
        IsBold = isBold;
    }
}
