/*
 * Keeps an XMPP instant-messaging session and the local address book alive inside a started
 * service. onCreate registers for EventBus and two broadcast receivers, starts a login on a worker
 * thread, checks the local contact tables, takes a partial wake lock and launches the
 * job-scheduler service. After a successful login, loginFinish attaches connection and stanza
 * listeners and reports success by broadcast and through IMTools. The ping loop and a connectivity
 * receiver both call reConnect when the session is down or unauthenticated. Address-book sync runs
 * through UserModel callbacks, and each save writes to UserInfoDao on a fresh thread.
 */
package im.norlerix.com.imlib.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.blankj.utilcode.util.NetworkUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.NoticeBody;
import im.norlerix.com.imlib.bean.Resp.RespAddressData;
import im.norlerix.com.imlib.bean.Resp.RespOrgData;
import im.norlerix.com.imlib.bean.Resp.RespUserChangeCount;
import im.norlerix.com.imlib.bean.Resp.RespUserList;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.bean.req.ReqAddressbook;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.config.HttpConst;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.DownloadlListener;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.iq.GroupIQ;
import im.norlerix.com.imlib.iq.MsgIQ;
import im.norlerix.com.imlib.iq.ReceiptIQ;
import im.norlerix.com.imlib.iq.VideoIQ;
import im.norlerix.com.imlib.listener.CheckConnectionListener;
import im.norlerix.com.imlib.listener.IQGroupListener;
import im.norlerix.com.imlib.listener.IQMsgListener;
import im.norlerix.com.imlib.listener.IQReceiptListener;
import im.norlerix.com.imlib.listener.IQVideoListener;
import im.norlerix.com.imlib.listener.MessageListener;
import im.norlerix.com.imlib.model.UserModel;
import im.norlerix.com.imlib.provider.GroupIQProvider;
import im.norlerix.com.imlib.provider.MsgIQProvider;
import im.norlerix.com.imlib.provider.ReceiptIQProvider;
import im.norlerix.com.imlib.provider.VideoIQProvider;
import im.norlerix.com.imlib.receiver.KeepServiceReceiver;
import im.norlerix.com.imlib.utils.FileUtil;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.NotifiationUtil;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import im.norlerix.com.imlib.utils.xmpp.XmppUtil;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.xutils.common.util.LogUtil;

/**
 * Long-running service that owns the XMPP login, the 8-second presence and reconnect loop, and the
 * address-book sync. Login runs on a worker thread, and that thread starts the ping loop when it
 * ends, whether login succeeded or not, unless the service has already been destroyed.
 */
public class IMService extends Service {
    /**
     * Fully qualified class name; KeepAliveService checks running services against it to decide
     * whether to start this service again.
     */
    public static String IMServiceName = IMService.class.getName();
    private NotificationManager mNotificationManager;
    private XmppConnectionManager mXmppConnectionManager;
    private AbstractXMPPConnection mXMPPConnection;
    private CheckConnectionListener checkConnectionListener;
    /**
     * Set false only in onDestroy; while true, PingTask keeps looping and openSendPingPacket may
     * start a loop.
     */
    private boolean threadFlag = true;
    /**
     * Guards threadFlag between onDestroy and openSendPingPacket, so a login thread that ends
     * after destruction neither starts a ping loop nor registers the connectivity receiver.
     */
    private final Object pingLock = new Object();
    /**
     * 1-based page for getUsers; set back to 1 after the last page, on failure, and before each
     * new paged sync.
     */
    private int pageindex = 1;

    /**
     * Counts reConnect attempts; the ping loop zeroes it before each call, so a loop-driven
     * attempt leaves it at 1.
     */
    private int time = 0;
    private Thread reConectThread;
    private MessageListener mMessageListener;
    private IQMsgListener mIQMsgListener;
    private IQReceiptListener mReceiptListener;
    private IQVideoListener mIQVideoListener;
    private IQGroupListener mIQGroupListener;
    private UserInfoDao mUserInfoDao;

