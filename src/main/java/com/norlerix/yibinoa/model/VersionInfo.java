/*
 * Describes an app version: a required flag, a description, a download URL, an integer version
 * code and a version name. Each is reached through plain accessors that keep the field spellings.
 */
package com.norlerix.yibinoa.model;

public class VersionInfo extends Entity {

    /**
     * Require is a primitive boolean, so it reads false when the value was never set.
     */
    private boolean Require;
    private String desription;
    private String downloadurl;
    /**
     * virsioncode is an int and reads 0 when unset.
     */
    private int virsioncode;
    private String virsionname;

    public boolean isRequire() {
        return Require;
    }

    public void setRequire(boolean Require) {
        this.Require = Require;
    }

    public String getDesription() {
        return desription;
    }

    public void setDesription(String desription) {
        this.desription = desription;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public int getVirsioncode() {
        return virsioncode;
    }

    public void setVirsioncode(int virsioncode) {
        this.virsioncode = virsioncode;
    }

    public String getVirsionname() {
        return virsionname;
    }

    public void setVirsionname(String virsionname) {
        this.virsionname = virsionname;
    }
}
