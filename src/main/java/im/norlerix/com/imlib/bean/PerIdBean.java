/*
 * Member identifier record. The one-argument constructor builds the plain form, and isPass stays
 * null unless it is set for an approval.
 */
package im.norlerix.com.imlib.bean;

import java.io.Serializable;

/**
 * 群成员ID：{"userName":"用户ID"}，审批入群时另带 isPass
 */
public class PerIdBean implements Serializable {

    private String userName;

    private String isPass;

    public PerIdBean() {
    }

    public PerIdBean(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIsPass() {
        return isPass;
    }

    public void setIsPass(String isPass) {
        this.isPass = isPass;
    }
}
