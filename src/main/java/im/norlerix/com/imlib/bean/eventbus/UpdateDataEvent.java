/*
 * Event carrying one int code that tells listeners which session or contact-book refresh to
 * perform.
 */
package im.norlerix.com.imlib.bean.eventbus;

public class UpdateDataEvent {
    /**刷新会话列表*/
    public static final int KEY_refresh_session = 100;
    /**通讯录获取成功*/
    public static final int KEY_getUserContacts = 101;
    /**更新通讯录成功*/
    public static final int KEY_refresh_update_success = 102;
    /**更新通讯录*/
    public static final int KEY_refresh_updatebook = 104;
    /**更新通讯录开始*/
    public static final int KEY_refresh_updatebook_start = 107;
    /**更新通讯录失败*/
    public static final int KEY_refresh_updatebook_failed = 105;
    /**更新所有通讯录联系人*/
    public static final int KEY_refresh_updateAllbook = 106;
    /**
     * The codes do not follow the order in which they are declared: no constant has the value 103,
     * and 107 (start) is declared before 105 (failed), so match on the constants, not on ranges.
     */
    private int updateData;

    public UpdateDataEvent(int updateData) {
        this.updateData = updateData;
    }

    public int getUpdateData() {
        return updateData;
    }

    public void setUpdateData(int updateData) {
        this.updateData = updateData;
    }
}
