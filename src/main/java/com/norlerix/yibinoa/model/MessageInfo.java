/*
 * Wraps one boolean that is supplied through the only constructor and can be changed afterward
 * through setArcCanDrafts.
 */
package com.norlerix.yibinoa.model;

public class MessageInfo {
    boolean ArcCanDrafts;

    public MessageInfo(boolean arcCanDrafts) {
        ArcCanDrafts = arcCanDrafts;
    }

    public boolean isArcCanDrafts() {
        return ArcCanDrafts;
    }

    public void setArcCanDrafts(boolean arcCanDrafts) {
        ArcCanDrafts = arcCanDrafts;
    }
}
