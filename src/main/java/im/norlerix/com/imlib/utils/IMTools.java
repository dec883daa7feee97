/*
 * Keeps the IM library's settings in one SharedPreferences store named "IMLIB" through static
 * setters and getters: folder paths, current user, server addresses, signing keys, display and
 * alert switches, token and location. creatFileDir builds a per-app, per-user folder tree on
 * external storage plus a private db folder, creates the folders and saves their paths so the path
 * getters can read them later. It reads the stored package name and user id, so those must be
 * saved before it runs. The remaining helpers request runtime permissions, turn user lists into
 * names or JSON, post EventBus events and broadcasts, parse notice JSON and build the MD5 request
 * signature from the stored keys.
 */
package im.norlerix.com.imlib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.ConnectState;
import im.norlerix.com.imlib.bean.NoticeBody;
import im.norlerix.com.imlib.bean.PerIdBean;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.config.HttpConst;
import im.norlerix.com.imlib.db.bean.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides key constants; every value lives in the preferences store, so it survives
 * restarts and is shared by all callers.
 */
public class IMTools {

    /**
     * Prefix shared by the keys of the path entries that creatFileDir, setIMFilePath and
     * setUserFilePath write; PRIVATE_DB below does not use it.
     */
    private static final String PUBLIC = "public_";
    private static final String PUBLIC_CRASH = PUBLIC + "crash";
    private static final String PUBLIC_DB = PUBLIC + "db";
    private static final String PUBLIC_FILE = PUBLIC + "file";
    private static final String PUBLIC_VOIC = PUBLIC + "voice";
    private static final String PUBLIC_TXT = PUBLIC + "txt";
    private static final String PUBLIC_VIDEO = PUBLIC + "video";
    private static final String PUBLIC_IMG = PUBLIC + "img";
    private static final String PUBLIC_BASE = PUBLIC + "base";
    private static final String PUBLIC_USERPATH = PUBLIC + "userpath";
    private static final String PRIVATE_DB = "private_db";
    /**
     * Keys for the current user: setUserInfo writes the first three together, and clearUserInfo
     * blanks them along with ORGTAG. setName, setAvatar and setOrgTag use literals with the same
     * text, so both spellings reach one entry.
     */
    private static final String USER_ID = "userId";
    private static final String NAME = "name";
    private static final String AVATAR = "avatar";
    private static final String COLORPRIMARY = "colorPrimary";
    private static final String ORGTAG = "orgTag";
    private static final String PACKETNAME = "packetName";

    /**
     * 创建基础文件路径
     */
    public static void creatFileDir(Context context) {

        // Example: package name "x" and user id "42" give the base <external storage>/IMLIB_x and
        // the user folder <external storage>/IMLIB_x/42, with img, file, crash, db, voice, txt and
        // video under it. Whatever getPacketName and getUserId return goes into the path as-is, so
        // setPacketName and setUserId or setUserInfo must run first.
        String baseFilePath = Environment.getExternalStorageDirectory() + "/IMLIB_" + getPacketName();
        setIMFilePath(baseFilePath);
        String userFilePath = baseFilePath + "/" + getUserId();
        setUserFilePath(userFilePath);

        String imgPath = userFilePath + "/img/";
        String filePath = userFilePath + "/file/";
        String crashPath = userFilePath + "/crash/";
        String dbPath = userFilePath + "/db/";
        String voicePath = userFilePath + "/voice/";
        String txtPath = userFilePath + "/txt/";
        String videoPath = userFilePath + "/video/";
        // The private db folder comes from getCacheDir, the app's own cache, so unlike the others
        // it is not split per user.
        String privatedbPath = getCacheDir(context) + "/db/";


        // createOrExistsDir also makes missing parent folders and leaves existing ones alone, so
        // running this again after a user switch only adds the new user's folders. The return
        // values are ignored, so a path is saved even when its folder could not be made.
        FileUtils.createOrExistsDir(imgPath);
        FileUtils.createOrExistsDir(filePath);
        FileUtils.createOrExistsDir(crashPath);
        FileUtils.createOrExistsDir(dbPath);
        FileUtils.createOrExistsDir(voicePath);
        FileUtils.createOrExistsDir(txtPath);
        FileUtils.createOrExistsDir(videoPath);
        FileUtils.createOrExistsDir(privatedbPath);
        // Paths are saved only here, and nothing recomputes them. signOut wipes them, so this must
        // run again before any path getter is used after signOut.
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put(PUBLIC_IMG, imgPath);
        spUtils.put(PUBLIC_FILE, filePath);
        spUtils.put(PUBLIC_CRASH, crashPath);
        spUtils.put(PUBLIC_DB, dbPath);
        spUtils.put(PUBLIC_VOIC, voicePath);
        spUtils.put(PUBLIC_TXT, txtPath);
        spUtils.put(PUBLIC_VIDEO, videoPath);
        spUtils.put(PRIVATE_DB, privatedbPath);

    }


