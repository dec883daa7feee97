/*
 * Maps a user to an organization in an xUtils table, one row per business ID; this table is what
 * User's org and business fields are read from.
 */
package im.norlerix.com.imlib.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 用户与组织的关系，表 tb_usertoorg。businessId 为主键（无则取 userId），
 * 同一关系再次同步时覆盖原行。
 */
@Table(name = "tb_usertoorg")
public class UserToOrg implements Serializable {

    /**
     * The key is set by the caller and not generated. When the user ID serves as the key, a user
     * can have only one row of that form.
     */
    @Column(name = "businessId", isId = true, autoGen = false)
    private String businessId;

    @Column(name = "userId")
    private String userId;

    @Column(name = "orgId")
    private String orgId;

    public UserToOrg() {
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
