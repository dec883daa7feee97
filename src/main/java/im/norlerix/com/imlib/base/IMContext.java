/*
 * A single access point that sets up the IM library, logs a user in and out, opens its screens and
 * wraps its local database and remote user calls. Its settings and the logged-in identity are kept
 * in static IMTools state and not in this object. initSDK is meant to run first. IMLogin stores
 * the account in IMTools, creates the file folders and starts IMService. openChat, openGroupChat
 * and openMeeting then check IMTools.getUserId and refuse with a message while it is empty.
 * Results go back through IMLibCallback or ModelListener callbacks. Some calls also post refresh
 * events on EventBus.
 */
package im.norlerix.com.imlib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.act.ChatAct;
import im.norlerix.com.imlib.act.GroupChatAct;
import im.norlerix.com.imlib.act.MeetListAct;
import im.norlerix.com.imlib.act.PickOrgAct;
import im.norlerix.com.imlib.act.PickPersonAct;
import im.norlerix.com.imlib.act.SearchContactAct;
import im.norlerix.com.imlib.bean.Resp.RespBean;
import im.norlerix.com.imlib.bean.Resp.RespFileData;
import im.norlerix.com.imlib.bean.Resp.RespUserData;
import im.norlerix.com.imlib.bean.eventbus.SkinChangeEvent;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.bean.req.ReqCommonContact;
import im.norlerix.com.imlib.bean.req.ReqUploadAvatar;
import im.norlerix.com.imlib.db.DbClient;
import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.ChatMsgDao;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.IMLibCallback;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.model.UserModel;
import im.norlerix.com.imlib.service.IMService;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.xmpp.VideoUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;
import org.xutils.x;

import solid.ren.skinlibrary.loader.SkinManager;

/**
 * <p/>
 * Open for extension,Close for change
 * <p/>
 * Singleton Mode
 */
public class IMContext {

    /**
     * Lazily filled by getInstance. The constructor is public, but instances hold no state of
     * their own, so any instance acts the same.
     */
    public static IMContext instance;

    public IMContext() {
    }

    public static IMContext getInstance() {
        if (instance == null)
            instance = new IMContext();

        return instance;
    }

    /**
     * 初始化IMLib：服务器地址、端口、appKey、token，主题色使用默认的colorPrimary
     *
     * @param application
     * @param wifihost
     * @param port
     * @param appKey
     * @param token
     * @return
     */
    public boolean initSDK(Application application, String wifihost, int port, String appKey, String token) {
        // The theme colour falls back to the library's own colorPrimary resource, turned into a
        // string by IMTools.getColorStr.
        return initSDK(application, wifihost, port, appKey, token, IMTools.getColorStr(R.color.colorPrimary));
    }