    /**
     * 存储Im基础路径
     */
    public static void setIMFilePath(String path) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put(PUBLIC_BASE, path);
    }

    /**
     * 获取Im基础路径
     */
    public static String getIMFilePath() {
        // Returns whatever setIMFilePath last stored; creatFileDir sets it to the base folder
        // without the user id.
        return SPUtils.getInstance("IMLIB").getString(PUBLIC_BASE);
    }


    /**
     * 是否显示用户详情
     */
    public static void setUserInfoConfig(boolean isShow) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("showUserDetail", isShow);
    }

    /**
     * 是否显示用户详情
     */
    public static boolean getUserInfoConfig() {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        // Defaults to true, so user details are shown until setUserInfoConfig(false) is called.
        return spUtils.getBoolean("showUserDetail", true);
    }


    /**
     * 存储用户基础路径
     */
    public static void setUserFilePath(String path) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put(PUBLIC_USERPATH, path);
    }

    /**
     * 获取用户基础路径
     */
    public static String getuserFilePath() {
        return SPUtils.getInstance("IMLIB").getString(PUBLIC_USERPATH);
    }


    /**
     * 获取共有img文件路径
     */
    public static String getPublicImgPath() {
        // This and the following path getters only read what creatFileDir saved. Each path ends
        // with a slash, e.g. .../42/img/, so callers can append a file name directly.
        return SPUtils.getInstance("IMLIB").getString(PUBLIC_IMG);
    }

    /**
     * 获取共有db文件路径
     */
    public static String getPublicDBPath() {
        return SPUtils.getInstance("IMLIB").getString(PUBLIC_DB);
    }

    /**
     * 获取共有file文件路径
     */
    public static String getPublicFilePath() {
        return SPUtils.getInstance("IMLIB").getString(PUBLIC_FILE);
    }

    /**
     * 获取共有crash文件路径
     */
    public static String getPublicCrashPath() {
        return SPUtils.getInstance("IMLIB").getString(PUBLIC_CRASH);
    }

    /**
     * 获取共有voice文件路径
     */
    public static String getPublicVoicePath() {
        return SPUtils.getInstance("IMLIB").getString(PUBLIC_VOIC);
    }

    /**
     * 获取共有txt文件路径
     */
    public static String getPublicTxtPath() {
        return SPUtils.getInstance("IMLIB").getString(PUBLIC_TXT);
    }

    /**
     * 获取共有video文件路径
     */
    public static String getPublicVideoPath() {
        return SPUtils.getInstance("IMLIB").getString(PUBLIC_VIDEO);
    }


    /**
     * 获取私有db文件路径
     */
    public static String getPrivateDbPath() {
        // Lies under the cache folder chosen by getCacheDir rather than the shared tree, and also
        // ends in "/db/".
        return SPUtils.getInstance("IMLIB").getString(PRIVATE_DB);
    }

    /**
     * 设置签名的key1
     */
    public static void setSignKey1(String key) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("key1", key);
    }

    /**
     * 设置签名的key2
     */
    public static void setSignKey2(String key) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("key2", key);
    }

    /**
     * 获取签名的key1
     */
    public static String getSignKey1() {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        // Falls back to a fixed default string when setSignKey1 has never run or signOut cleared
        // the store; getSignStr signs with whatever this returns.
        return spUtils.getString("key1", "SIGN_KEY1_PLACEHOLDER");
    }

    /**
     * 获取签名的key2
     */
    public static String getSignKey2() {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        // Same fallback rule as getSignKey1, for the second key.
        return spUtils.getString("key2", "SIGN_KEY2_PLACEHOLDER");
    }

    public static void setBussnessId(String business_id) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("bussnessId", business_id);
    }

    public static String getBussnessId() {
        return SPUtils.getInstance("IMLIB").getString("bussnessId", "");
    }

    public static void setUserId(String userId) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put(USER_ID, userId);
    }

    public static String getUserId() {
        // Empty string when unset or after clearUserInfo; creatFileDir and the isExceptSelf
        // filters in getUserIdJson and getUserIdArray use this value.
        return SPUtils.getInstance("IMLIB").getString(USER_ID, "");
    }

    public static String getName() {
        return SPUtils.getInstance("IMLIB").getString(NAME, "");
    }

    public static void setName(String name) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("name", name);
    }

    public static String getAvatar() {
        return SPUtils.getInstance("IMLIB").getString(AVATAR, "");
    }

    public static void setAvatar(String avatar) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("avatar", avatar);
    }

    public static String getAddressVersion() {
        // The version is kept as text and reads "0" when none is stored.
        return SPUtils.getInstance("IMLIB").getString("addressbookversion", "0");
    }

    public static void setAddressVersion(String version) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("addressbookversion", version);
    }


    public static void setServerInfo(String imHost, int imPort, String apiHost, String jitsiMeetHost) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        // An empty or null imHost falls back to HttpConst.XMPP_HOST; the other three values are
        // stored as given, empty ones included.
        if (StringUtils.isEmpty(imHost)) {
            spUtils.put("im_host", HttpConst.XMPP_HOST);
        } else {
            spUtils.put("im_host", imHost);
        }
        // The port key is spelled "im_post"; setHost writes it and getIMPort reads it under that
        // same spelling, so all three must stay in step.
        spUtils.put("im_post", imPort);
        spUtils.put("im_api_host", apiHost);
        spUtils.put("im_jitsimeet_host", jitsiMeetHost);
    }

    public static void setHost(String host, int imPort) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        // No fallback here: an empty host is stored as is, and getIMHost then returns it.
        spUtils.put("im_host", host);
        spUtils.put("im_post", imPort);
    }

    public static void setApi(String apiHost) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("im_api_host", apiHost);
    }

    public static void setUserInfo(String userId, String name, String avatar) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put(USER_ID, userId);
        spUtils.put(NAME, name);
        spUtils.put(AVATAR, avatar);
    }

    /**
     * Only the four user entries are blanked; paths, server info, keys, token and switches stay,
     * unlike signOut.
     */
    public static void clearUserInfo() {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put(USER_ID, "");
        spUtils.put(NAME, "");
        spUtils.put(AVATAR, "");
        spUtils.put(ORGTAG, "");
    }

    public static String getAPIHost() {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        return spUtils.getString("im_api_host", "");
    }

    public static String getIMHost() {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        return spUtils.getString("im_host", "");
    }

    public static int getIMPort() {
        // 0 when no port has been stored.
        return SPUtils.getInstance("IMLIB").getInt("im_post", 0);
    }

    public static String getJitMeetHost() {
        return SPUtils.getInstance("IMLIB").getString("im_jitsimeet_host", "");
    }

    public static void setPrimaryColor(String colorPrimary) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put(COLORPRIMARY, colorPrimary);
    }

    public static String getPrimaryColor() {
        // The default comes from the library's colorPrimary resource through getColorStr, looked
        // up on each call while no color is set.
        return SPUtils.getInstance("IMLIB").getString(COLORPRIMARY, getColorStr(R.color.colorPrimary));
    }

    public static void setOrgTag(String orgTag) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("orgTag", orgTag);
    }

    public static String getOrgTag() {
        return SPUtils.getInstance("IMLIB").getString(ORGTAG, "");
    }

    public static void setPacketName(String packetName) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put(PACKETNAME, packetName);
    }

    public static String getPacketName() {
        // No default is passed, so before setPacketName this returns the library's default for a
        // missing string, and that ends up in the base folder name.
        return SPUtils.getInstance("IMLIB").getString(PACKETNAME);
    }


    public static void setVibrate(boolean isVibrate) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("isVibrate", isVibrate);
    }

    public static boolean isVibrate() {
        // Vibration and sound alerts both default to on.
        return SPUtils.getInstance("IMLIB").getBoolean("isVibrate", true);
    }

    public static void setVoiceAlert(boolean isMsgAlert) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("isMsgAlert", isMsgAlert);
    }

    public static boolean isVoiceAlert() {
        return SPUtils.getInstance("IMLIB").getBoolean("isMsgAlert", true);
    }

    public static void setToken(String token) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("oauth_token", token);
    }

    public static String getToken() {
        return SPUtils.getInstance("IMLIB").getString("oauth_token", "");
    }

    /**
     * 退出
     */
    public static void signOut() {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        // Removes every entry in the IMLIB store, including folder paths, server settings, signing
        // keys and switches, so all of them return to their defaults until set again.
        spUtils.clear();
    }

    public static void AppExit() {

    }

    public static void setSupportSkin(boolean supportSkin) {
        SPUtils spUtils = SPUtils.getInstance("IMLIB");
        spUtils.put("supportSkin", supportSkin);
    }

    public static boolean isSupportSkin() {
        // Defaults to false.
        return SPUtils.getInstance("IMLIB").getBoolean("supportSkin", false);
    }

    public static void setLat(float lat) {
        SPUtils.getInstance("IMLIB").put("lat", lat);
    }

    public static void setLon(float lon) {
        SPUtils.getInstance("IMLIB").put("lon", lon);
    }

    public static float getLat() {
        // No default is given, so an unset coordinate returns the library's default float instead
        // of a stored value.
        return SPUtils.getInstance("IMLIB").getFloat("lat");
    }

    public static float getLon() {
        return SPUtils.getInstance("IMLIB").getFloat("lon");
    }

    /**
     * 请求对话页面所需权限
     */
    public static void askChatPerssion(Activity activity, int requestCode) {
        String[] perssion = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        List<String> request_list = new ArrayList<>();
        // Below API 23 nothing is requested, since checkSelfPermission and requestPermissions
        // exist only from that level and permissions are granted at install there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String per : perssion) {
                // Only missing permissions are collected. For example, if CAMERA is already
                // granted, only the other three are asked for.
                if (activity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                    request_list.add(per);
                }
            }
            // When everything is already granted, no request is made and the activity's permission
            // result callback does not fire, so callers must not wait on it.
            if (request_list.size() > 0) {
                activity.requestPermissions(request_list.toArray(new String[request_list.size()]), requestCode);
            }
        }
    }

    /**
     * 请求相关权限
     * 定位权限
     * 相机权限
     * 读写权限
     * 麦克风权限
     */
    public static void askForPerssion(Activity activity, int requestCode) {
        // Same flow as askChatPerssion, with fine location added to the list.
        String[] perssion = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        List<String> request_list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String per : perssion) {
                if (activity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                    request_list.add(per);
                }
            }
            if (request_list.size() > 0) {
                activity.requestPermissions(request_list.toArray(new String[request_list.size()]), requestCode);
            }
        }
    }


    public static Application getApplication() {
        return Utils.getApp();
    }


    public static String getColorStr(int colorId) {
        // A zero id returns an empty string instead of looking up a resource.
        return colorId == 0 ? "" : Utils.getApp().getResources().getString(colorId);
    }

    public static String getUserNames(List<User> userList) {
        // Joins the names with commas and leaves no trailing comma: names A, B, C give "A,B,C",
        // and an empty list gives "". A null name is appended as the text "null" by string
        // concatenation.
        String userName = "";
        for (int i = 0; i < userList.size(); i++) {
            if (i == userList.size() - 1) {
                userName += userList.get(i).getName();
            } else {
                userName += userList.get(i).getName() + ",";
            }
        }
        return userName;
    }

    public static String getUserIdJson(List<User> userList, boolean isExceptSelf) {

        List<PerIdBean> userIdbeanList = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            // With isExceptSelf, entries matching the stored current user id are skipped, and
            // StringUtils.equals treats two nulls as equal. Example: ids 7 and 9 with current id 7
            // give one PerIdBean, for 9.
            if (isExceptSelf) {
                if (!StringUtils.equals(userList.get(i).getUserId(), IMTools.getUserId())) {
                    userIdbeanList.add(new PerIdBean(userList.get(i).getUserId()));
                }
            } else {
                userIdbeanList.add(new PerIdBean(userList.get(i).getUserId()));
            }

        }
        // Serialized through GsonUtil, so the JSON shape follows PerIdBean's fields.
        return GsonUtil.GsonString(userIdbeanList);
    }

    public static String getUserIdArray(List<User> userList, boolean isExceptSelf) {

        // Same filtering as getUserIdJson, but the ids are serialized as plain strings rather than
        // PerIdBean objects.
        List<String> useIdList = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            if (isExceptSelf) {
                if (!StringUtils.equals(userList.get(i).getUserId(), IMTools.getUserId())) {
                    useIdList.add(userList.get(i).getUserId());
                }
            } else {
                useIdList.add(userList.get(i).getUserId());
            }

        }
        return GsonUtil.GsonString(useIdList);
    }


    public static String filterContent(String string) {
        // Any text containing the marker "[p/_" is replaced whole by the label "[表情]", even when
        // other text surrounds it; null, empty and other text come back unchanged.
        if (!StringUtils.isEmpty(string) && string.contains("[p/_")) {
            return "[表情]";
        }
        return string;
    }

    public static void update(UpdateDataEvent event) {
        // Posts on the default EventBus; only subscribers registered at that moment receive it,
        // since a plain post is not sticky.
        EventBus.getDefault().post(event);
    }


    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        // An implicit broadcast carrying only an action; receivers registered for
        // "com.android.update.contact", for example through registerAppReceiver, get it.
        intent.setAction("com.android.update.contact");
        context.sendBroadcast(intent);
    }

    /**
     * 注册只收本应用广播的接收器。From API 33 RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
     * of the same action out.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void sendConnectState(boolean state, String msg) {
        // Posts a ConnectState holding the connection flag and message on the default EventBus.
        EventBus.getDefault().post(new ConnectState(state, msg));
    }

    /**
     * json转换成NoticeBody
     */
    public static NoticeBody json2NoticeBody(String body) {
        NoticeBody noticeBody = new NoticeBody();
        try {
            // optString, optInt and optLong do not throw on a missing key: an absent string
            // becomes "" and absent numbers become 0, so a partial body still yields a NoticeBody.
            // Only text that does not parse as a JSON object reaches the catch.
            JSONObject jsonObject = new JSONObject(body);
            noticeBody.setFromId(jsonObject.optString("fromId"));
            noticeBody.setToId(jsonObject.optString("toId"));
            noticeBody.setNoticeType(jsonObject.optInt("noticeType"));
            noticeBody.setTag(jsonObject.optInt("tag"));
            noticeBody.setType(jsonObject.optInt("type"));
            noticeBody.setTime(jsonObject.optLong("time"));
            noticeBody.setContent(jsonObject.optString("content"));
            noticeBody.setMsgId(jsonObject.optString("msgId"));
            noticeBody.setDisposeState(jsonObject.optInt("disposeState"));
            noticeBody.setFromName(jsonObject.optString("fromName"));
            noticeBody.setMsgType(jsonObject.optInt("msgType"));
            return noticeBody;
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null on malformed input and must check for it.
            return null;
        }
    }

    /**
     * 创建并获取私有缓存存储路径
     */
    private static String getCacheDir(Context context) {
        String cachePath = null;
        // External cache is used only when storage is mounted and the folder exists or can be
        // made; getExternalCacheDir may return null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null && (externalCacheDir.exists() || externalCacheDir.mkdirs())){
                cachePath = externalCacheDir.getAbsolutePath();
            }
        }
        // Otherwise the internal cache dir is used, so the result is not empty.
        if(TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }


    /**
     * 请求相关单个权限
     */
    public static void askForPerssion(Activity activity, String permission, int requestCode) {
        // Single-permission form of askForPerssion with the same rules: nothing happens below API
        // 23, and no request is made if the permission is already granted.
        String[] perssion = {
                permission,
        };
        List<String> request_list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String per : perssion) {
                if (activity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                    request_list.add(per);
                }
            }
            if (request_list.size() > 0) {
                activity.requestPermissions(request_list.toArray(new String[request_list.size()]), requestCode);
            }
        }
    }

    /**
     * MD5
     * key1=签名key1&timestamp=时间戳&key2=签名key2
     */
    public static String getSignStr(String time) {
        // Keys are read fresh on each call, so a setSignKey change takes effect on the next
        // signature. The three parts must keep this order, because a different order gives a
        // different digest.
        String key1 = "key1=" + getSignKey1();
        // The request's timestamp header is part of the signed text, so the server can check the
        // digest against it. For example, the input is
        // "key1=<k1>&timestamp=1700000000000&key2=<k2>", and the digest is upper-cased.
        String timestamp = "&timestamp=" + time;
        String key2 = "&key2=" + getSignKey2();
        return MD5.getMD5(key1 + timestamp + key2).toUpperCase();
    }



}
