/*
 * Holds database table names as string constants with no methods or state, each value carrying the
 * tb_ prefix.
 */
package im.norlerix.com.imlib.config;

public class DBConstant {
    public static final String TABLE_GROUP = "tb_group";//群组表
    public static final String TABLE_GROUP_MEMBER = "tb_group_member";//群成员表
    public static final String TABLE_USER = "tb_user";//用户表
    public static final String TABLE_USERTOORG = "tb_usertoorg";//用户与部门关联表
    public static final String TABLE_ORGANIZATION = "tb_organization";//组织部门表
    public static final String TABLE_FILE = "tb_file";//文档记录表
    public static final String TABLE_MY_SESSION = "tb_my_session";//会话表

    public static final String TABLE_MY_MSG = "tb_my_msg";//接收的消息
    public static final String TABLE_MY_NOMAL_MSG = "tb_my_nomal_msg";//接收消息，一级分类
    public static final String TABLE_MY_NOMAL_MSG_DETAIL = "tb_my_nomal_msg_detail";//接收消息，二级分类
    public static final String TABLE_MY_NOTICE_MSG = "tb_my_notice_msg";//接收通知

    /**
     * The field name says CONTACT_WAY but the table name is tb_way, so search by the string value
     * when tracing this table through SQL text.
     */
    public static final String TABLE_CONTACT_WAY = "tb_way";//组织架构通道表

    public static final String TABLE_COMMON_CONTACT = "tb_common_contact";//常用联系人
}
