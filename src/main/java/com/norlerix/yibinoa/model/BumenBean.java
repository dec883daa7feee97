/*
 * Extends Entity with a BumenName string and an isAllowedToClick flag, which stays false until
 * setAllowedToClick(true) is called.
 */
package com.norlerix.yibinoa.model;

public class BumenBean extends Entity {
    private String BumenName;
    private boolean isAllowedToClick;

    public String getBumenName() {
        return BumenName;
    }

    public void setBumenName(String bumenName) {
        BumenName = bumenName;
    }

    public boolean isAllowedToClick() {
        return isAllowedToClick;
    }

    public void setAllowedToClick(boolean allowedToClick) {
        isAllowedToClick = allowedToClick;
    }
}
