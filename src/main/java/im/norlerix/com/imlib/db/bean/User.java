/*
 * Contact-book user stored in an xUtils table and also used for members parsed from the server.
 * Columns hold the identity, name, sex, portrait, a tag, filid and a sort value. The org link,
 * business ID, deletion flag, contact lists and selection flag are plain fields that are not saved
 * with the row and must be filled by joins or by the caller.
 */
package im.norlerix.com.imlib.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录用户，表 tb_user；服务器返回的成员也解析为此类。
 * orgId、businessId 保存在 tb_usertoorg，查询时由联表读出。
 */
@Table(name = "tb_user")
public class User implements Serializable {

    /**
     * Not generated, so userId must be set before saving; a second save with the same ID targets
     * the same row.
     */
    @Column(name = "userId", isId = true, autoGen = false)
    private String userId;

    @Column(name = "loginName")
    private String loginName;

    @Column(name = "name")
    private String name;

    @Column(name = "sex")
    private String sex;

    @Column(name = "portrait")
    private String portrait;

    /**
     * 2=普通用户，1=不可聊天
     */
    @Column(name = "userTag")
    private int userTag;

    @Column(name = "filid")
    private String filid;

    @Column(name = "sort")
    private int sort;

    private String orgId;

    private String businessId;

    /**
     * 1=已删除
     */
    private int isDeleted;

    /**
     * Contact entries are kept as ContactWay objects but emails only as strings; neither list is
     * written with the user row.
     */
    private List<ContactWay> tels;

    private List<String> emails;

    /**
     * Selection state for lists, held in memory only and false on each new object.
     */
    private boolean checked;

    public User() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getUserTag() {
        return userTag;
    }

    public void setUserTag(int userTag) {
        this.userTag = userTag;
    }

    public String getFilid() {
        return filid;
    }

    public void setFilid(String filid) {
        this.filid = filid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public List<ContactWay> getTels() {
        return tels;
    }

    public void setTels(List<ContactWay> tels) {
        this.tels = tels;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
