/*
 * Organization unit stored in an xUtils table. Each row points to its parent through pOrgId, so
 * following that link builds the tree, and each row carries an int sort value.
 */
package im.norlerix.com.imlib.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 组织机构，表 tb_organization；pOrgId 为上级机构ID。
 */
@Table(name = "tb_organization")
public class Organization implements Serializable {

    @Column(name = "orgId", isId = true, autoGen = false)
    private String orgId;

    @Column(name = "orgName")
    private String orgName;

    @Column(name = "pOrgId")
    private String pOrgId;

    @Column(name = "sort")
    private int sort;

    private boolean checked;

    public Organization() {
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Named getpOrgId, not getPOrgId; code that derives accessor names from the field must match
     * this spelling.
     */
    public String getpOrgId() {
        return pOrgId;
    }

    public void setpOrgId(String pOrgId) {
        this.pOrgId = pOrgId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