    /**
     * 初始化IMLib：服务器地址、端口、appKey、token 及主题色
     *
     * @param application
     * @param wifihost
     * @param port
     * @param appKey
     * @param token
     * @param colorPrimary
     * @return
     */
    public boolean initSDK(Application application, String wifihost, int port, String appKey, String token, String colorPrimary) {
        // An exception in any step turns into a false return. Steps that ran before it stay done:
        // if SkinManager init throws, the server info is already stored and no theme colour is
        // set.
        try {
            Utils.init(application);
            x.Ext.init(application);
            IMTools.setServerInfo(wifihost, port, appKey, token);
            SkinManager.getInstance().init(application);
            // setColorPrimary also posts a SkinChangeEvent, so initialisation notifies any
            // registered subscribers.
            setColorPrimary(colorPrimary);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置用户信息配置
     *
     * @param config
     */
    public void setUserInfoConfig(boolean config) {
        IMTools.setUserInfoConfig(config);
    }

    /**
     * 设置IM主机地址和端口
     *
     * @param host
     * @param port
     */
    public void setIMHost(String host, int port) {
        IMTools.setHost(host, port);
    }

    public void setIMApi(String api) {
        IMTools.setApi(api);
    }

    /**
     * Called only from IMLogin. It prepares the file folders and the small-video settings before
     * the service starts.
     */
    private void initFir(Context context) {
        IMTools.creatFileDir(context);
        VideoUtil.initSmallVideo();
    }

    /**
     * IM使用的登录方法
     *
     * @param context
     * @param account
     * @param bussnessId
     * @param username
     * @param callBack
     */
    public void IMLogin(Context context, String account, String bussnessId, String username, IMLibCallback callBack) {
        // StringUtils.isEmpty treats both null and "" as empty. In that case nothing is stored and
        // no service is started.
        if (StringUtils.isEmpty(account)) {
            callBack.onResult(false, "即时通信服务器未读取到用户信息");
        } else {
            // The identity is stored in IMTools before the service starts. A non-empty getUserId
            // is what later opens chats, group chats and meetings.
            IMTools.setUserId(account);
            IMTools.setName(username);
            IMTools.setBussnessId(bussnessId);
            IMTools.setPacketName(context.getPackageName());
            initFir(context);
            startIMservice(context);
            // Success is reported as soon as the start call returns; no server reply is awaited
            // here.
            callBack.onResult(true, "登录成功");
        }
    }

    public void IMLogin(Context context, String account, String username, IMLibCallback callBack) {
        // The account doubles as the bussnessId.
        this.IMLogin(context, account, account, username, callBack);
    }

    /**
     * 清除缓存，关闭Service
     *
     * @param context
     */
    public void IMLoginOut(Context context) {
        // The user info is cleared and the database closed before the services are stopped.
        IMTools.clearUserInfo();
        DbClient.closeDB();
        stopIMservice(context);
        stopLinphoneservice(context);
    }

    private void startLinphoneService(Context context, String host, String port, String tcpopen) {
    }

    private void stopLinphoneservice(Context context) {
    }

    private void startIMservice(Context context) {
        IMService.getInstance().startService(context);
    }

    private void stopIMservice(Context context) {
        try {
            // A failure here is printed and swallowed, so logout still reaches the Linphone step.
            IMService.getInstance().stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the intent without starting it. setFlags replaces any earlier flags with CLEAR_TOP
     * only, so a caller with a non-Activity context must add FLAG_ACTIVITY_NEW_TASK before
     * starting it.
     */
    public Intent getPersonalChatIntent(Context context, String account, String contact) {
        Intent intent = new Intent(context, ChatAct.class);
        intent.putExtra("userId", account);
        intent.putExtra("youName", contact);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent getGroupChatIntent(Context context, String groupId) {
        Intent intent = new Intent(context, GroupChatAct.class);
        intent.putExtra("groupId", groupId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 开启聊天界面
     *
     * @param context
     * @param account 用户的account
     * @param name    用户的呢称
     */
    public void openChat(Context context, String account, String name, IMLibCallback imLibCallback) {
        // Checks run in order: a logged-in user, then an account that exists in the local user
        // table. The name is not checked. Any exception, including one from the lookup or the
        // start, reports "沟通启动失败".
        try {
            if (StringUtils.isEmpty(IMTools.getUserId())) {
                imLibCallback.onResult(false, "请先登录聊天服务");
                return;
            }
            if (StringUtils.isEmpty(account) || UserInfoDao.getInstance().getUserInfo(account) == null) {
                imLibCallback.onResult(false, "未获取到对方信息");
                return;
            }
            ChatAct.startActivity(context, account, name);
            imLibCallback.onResult(true, "success");
        } catch (Exception e) {
            imLibCallback.onResult(false, "沟通启动失败");
        }
    }

    /**
     * 开启群聊界面
     */
    public void openGroupChat(Context context, String groupChatId, IMLibCallback imLibCallback) {
        // Unlike openChat, there is no local lookup of the group and no try/catch, so exceptions
        // reach the caller.
        if (StringUtils.isEmpty(IMTools.getUserId())) {
            imLibCallback.onResult(false, "请先登录聊天服务");
            return;
        }
        if (StringUtils.isEmpty(groupChatId)) {
            imLibCallback.onResult(false, "未获取到群组信息");
            return;
        }
        GroupChatAct.startActivity(context, groupChatId);
        imLibCallback.onResult(true, "success");
    }

    /**
     * 打开搜索界面
     *
     * @param context
     */
    public void openSearchActivity(Context context) {
        openSearchActivity(context, null);
    }

    /**
     * 打开搜索界面，KeyWord表示搜索框的默认关键字
     *
     * @param context
     * @param KeyWord
     */
    public void openSearchActivity(Context context, String KeyWord) {
        Intent intent = new Intent(context, SearchContactAct.class);
        // The no-argument overload puts a null keyword here.
        intent.putExtra("keyWord", KeyWord);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param listener
     * @desc 开启视频会议列表
     */
    public void openMeeting(Context context, IMLibCallback listener) {
        if (StringUtils.isEmpty(IMTools.getUserId())) {
            listener.onResult(false, "请先登录聊天服务");
        } else {
            MeetListAct.startActivity(context);
            listener.onResult(true, "success");
        }
    }

    /**
     * 跳转联系人选择桥梁
     */
    public void openPickPersonAct(Activity activity, String title, int selectType, int requestCode, boolean isMultiple, List<User> userList) {
        // The shorter overloads pass null for the title and/or the preselected users.
        PickPersonAct.startActivityForResult(activity, title, selectType, requestCode, isMultiple, userList);
    }

    /**
     * 跳转联系人选择桥梁
     */
    public void openPickPersonAct(Activity activity, int selectType, int requestCode, boolean isMultiple) {
        openPickPersonAct(activity, null, selectType, requestCode, isMultiple, null);
    }

    /**
     * 跳转联系人选择桥梁
     */
    public void openPickPersonAct(Activity activity, String title, int selectType, int requestCode, boolean isMultiple) {
        openPickPersonAct(activity, title, selectType, requestCode, isMultiple, null);
    }

    /**
     * 跳转联系人选择桥梁
     */
    public void openPickPersonAct(Activity activity, int selectType, int requestCode, boolean isMultiple, List<User> userList) {
        openPickPersonAct(activity, null, selectType, requestCode, isMultiple, userList);
    }

    /**
     * 跳转组织选择桥梁
     *
     * @param activity
     * @param title
     * @param selectType
     * @param requestCode
     * @param isMultiple
     * @param orgList
     */
    public void openPickOrgAct(Activity activity, String title, int selectType, int requestCode, boolean isMultiple, List<Organization> orgList) {
        PickOrgAct.startActivityForResult(activity, title, selectType, requestCode, isMultiple, orgList);
    }

    /**
     * 跳转组织选择桥梁
     *
     * @param activity
     * @param selectType
     * @param requestCode
     * @param isMultiple
     */
    public void openPickOrgAct(Activity activity, int selectType, int requestCode, boolean isMultiple) {
        // The overloads without a title call separate PickOrgAct entry points instead of passing a
        // null title.
        PickOrgAct.startActivityForResult(activity, selectType, requestCode, isMultiple);
    }

    /**
     * 跳转组织选择桥梁
     *
     * @param activity
     * @param selectType
     * @param requestCode
     * @param isMultiple
     * @param orgList
     */
    public void openPickOrgAct(Activity activity, int selectType, int requestCode, boolean isMultiple, List<Organization> orgList) {
        PickOrgAct.startActivityForResult(activity, selectType, requestCode, isMultiple, orgList);
    }


    /**
     * @param serverIp
     * @param serverPort
     * @param appKey
     * @param token
     */
    public void setServerInfo(String serverIp, int serverPort, String appKey, String token) {
        // Stores the same values initSDK stores, so server details can be changed after
        // initialisation.
        IMTools.setServerInfo(serverIp, serverPort, appKey, token);
    }

    /**
     * 根据组织id查找子组织
     */
    public List<Organization> getUserDao(Context context, String OrgId) {

        // The context is not used; the child organisations come from the local database.
        return UserInfoDao.getInstance().getChildOrgById(OrgId);
    }

    /**
     * 切换主题色
     *
     * @param colorPrimary
     */
    public void setColorPrimary(String colorPrimary) {
        IMTools.setPrimaryColor(colorPrimary);
        // The colour is stored before the event is posted, so subscribers that read
        // IMTools.getPrimaryColor see the new value.
        EventBus.getDefault().post(new SkinChangeEvent(0));
    }

    /**
     * 是否支持皮肤切换
     *
     * @param supportSkin
     */
    public void setChangeSkin(boolean supportSkin) {
        IMTools.setSupportSkin(supportSkin);
    }

    /**
     * 根据通信账号查询联系人用户信息
     *
     * @param context
     * @param account
     * @return
     */
    public User getUserInfo(Context context, String account) {
        // Reads only the local user table, with no login check. The overload taking a ReqBaseUser
        // fetches from the server instead.
        return UserInfoDao.getInstance().getUserInfo(account);
    }


    /**
     * 获取所有联系人信息
     */
    public List<User> getAllUser(Context context) {
        return UserInfoDao.getInstance().findAllUser();
    }

    /**
     * 获取所有未读消息数
     */
    public long getNoReadCount(Context context) {
        return ChatMsgDao.getInstance().countNoReadMsg();
    }

    /**
     * 获取组织结构
     */
    public List<Organization> getOrganization(Context context, IMLibCallback callback) {
        // The callback is never called; the list is returned at once from the local database.
        return UserInfoDao.getInstance().getOrgList();
    }

    /**
     * 删除所有聊天信息
     */
    public void deleteAllIMRecord(Context context, IMLibCallback callback) {
        try {
            ChatMsgDao.getInstance().deleteAllIMRecord();
            // Success is reported before the session refresh event is sent. A DbException reports
            // failure and sends no event, and other exceptions reach the caller.
            callback.onResult(true, "操作成功");
            IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_session));
        } catch (DbException e) {
            e.printStackTrace();
            callback.onResult(false, "操作失败");
        }
    }


    /**
     * 上传用户头像
     */
    public void uploadAvatar(Context context, ReqBaseUser entity, Map<String, File> fileMap, final ModelListener<RespFileData> listenerr) {
        UserModel.uploadAvatar(entity, fileMap, new ModelListener<RespFileData>() {
            @Override
            public void onSuccess(RespFileData data) {
                //更新
                UserInfoDao.getInstance().updateUserAvatar(IMTools.getUserId(), data.getResults().getFileUrl());
                listenerr.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                listenerr.onFail(msg);
            }

            // onBackLogin is forwarded to the caller's listener. The same holds in the other
            // UserModel wrappers below.
            @Override
            public void onBackLogin() {
                listenerr.onBackLogin();
            }
        });
    }

    /**
     * 更新常用联系人
     */
    public void updateCommonContact(Context context, ReqCommonContact entity, ModelListener<RespBean> listener) {
        // A plain pass-through; no local data is changed in any case.
        UserModel.updateCommonContact(entity, new ModelListener<RespBean>() {
            @Override
            public void onSuccess(RespBean data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

            @Override
            public void onBackLogin() {
                listener.onBackLogin();
            }
        });
    }

    /**
     * 跟新用户头像基于网络的地址
     */
    public void uploadAvatarByUrl(ReqUploadAvatar entity, ModelListener<RespBean> listenerr) {
        // Unlike uploadAvatar, a success here does not update the local user row.
        UserModel.uploadAvatarByUrl(entity, new ModelListener<RespBean>() {
            @Override
            public void onSuccess(RespBean data) {
                listenerr.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                listenerr.onFail(msg);
            }

            @Override
            public void onBackLogin() {
                listenerr.onBackLogin();
            }
        });
    }

    public void getUserInfo(Context context, ReqBaseUser entity, ModelListener<RespUserData> listener) {
        UserModel.getUserById(entity, new ModelListener<RespUserData>() {
            @Override
            public void onSuccess(RespUserData data) {
                // The fetched user is saved to the local table first, so the DAO-based getUserInfo
                // returns it once the listener runs.
                UserInfoDao.getInstance().saveUserInfo(data.getResults());
                listener.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

            @Override
            public void onBackLogin() {
                listener.onBackLogin();
            }
        });
    }

    /**
     * 设置组织标签
     *
     * @param orgTag
     */
    public void setOrgTag(String orgTag) {
        IMTools.setOrgTag(orgTag);
    }

    public void setVibrate(boolean b) {
        IMTools.setVibrate(b);
    }

    public boolean isVibrate() {
        return IMTools.isVibrate();
    }

    /**
     * Maps to the voice alert setting in IMTools; isAlert reads the same value back.
     */
    public void setAlert(boolean b) {
        IMTools.setVoiceAlert(b);
    }

    public boolean isAlert() {
        return IMTools.isVoiceAlert();
    }

    public void updateContactAddress(int code) {
        // Only 1 asks for a refresh of the whole address book. Any other code, such as 0 or 2,
        // posts the smaller update.
        if (code == 1) {
            // These events are posted straight to EventBus, while deleteAllIMRecord goes through
            // IMTools.update.
            EventBus.getDefault().post(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_updateAllbook));
        } else {
            EventBus.getDefault().post(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_updatebook));
        }
    }
}
