/*
 * Group record stored by the xUtils database layer in one table and also used as the parsed form
 * of groups from the server. It is keyed by group ID, with name, subject and admin as text.
 */
package im.norlerix.com.imlib.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 群组，表 tb_group；服务器返回的群组也解析为此类
 */
@Table(name = "tb_group")
public class ChatGroup implements Serializable {

    @Column(name = "groupId", isId = true, autoGen = false)
    private String groupId;

    @Column(name = "groupName")
    private String groupName;

    @Column(name = "groupSubject")
    private String groupSubject;

    @Column(name = "groupAdmin")
    private String groupAdmin;

    /**
     * Lets the database layer and parsers create empty instances and fill them field by field.
     */
    public ChatGroup() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupSubject() {
        return groupSubject;
    }

    public void setGroupSubject(String groupSubject) {
        this.groupSubject = groupSubject;
    }

    public String getGroupAdmin() {
        return groupAdmin;
    }

    public void setGroupAdmin(String groupAdmin) {
        this.groupAdmin = groupAdmin;
    }

}
