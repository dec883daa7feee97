/*
 * Pairs a name string with a boolean that starts false until setAllowedToClick is called; the
 * accessors follow the isX and setX bean pattern.
 */
package com.norlerix.yibinoa.model;

public class KeshiBean extends Entity{
    private String keshiName;
    private boolean isAllowedToClick;

    public String getKeshiName() {
        return keshiName;
    }

    public void setKeshiName(String keshiName) {
        this.keshiName = keshiName;
    }

    public boolean isAllowedToClick() {
        return isAllowedToClick;
    }

    public void setAllowedToClick(boolean allowedToClick) {
        isAllowedToClick = allowedToClick;
    }
}
