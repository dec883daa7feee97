/*
 * Collects string keys, path fragments, file-type labels and integer codes as public static final
 * fields of one class with no methods or state. Because every field is a compile-time constant, a
 * class that reads one gets the value copied in when it is compiled. A changed value here
 * therefore reaches those classes only after they are rebuilt.
 */
package im.norlerix.com.imlib.config;

public class Constants {
    /**
     * The string value, not the field name, is what any comparison sees. Renaming a field is
     * harmless, but editing a string stops it matching anything produced under the old string.
     */
    public static final String key_token = "oauth_token";
    public static final String key_userId = "userId";
    public static final String key_bussnessId = "bussnessId";
    public static final String key_avatar = "avatar";
    public static final String key_name = "name";

    public static final String KEY_public_base = "public_base";
    public static final String KEY_public_db = "public_db";
    public static final String KEY_public_img = "public_img";
    public static final String KEY_public_txt = "public_txt";
    public static final String KEY_public_voice = "public_voice";
    public static final String KEY_public_video = "public_video";
    public static final String KEY_public_file = "public_file";
    public static final String KEY_private_db = "private_db";
    public static final String KEY_public_userpath = "public_userpath";
    public static final String KEY_public_crash = "public_crash";


    public static final String KEY_SharedPreferences = "IMLIB";

    public static final String HTTP_URL = "HTTP_URL";

    public static final String KEY_IM_HOST = "im_host";
    public static final String KEY_IM_JITSIMEET_HOST = "im_jitsimeet_host";
    public static final String KEY_IM_POST = "im_post";
    public static final String KEY_IM_API_HOST = "im_api_host";

    /**
     * path_base starts with a slash and has no trailing one, while each sub-path below has both.
     * So path_base + path_img yields "/IMLIB/img/", with one separator between the parts and a
     * trailing slash ready for a file name.
     */
    public static final String path_base = "/IMLIB";
    public static final String path_db = "/db/";
    public static final String path_img = "/img/";
    public static final String path_txt = "/txt/";
    public static final String path_voice = "/voice/";
    public static final String path_video = "/video/";
    public static final String path_file = "/file/";
    public static final String path_crash = "/crash/";

    //默认key
    public static final String default_key1 = "YOUR_DEFAULT_KEY1";
    public static final String default_key2 = "YOUR_DEFAULT_KEY2";
    //返回结果
    public static final String resp_result = "results";
    public static final String resp_code = "rCode";

    //获取session页面，是否应该显示skin
    public static final String supportSkin = "supportSkin";
    //组织菜单通道的位置
    public static final String orgTag = "orgTag";
    //前台同步登录者通讯录版本号
    public static final String addressbookversion = "addressbookversion";

    /**
     * Full and incremental are told apart only by these two ints, 1 and 2, and any other value
     * matches neither.
     */
    public static final int ContactUpdateTag_ALL = 1;//全量
    public static final int ContactUpdateTag_INCREMENT = 2;//增量

    //作为验证
    public static final String sign_key1 = "key1";
    public static final String sign_key2 = "key2";

    public static final String colorPrimary = "colorPrimary";
    public static final String galleryfinalColor = "galleryfinalColor";
    public static final String isVibrate = "isVibrate";//消息提示是否震动
    public static final String isMsgAlert = "isMsgAlert";//消息是否提示
    public static final String showUserDetail = "showUserDetail";//点击聊天中头像，是否跳转到用户详情


    public static final String jpg = "jpg";
    public static final String png = "png";
    public static final String pdf = "pdf";
    public static final String ppt = "ppt";
    public static final String excel = "excel";
    public static final String doc = "doc";
    public static final String folder = "folder";

    public static final int NOTIFY_ID = 0x90;

    // pageSize, pageIndex
    public static final String pageSize = "pageSize";
    public static final String pageIndex = "pageIndex";

    //视频信息
    public static final String packetName = "packetName";


    //选择器
    public static final int PICK_FOR_SINGELE = 0x65;//单选
    public static final int PICK_FOR_MORE = 0x64;//多选
    public static final String PICK_result_key_user = "user";
    public static final String PICK_result_key_org = "org";

    //选择的人员的样式
    public static final String personType = "1";
    public static final String groupType = "2";

}