    private PowerManager.WakeLock mWakeLock;
    private KeepServiceReceiver mKeepServiceReceiver;
    private UpdateUserReciver mUpdateUserReciver;
    /**
     * Set to the live service in onCreate; save(File) passes it to IMTools.sendUpdateBroadcast as
     * the Context.
     */
    private static IMService mInstance = null;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    /**
     * From API 26 a service started from the background must use startForegroundService. Any
     * exception from the start call is only logged.
     */
    public void startService(Context context){
       try {
           Intent intent=new Intent(context,IMService.class);
           if (Build.VERSION.SDK_INT >= 26) {
               context.startForegroundService(intent);
           } else {
               context.startService(intent);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get a MyBinder, whose getService hands back this running instance.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 26 and later, each start command passes NotifiationUtil the channel id,
        // notification id 100 and the running-service text; older versions post nothing here.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "IMService";
            NotifiationUtil.setForegroundNotification26(this, CHANNEL_ONE_ID, 100, "即时通信服务正在运行");
        }
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.i("IMService onstart");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("IMService onCreate");
        // Stored first so that getInstance and later callbacks find the running service.
        mInstance = this;
        // Needed for updateDressbook to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mUserInfoDao = new UserInfoDao(this);
        // ACTION_TIME_TICK arrives once a minute and can be received only by a receiver registered
        // in code.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        mKeepServiceReceiver = new KeepServiceReceiver();
        registerReceiver(mKeepServiceReceiver, screenFilter);

        IntentFilter updateUserFilter = new IntentFilter("com.android.headline");
        mUpdateUserReciver = new UpdateUserReciver();
        // From API 33 NOT_EXPORTED limits this action to broadcasts from this app.
        IMTools.registerAppReceiver(this, mUpdateUserReciver, updateUserFilter);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mXmppConnectionManager = XmppConnectionManager.getInstance();
        // loginXMPP returns at once, so the contact check, wake lock and keep-alive start below
        // run while connect and login are still in progress.
        loginXMPP();
        initContacts();
        acquireWakeLock();
        startKeepService();
    }
    private void startKeepService() {
        // This resolves to Context.startService(Intent), not the Context-taking helper above;
        // creating KeepAliveService runs its onCreate, which schedules its job.
        startService(new Intent(this, KeepAliveService.class));
    }
    /**
     * Returns the instance stored by onCreate; when there is none, it stores a plain new IMService
     * that the system has not created.
     */
    public static IMService getInstance() {
        if (null == mInstance) {
            mInstance = new IMService();
        }
        return mInstance;
    }
    /**
     * 开启一个发送ping包的线程
     */
    private void openSendPingPacket() {
        synchronized (pingLock) {
            // Once onDestroy has cleared threadFlag, this returns without starting a thread or
            // registering a receiver.
            if (!threadFlag) {
                return;
            }
            PingTask task = new PingTask();
            reConectThread = new Thread(task);
            reConectThread.start();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also runs once right
            // after registration with the current network state.
            registerReceiver(reConnectionBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Every 8 seconds, either reconnects a missing, dropped or unauthenticated session, or sends
     * an available presence as a keep-alive and reports the connected state.
     */
    private class PingTask implements Runnable {

        @Override
        public void run() {
            while (threadFlag) {
                try {
                    //8000ms=8s
                    Thread.sleep(8000L);
                    Presence presence = new Presence(Presence.Type.available);
                    LogUtil.i("IMService sendPresence");
                    if (IMService.this.mXMPPConnection == null || !IMService.this.mXMPPConnection.isConnected() || !IMService.this.mXMPPConnection.isAuthenticated()) {
                        time = 0;
                        reConnect();
                    } else {
                        IMService.this.mXMPPConnection.sendStanza(presence);
                        sendConnectStatus(true,"");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //定义一个重连广播
    BroadcastReceiver reConnectionBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogUtil.d("网络状态已经改变");
                try {
                    // With no network, a failure broadcast goes out and the socket is closed, so
                    // the next connectivity change or ping pass starts a fresh connect.
                    if (!NetworkUtils.isConnected() ) {
                        sendLoginBroadcast(false);
                        mXMPPConnection.disconnect();
                        LogUtil.d(getString(R.string.conect_error_msg_neterror));
                    } else if (!IMService.this.mXMPPConnection.isConnected() || !IMService.this.mXMPPConnection.isAuthenticated()) {
                        LogUtil.d("im服务断开");
                        // onReceive runs on the main thread, and connect and login block, so the
                        // reconnect runs on its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                reConnect();
                            }
                        }).start();
                    } else {
                        sendLoginBroadcast(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * 先尝试连接再登录
     */
    public synchronized void reConnect() {
        //网络连接不可用时结束处理
        if (!NetworkUtils.isConnected()) {
            sendConnectStatus(false, getString(R.string.conect_error_msg_neterror));
            return;
        }
        time++;
        try {
            // The connection is read from XmppConnectionManager again on each attempt instead of
            // reusing the field.
            mXMPPConnection = XmppConnectionManager.getInstance().getConnetion();
            if (!mXMPPConnection.isConnected()) { //相当于判断tcp是否还在，这里只能判断tcp和服务器的连接
                mXMPPConnection.connect();
                //登陆成功后，就会收到一次登陆广播
                mXMPPConnection.login(IMTools.getUserId(), "xmpp_password_placeholder");
                loginFinish();
            } else { //代表已经连接
                // TCP is still up but the session is not authenticated, so only login is needed.
                if (!mXMPPConnection.isAuthenticated()) {
                    mXMPPConnection.login(IMTools.getUserId(), "xmpp_password_placeholder");
                    loginFinish();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SmackException.AlreadyLoggedInException e) {
            // The session is already authenticated, so loginFinish still attaches listeners and
            // reports success.
            loginFinish();
            e.printStackTrace();
        } catch (SASLErrorException e) {
            e.printStackTrace();
            //帐号或者密码错误
            sendConnectStatus(false, getResources().getString(R.string.conect_error_login_fail));
        } catch (SmackException.NoResponseException e) {
            //服务器无响应
            sendConnectStatus(false, getResources().getString(R.string.conect_error_host_not_response));
            e.printStackTrace();
        } catch (Exception e) {
            // Other failures are only logged and send no status; the ping loop tries again 8
            // seconds later.
            LogUtil.i("xmpp:" + getResources().getString(R.string.conect_error_msg_error_host));
            e.printStackTrace();
        }
    }


    /**
     * First login attempt. Unlike reConnect, it skips the network check, and every failure is only
     * logged.
     */
    void loginXMPP() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mXMPPConnection = mXmppConnectionManager.getConnetion();
                    mXMPPConnection.connect();
                    //登陆成功后，就会收到一次登陆广播
                    mXMPPConnection.login(IMTools.getUserId() == null ? "" : IMTools.getUserId(), "xmpp_password_placeholder");
                    // Detaches and drops the CheckConnectionListener from an earlier login, so
                    // loginFinish creates a new one for this connection.
                    if (checkConnectionListener != null) {
                        mXMPPConnection.removeConnectionListener(checkConnectionListener);
                        checkConnectionListener = null;
                    }
                    loginFinish();
                } catch (SmackException.AlreadyLoggedInException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 开启一个发送ping包的线程
                    openSendPingPacket();
                }
            }
        }).start();
    }

    /**
     * Runs after every login path. Only an authenticated connection gets listeners and success
     * reports; otherwise the failure broadcast goes out and the manager closes its connection. A
     * null connection throws NullPointerException, which is caught and logged.
     */
    private void loginFinish() {
        try {
            if (mXMPPConnection.isAuthenticated()) {
                addConnectionLintener();
                addMessageLintener();
                sendLoginBroadcast(true);
                sendConnectStatus(true,"");
                // The presence from XmppUtil is sent right after login, before the first 8-second
                // ping.
                Presence p = XmppUtil.setPresence(this, mXMPPConnection, 0, "");
                try {
                    mXMPPConnection.sendStanza(p);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            } else {
                sendLoginBroadcast(false);
                mXmppConnectionManager.closeConnect();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加各种消息监听
     */
    private void addMessageLintener() {
        if (mIQGroupListener == null) {
            mIQGroupListener = new IQGroupListener(this);
            ProviderManager.addIQProvider("blind", "com:norlerix:dgroup", new GroupIQProvider());
        }
        mXMPPConnection.addSyncStanzaListener(mIQGroupListener, new StanzaTypeFilter(GroupIQ.class));

        if (mMessageListener == null) {
            mMessageListener = new MessageListener(this, mNotificationManager);
        }
        mXMPPConnection.addSyncStanzaListener(mMessageListener, new StanzaTypeFilter(Message.class));

        if (mReceiptListener == null) {
            ProviderManager.addIQProvider("blind", "com:norlerix:message:reply", new ReceiptIQProvider());
            mReceiptListener = new IQReceiptListener(this);
        }
        mXMPPConnection.addSyncStanzaListener(mReceiptListener, new StanzaTypeFilter(ReceiptIQ.class));
        if (mIQVideoListener == null) {
            ProviderManager.addIQProvider("blind", "com:norlerix:video", new VideoIQProvider());
            mIQVideoListener = new IQVideoListener(this);
        }
        mXMPPConnection.addSyncStanzaListener(mIQVideoListener, new StanzaTypeFilter(VideoIQ.class));
        if (mIQMsgListener == null) {
            ProviderManager.addIQProvider("blind", "com:norlerix:message:history", new MsgIQProvider());
            mIQMsgListener = new IQMsgListener(this);
        }
        mXMPPConnection.addSyncStanzaListener(mIQMsgListener, new StanzaTypeFilter(MsgIQ.class));
    }

    /**
     * 添加链接检测监听
     * <p/>
     * 将CheckConnectionListener与当前连接绑定以监听异常断线状况
     */
    private void addConnectionLintener() {
        // Reuses one listener object across logins and attaches it to whichever connection is
        // current.
        if (checkConnectionListener == null) {
            checkConnectionListener = new CheckConnectionListener(IMService.this);
        }
        mXMPPConnection.addConnectionListener(checkConnectionListener);
    }

    /**
     * 发送是否创建登陆成功广播
     */
    void sendLoginBroadcast(boolean isSucceed) {
        // Receivers read the result from the isLoginSuccess boolean extra.
        Intent broadCastIntent = new Intent("com.android.qq.is_login_success");
        broadCastIntent.putExtra("isLoginSuccess", isSucceed);
        sendBroadcast(broadCastIntent);
    }

    public class MyBinder extends Binder {

        public IMService getService() {

            return IMService.this;
        }
    }

    private final IBinder binder = new MyBinder();

    @Override
    public void onDestroy() {
        LogUtil.i("IMService onDestroy");
        EventBus.getDefault().unregister(this);
        releaseWakeLock();
        try {
            // Clearing the flag under pingLock means a login thread in openSendPingPacket has
            // either already registered, or sees false and returns.
            synchronized (pingLock) {
                threadFlag = false;
                if (reConectThread != null) {
                    // Wakes PingTask from its 8-second sleep so it can exit at once.
                    reConectThread.interrupt();
                }
            }
            if (null != mNotificationManager) {
                mNotificationManager.cancelAll();
            }
            if (mKeepServiceReceiver != null) {
                unregisterReceiver(mKeepServiceReceiver);
            }
            if (mUpdateUserReciver != null) {
                unregisterReceiver(mUpdateUserReciver);
            }

            if (mXmppConnectionManager != null) {
                mXmppConnectionManager.disconnect();
                mXmppConnectionManager = null;
            }
            if (reConnectionBroadcastReceiver != null) {
                unregisterReceiver(reConnectionBroadcastReceiver);
            }
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void sendConnectStatus(boolean isLoginSuccess, String errorMsg) {
        IMTools.sendConnectState(isLoginSuccess, errorMsg);
    }

    /**
     * Downloads the full address book when the store has fewer than 2 contacts or no org rows. For
     * example, a fresh install with 0 contacts fetches the file; 500 contacts and 3 orgs fetch
     * nothing.
     */
    private void initContacts() {
        if (mUserInfoDao.checkContacts() < 2L || mUserInfoDao.checkOrgCount() < 1L) {
            getAddressbookFile();
        }
    }

    /**
     * Reached only from UpdateUserReciver; a success with results replaces the org data on a
     * background thread, and a failure is ignored.
     */
    private void getOrg() {
        UserModel.getOrg(new ReqBaseUser(IMTools.getUserId()), new ModelListener<RespOrgData>() {
            @Override
            public void onSuccess(RespOrgData bean) {
                if (bean.getResults() != null) {
                    save(bean);
                }
            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void onBackLogin() {
            }

        });
    }

    /**
     * Requests one page of HttpConst.ADDRESSPAGESIZE members after the stored version. Each
     * success stores the returned version, saves a non-empty page and recurses until pageCount;
     * with pageCount 3, pages 1, 2 and 3 are requested, then pageindex returns to 1. Each page
     * saves on its own thread, so the order of page writes is not fixed. A null result leaves
     * pageindex unchanged.
     */
    private void getUsers(String curVersion) {
        UserModel.getUsersByPage(new ReqAddressbook(IMTools.getUserId(), IMTools.getAddressVersion(), curVersion, String.valueOf(pageindex), String.valueOf(HttpConst.ADDRESSPAGESIZE)), new ModelListener<RespUserList>() {

            @Override
            public void onSuccess(RespUserList bean) {
                if (bean.getResults() != null) {
                    IMTools.setAddressVersion(bean.getResults().getCurVersion());
                    if (bean.getResults().getMembers() != null && bean.getResults().getMembers().size() > 0) {
                        save(bean);
                    }
                    if (pageindex < bean.getResults().getPageCount()) {
                        pageindex++;
                        getUsers(bean.getResults().getCurVersion());
                    } else {
                        pageindex = 1;
                    }
                }
            }

            @Override
            public void onFail(String message) {
                pageindex = 1;
                IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_updatebook_failed));
            }

            @Override
            public void onBackLogin() {
            }

        });
    }

    /**
     * Posts a start event, then downloads the whole address book to addressbook.json in the user
     * file path; save(File) parses it.
     */
    private void getAddressbookFile() {
        IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_updatebook_start));
        UserModel.getAddressbookFile(new ReqBaseUser(IMTools.getUserId()), IMTools.getuserFilePath() + "/addressbook.json", new DownloadlListener<File>() {
            @Override
            public void onSuccess(File bean) {
                LogUtil.i("doHttp:onSuccess-->文件大小" + bean.length());
                save(bean);
            }

            @Override
            public void onFail(String message) {
                IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_updatebook_failed));
            }

            @Override
            public void onLoad(float progress, boolean isUploading) {
                LogUtil.i("doHttp:-->onloading:" + String.valueOf(progress));
            }
        });
    }

    private void save(RespOrgData bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUserInfoDao.updateOrg(bean.getResults().getOrg());
                IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_update_success));
            }
        }).start();
    }

    /**
     * Parses the downloaded JSON, stores its version, then updates contacts and orgs in one DAO
     * call. The broadcast and success event go out only if all of this succeeds; a parse failure
     * or null result is caught and logged, with no failure event.
     */
    private void save(File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RespAddressData result = null;
                try {
                    result = GsonUtil.GsonToBean(FileUtil.readFileSdcardFile(file.getAbsolutePath()), RespAddressData.class);
                    IMTools.setAddressVersion(result.getCurVersion());
                    LogUtil.i("im_contact-----通讯录插入开始");
                    mUserInfoDao.updateAllContact(result.getMembers(), result.getOrgs());
                    LogUtil.i("im_contact-----通讯录插入结束");
                    IMTools.sendUpdateBroadcast(mInstance);
                    IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_update_success));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void save(RespUserList bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUserInfoDao.updateUsers(bean.getResults().getMembers());
                IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_update_success));
            }
        }).start();
    }

    /**
     * Asks how many members changed since the stored version. With 0 nothing happens; below 400,
     * for example 120, paging restarts at page 1 with curVersion -1; 400 or more downloads the
     * whole file.
     */
    private void getAddressbookCount() {
        UserModel.getAddressbookChangeCount(new ReqAddressbook(IMTools.getUserId(), IMTools.getAddressVersion()), new ModelListener<RespUserChangeCount>() {
            @Override
            public void onSuccess(RespUserChangeCount bean) {
                if (bean.getResults() != null) {
                    if (bean.getResults().getMembersCount() != 0) {
                        if (bean.getResults().getMembersCount() < 400) {
                            pageindex = 1;
                            getUsers("-1");
                        } else {
                            getAddressbookFile();
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_updatebook_failed));
            }

            @Override
            public void onBackLogin() {
            }

        });
    }

    /**
     * ASYNC runs the handler on an EventBus background thread. KEY_refresh_updatebook runs the
     * change-count sync, KEY_refresh_updateAllbook downloads the whole file, and any other key is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void updateDressbook(UpdateDataEvent updateEvent) {
        if (updateEvent.getUpdateData() == UpdateDataEvent.KEY_refresh_updatebook) {
            getAddressbookCount();
        } else if (updateEvent.getUpdateData() == UpdateDataEvent.KEY_refresh_updateAllbook) {
            getAddressbookFile();
        }
    }

    /**
     * A partial wake lock keeps the CPU running while the screen is off, so the ping loop keeps
     * running. It has no timeout and is held until releaseWakeLock in onDestroy.
     */
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ContentValues");
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }


    /**
     * Acts only on a NoticeBody extra named session with notice type 3. Type 999 reloads the org
     * data, and any other type runs the change-count sync. A missing extra or another notice type
     * is ignored.
     */
    class UpdateUserReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NoticeBody noticeBody = (NoticeBody) intent.getSerializableExtra("session");
            if (noticeBody != null) {
                if (noticeBody.getNoticeType() == 3) {
                    if (noticeBody.getType() == 999) {
                        getOrg();
                    } else {
                        getAddressbookCount();
                    }
                }
            }

        }
    }
}
