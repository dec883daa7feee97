/*
 * Carries five int counters with get and set accessors; a counter that is never set reads 0, so a
 * missing value and a true zero look the same.
 */
package com.norlerix.yibinoa.model;

/** 首页badge和会议数的model。
 */
public class NumBean extends Entity{
    private int ArcCount;
    private int ConferCount;
    private int PenddingToReadCount;
    private int PenddingToDoCount;

    /**
     * These accessors appear above the field they use, which Java allows because field order
     * within a class does not affect access from methods.
     */
    public int getDataExchangeMyWaitDataCount() {
        return DataExchangeMyWaitDataCount;
    }

    public void setDataExchangeMyWaitDataCount(int dataExchangeMyWaitDataCount) {
        DataExchangeMyWaitDataCount = dataExchangeMyWaitDataCount;
    }

    /**
     * Declared after its accessors, but it still starts at 0 like the other counters.
     */
    private int DataExchangeMyWaitDataCount;

    public int getArcCount() {
        return ArcCount;
    }

    public void setArcCount(int arcCount) {
        ArcCount = arcCount;
    }

    public int getConferCount() {
        return ConferCount;
    }

    public void setConferCount(int conferCount) {
        ConferCount = conferCount;
    }

    public int getPenddingToReadCount() {
        return PenddingToReadCount;
    }

    public void setPenddingToReadCount(int penddingToReadCount) {
        PenddingToReadCount = penddingToReadCount;
    }

    public int getPenddingToDoCount() {
        return PenddingToDoCount;
    }

    public void setPenddingToDoCount(int penddingToDoCount) {
        PenddingToDoCount = penddingToDoCount;
    }
}
