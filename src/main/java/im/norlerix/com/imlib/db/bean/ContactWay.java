/*
 * One contact entry of a user, such as a phone number or mailbox, stored as a row in an xUtils
 * table with a generated ID and a numeric kind code.
 */
package im.norlerix.com.imlib.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 联系方式，表 tb_way。type：1座机 2手机 3邮箱 4短号
 */
@Table(name = "tb_way")
public class ContactWay implements Serializable {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "userId")
    private String userId;

    /**
     * Kept as text, so leading zeros and symbols in numbers survive.
     */
    @Column(name = "num")
    private String num;

    @Column(name = "type")
    private int type;

    public ContactWay() {
    }

    /**
     * Leaves id at 0; the database generates the key when the row is inserted.
     */
    public ContactWay(String userId, String num, int type) {
        this.userId = userId;
        this.num = num;
        this.type = type;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
