/*
 * Groups string and int constants for XMPP messaging: message type values, broadcast action names,
 * map service URLs, group request and notice names, and numeric codes for chat, message,
 * group-event and call kinds. The int codes are scoped by family, so one number means different
 * things in different families. The value 1, for example, is a single chat, a deleted group, a
 * text message or a single-person video, depending on which set it is compared against.
 */
package im.norlerix.com.imlib.config;

/**
 * 原数据定义，名称，广播发出地址
 * 把常用的数据罗列在这
 */

public class XmppConst {

//    发出更新聊天列表广播
    public static final String ACTION_NEW_MSG = "com.android.qq.newmsg";
//    报道聊天消息
    public static final String ACTION_MSG_OPER = "com.android.qq.msgoper";

//    用户
    public final static String CHAT_TYPE_CHAT = "chat";						// 一对一聊天指定类型标
    public final static String CHAT_TYPE_GROUPCHAT = "groupchat";			// 群组聊天指定类型标
    public final static String CHAT_TYPE_NORMAL = "normal";					// 一般的使用,
    public final static String CHAT_TYPE_HEADLINE = "headline";			    // 一般的推送,
    public final static String CHAT_TYPE_ERROR = "error";					// 错误的情况下

    /**
     * Each action is a string that a broadcast sender and its receivers must use verbatim. Editing
     * one here keeps both sides in step only if both read it from this field.
     */
    public static final String ACTION_IS_LOGIN_SUCCESS = "com.android.qq.is_login_success";//登录状态
    public static final String ACTION_CONNECT_STATUS = "com.andoid.im.connect.status";//连接状态
    public static final String ACTION_CONFLICT = "com.android.login.conflict";//冲突发送广播
    public static final String ACTION_KEEP_IMSERVICE = "com.android.keepimservice";//保持IM服务广播
    public static final String ACTION_HEADLINE = "com.android.headline";//通知提醒广播
    public static final String ACTION_HEADLINE_BUSINESSNOTICE = "com.android.headline.business";//通知提醒广播
    public static final String ACTION_UPDATESESSION = "com.android.update.session";
    public static final String ACTION_NEW_NOTICE = "com.android.qq.newnotice";//收到服务器端通知
    public static final String ACTION_UPDATEUSER = "com.android.updateuser";//更新登录人个人的信息
    public static final String ACTION_AFFAIT_REFRESH = "affair_refresh";
    public static final String ACTION_UPDATE_USERINFO = "com.imlib.updateuserinfo";//修改用户属性
    public static final String ACTION_UPDATE_CONTACT = "com.android.update.contact";//更新通讯录
    public static final String ACTION_UPDATE_COMMON = "com.android.update.common";//更新常用联系人
    //腾讯地图
    public static final String LOCATION_API_KEY = "YOUR_TENCENT_MAP_KEY";


    //百度地图
    public static final String LOCATION_URL_S = "http://api.map.baidu.com/staticimage?width=320&height=240&zoom=17&center=";
    public static final String LOCATION_URL_L = "http://api.map.baidu.com/staticimage?width=480&height=800&zoom=17&center=";
    //腾讯地图
    public static final String LOCATION_URL_TENCENT = "http://apis.map.qq.com/ws/staticmap/v2/";
    //腾讯地图
    public static final String LOCAITON_ROUTEPLAN  ="http://apis.map.qq.com/tools/routeplan/";

    /**************
     * 推送相关定义
     ************/
    public static final String PUSH_HEADLINE_content = "content";
    public static final String PUSH_HEADLINE_time = "time";
    public static final String PUSH_HEADLINE_type = "type";
    public static final String PUSH_HEADLINE_tag = "tag";
    public static final String PUSH_HEADLINE_noticeType = "noticeType";
    public static final int HEADLINE_noticeType_updateUser = 998;//此消息为更新人员
    public static final int HEADLINE_noticeType_updateOrg = 999;//此消息为更新组织架构

    public static final String ACTION_EVENT_ACTION_CLICK_IM_NOTIFACATION = "click_im_notifacation";
    /***群组相关定义**/
    public final static int XMPP_CHAT_TYPE_GROUP = 0;//群聊天
    public final static int XMPP_CHAT_TYPE_SINGLE = 1;//单聊天
    public final static int XMPP_CHAT_TYPE_HEADLINE = 2;//推送

