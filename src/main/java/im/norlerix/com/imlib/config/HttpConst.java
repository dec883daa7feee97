/*
 * Holds request parameter names, server endpoint names and a page size for HTTP and XMPP access.
 * Most fields are final. HTTP_API, XMPP_HOST and TENCENT_API are plain static Strings, so they can
 * be reassigned at run time and are read at each use rather than copied into callers at compile
 * time.
 */
package im.norlerix.com.imlib.config;

public class HttpConst {
    public static final String paramer = "params";

    /**
     * The base ends with a slash, so appending an endpoint name such as getaddressbook gives a
     * full path with no extra separator.
     */
    public static String HTTP_API = "http://203.0.113.10:9090/";
    public static String XMPP_HOST = "192.168.100.166";


    public static String TENCENT_API = "http://apis.map.qq.com/ws/geocoder/v1/?";

    public static final int XMPP_PORT = 5222;

    public static final String UPLOAD_HEADIMG = "uploadportrait";

    /**
     * At 200 entries per page, 450 address-book entries would span three pages: 200, 200, then 50.
     */
    public static final int ADDRESSPAGESIZE = 200;

    public static final String QUERYBYMd5 = "querybymd5";

    public static final String GETVCSTATE = "getvcstate";
    public static final String UPDATECOMMON = "cmdcommoncontacts";
    public static final String GETCOMMONLIST = "getusercommoncontacts";
    public static final String GETCHATGROUP = "getusergroup";
    public static final String GETADDRESSBOOK = "getaddressbook";
    public static final String GETADDRESSFILE = "getaddressbookfile.json";

    public static final String USERREGISTER = "userregister";//注册

    public static final String GETORG = "getorganizations";
    public static final String GETUSERLIST = "getaddressbooktree";

    public static final String GETUSERCHANGECOUNT = "getaddressbookcount";

    public static final String GETUSERINFO = "getuserinformation";//获取用户信息

    public static final String GETVIDEO = "getvideo";

    public static final String OPVIDEO = "opvideo";

    /****会议****/
    public static final String GETMEETINGLIST = "getmeetingslist";

    public static final String CREATEMEETING = "createmeeting";

    public static final String LOGINMEETING = "loginmeeting";

    public static final String GETVIDEOCOMFRENCE = "getvideoferencing";

    public static final String MEETINGINVITE = "meetinginvite";


    /**
     * Carries the same string as UPLOAD_HEADIMG, so either field produces an identical endpoint.
     */
    public static final String UPLOADAVATAR = "uploadportrait";

    public static final String UPLOADFILE = "uploadfile";

    public static final String uploadPortraitByUrl = "uploadPortraitByUrl";//修改头像接口


}
