/*
 * Links a user to one frequent contact per row in an xUtils table. The ID is generated, so each
 * save of a new object adds a row, even if the same pair already exists.
 */
package im.norlerix.com.imlib.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 常用联系人，表 tb_common_contact：userId 的常用联系人为 contactId。
 */
@Table(name = "tb_common_contact")
public class CommonContact implements Serializable {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "userId")
    private String userId;

    @Column(name = "contactId")
    private String contactId;

    /**
     * Empty constructor for the database layer, which fills the fields after creating the object.
     */
    public CommonContact() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
