/*
 * Stores one record of five string fields with plain accessors, and implements Serializable so
 * instances can go through Java object serialization.
 */
package com.norlerix.yibinoa.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing fields changes it.
 */
public class OpinionInfo implements Serializable {
    private String ID;
    private String UserId;
    private String Info;
    private String IndexNum;
    private String OpinionType;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String Info) {
        this.Info = Info;
    }

    public String getIndexNum() {
        return IndexNum;
    }

    public void setIndexNum(String IndexNum) {
        this.IndexNum = IndexNum;
    }

    public String getOpinionType() {
        return OpinionType;
    }

    public void setOpinionType(String OpinionType) {
        this.OpinionType = OpinionType;
    }
}