    /**
     * Group event codes skip 4: values 1, 2, 3, 5 and 6 are assigned, so a received 4 matches none
     * of them.
     */
    public static final int MSG_GROUP_DEL_GROUP = 1;//群被删除

    public static final int MSG_GROUP_USER_REQUEST_JOIN = 2;//用户申请加入群组
    public static final int MSG_GROUP_USER_JOIN = 3;//用户加入群组成功
    public static final int MSG_GROUP_USER_EXIT= 5;//用户退出群聊
    public static final int MSG_GROUP_DEL_USER = 6;//将此人踢出群
    /***************消息类型************/
    public final static int XMPP_MSG_TYPE_text = 1;//文字消息
    public final static int XMPP_MSG_TYPE_img = 2;//图片消息
    public final static int XMPP_MSG_TYPE_voice = 3;//语音消息
    public final static int XMPP_MSG_TYPE_location = 4;//位置消息
    public final static int XMPP_MSG_TYPE_video = 5;//视频消息
    public final static int XMPP_MSG_TYPE_txt = 6;//文字消息

    //群组申请参数配置
    public static final String XMPP_SERVER = "Server@im-server.example";
    public static final String XMPP_PWD = "YOUR_XMPP_PASSWORD";
    public static final String XMPP_REQUEST_CREATEGROUP = "creategroup";//创建群
    public static final String XMPP_REQUEST_QUERY_GROUP = "fuzzyquerygroups";//搜索群
    public static final String XMPP_REQUEST_JOIN_GROUP = "joingroup";//申请入群
    public static final String XMPP_REQUEST_EXIT_GROUP = "userexit";//退出群组
    public static final String XMPP_REQUEST_ADMIN_DEL_GROUP = "admindeletegroup";//群管理员解散群
    public static final String XMPP_REQUEST_INVALIDATE_NEW_USER = "groupadminvalidatenewuser";//群管理员批准用户加入
    public static final String XMPP_REQUEST_GET_GROUP = "group";
    public static final String XMPP_REQUEST_DEL_USER= "admindeleteuser";//群管理员踢人
    public static final String XMPP_REQUEST_GROUP_DETAIL = "groupinformation";//获取群详情
    public static final String XMPP_REQUEST_SEND_GROUP_MSG = "groupmessage";//群消息
    public static final String XMPP_REQUEST_SEND_HEARTBEAT = "heartbeat";//心跳包
    public static final String XMPP_REQUEST_INVITE_GROUP = "groupadmininvite";//邀请加入群

    /**
     * The two direction labels differ only in word order, so a check must compare the whole
     * string, not just whether it contains server or client.
     */
    public static final String XMPP_STOC = "server-client";
    public static final String XMPP_CTOS = "client-server";
    public static final String XMPP_SERVICE_NAME = "im-server.example";

    public final static int XMPP_MEET_VTYPE_SINGLE = 1;//单人视频
    public final static int XMPP_MEET_VTYPE_GROUP = 2;//群视频
    public final static int XMPP_MEET_VTYPE_CONFRENCE = 3;//会议

    public static final String packet_name = "packetname";//存储ID与描述信息

    //视频通话状态
    public static final String XMPP_VIDEOIQ_accept = "accept";//通过
    public static final String XMPP_VIDEOIQ_refuse = "refuse";//拒绝
    public static final String XMPP_VIDEOIQ_hangup= "hangup";//挂断


    //群消息类型
    public static final String XMPP_GROUPNOTICE_TYPE_DELETEGROUP = "deleteGroup";//删除群
    public static final String XMPP_GROUPNOTICE_TYPE_ALERTGROUP = "alterGroup";//修改群
    public static final String XMPP_GROUPNOTICE_TYPE_USERJOIN = "userJoin";//申请加入群
    public static final String XMPP_GROUPNOTICE_TYPE_USEREXIT = "userExit";//退出群
    public static final String XMPP_GROUPNOTICE_TYPE_ADMINDELETE = "adminDelete";//被踢
    public static final String XMPP_GROUPNOTICE_TYPE_ADMININVITE = "adminInvite";//邀请
    public static final String XMPP_GROUPNOTICE_TYPE_ADMINVILIDATE = "adminValidate";//批准

    public static final String MSG_TYPE_GROUP = "msg_type_group";
    public static final String MSG_IS_VOICE = "msg_is_voice";//消息提示时是否是音频消息
    public static final String MSG_IS_VIBRATE = "msg_is_vibrate";
}
