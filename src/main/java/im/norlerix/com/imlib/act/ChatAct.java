/*
 * Shows a one-to-one chat with a single peer. Stored messages load page by page from ChatMsgDao
 * into a RecyclerView, and the screen sends text, voice, image, file, location and small-video
 * messages as XMPP chat stanzas. Every outgoing message first goes through refreshUI, which saves
 * it and appends it to the shared listMessage. Images are compressed, media are checked by MD5
 * against the server or uploaded, and only then does sendMessage post the stanza on a worker
 * thread. Incoming messages arrive by local broadcast; receipts, server history and state changes
 * arrive as EventBus events. Each path keeps listMessage, offset and the session table in step.
 */
package im.norlerix.com.imlib.act;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.Matisse;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.ChatAdapter;
import im.norlerix.com.imlib.adapter.FaceVPAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.bean.MessageBody;
import im.norlerix.com.imlib.bean.PoiBean;
import im.norlerix.com.imlib.bean.Resp.RespFileData;
import im.norlerix.com.imlib.bean.Resp.RespUserData;
import im.norlerix.com.imlib.bean.Resp.RespVideoBean;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.bean.eventbus.VideoCallback;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.bean.req.ReqGetVideo;
import im.norlerix.com.imlib.bean.req.ReqMd5;
import im.norlerix.com.imlib.bean.req.ReqUploadFile;
import im.norlerix.com.imlib.db.bean.ChatMsg;
import im.norlerix.com.imlib.db.bean.ChatSession;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.ChatMsgDao;
import im.norlerix.com.imlib.db.dao.ChatSessionDao;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.iq.MsgIQ;
import im.norlerix.com.imlib.iq.ReceiptIQ;
import im.norlerix.com.imlib.listener.MessageListener;
import im.norlerix.com.imlib.model.FileModel;
import im.norlerix.com.imlib.model.UserModel;
import im.norlerix.com.imlib.model.VideoModel;
import im.norlerix.com.imlib.utils.CommonUtils;
import im.norlerix.com.imlib.utils.ExpressionUtil;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.ImgUtil;
import im.norlerix.com.imlib.utils.MD5;
import im.norlerix.com.imlib.utils.MediaManager;
import im.norlerix.com.imlib.utils.NumberUtil;
import im.norlerix.com.imlib.utils.SoundConfigUtils;
import im.norlerix.com.imlib.utils.xmpp.VideoUtil;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import im.norlerix.com.imlib.utils.xmpp.XmppMessageUtil;
import im.norlerix.com.imlib.utils.xmpp.XmppUtil;
import im.norlerix.com.imlib.widget.Voice.AudioRecorder;
import im.norlerix.com.imlib.widget.Voice.RecordButton;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.xutils.common.util.LogUtil;

/**
 * Besides being the screen, the activity is its own click handler, the adapter's resend callback
 * and the pull-to-refresh listener that loads older pages.
 */
public class ChatAct extends IMBaseActivity implements View.OnClickListener, ChatAdapter.ResendLinstener, OnRefreshListener {

    /**
     * Intent extra keys written by startActivity and read back in init.
     */
    public static final String USERID = "userId";
    public static final String USERNAME = "youName";

    TextView tv_pic, tv_camera, tv_loc, tv_video;
    TextView tv_meet, tv_image;//视频会议
    EditText input;
    TextView send;
    RecyclerView mListView;
    LinearLayout rel_chat_text;//文本输入区
    RelativeLayout rel_chat_voice;//语音输入区

    LinearLayout chat_add_container;
    LinearLayout chat_face_container;
    ToggleButton tog_voice;
    RecordButton recordButton;
    ImageView image_face, image_add;

    /**
     * The same list instance is handed to ChatAdapter, ordered oldest first, so any add or remove
     * here must be followed by a notify call before the adapter draws again.
     */
    private List<ChatMsg> listMessage;
    private ChatAdapter mLvAdapter;

    /**
     * The camera is launched with the literal 11 in onClick, so its result arrives under this case
     * in onActivityResult.
     */
    private static final int PICK_FROM_CAMERA = 11;
    private static final int REQUEST_FOR_PERMISSION = 1;
    private static final int PICK_FROM_FILE = 11;
    private static final int PICK_FROM_PIC = 10;
    private static final int PICK_FROM_WORD = 13;
    private static final int PICK_FROM_LOCATION = 14;

    private LayoutInflater inflater;
    ViewPager mViewPager;
    LinearLayout mDotsLayout;

    private String youName;
    private String currentOutputVideoPath;

    private MsgOperReciver msgOperReciver; //消息处理广播接收器
    private NewMsgReciver newMsgReciver;

    private ChatMsgDao mMsgDao;
    private ChatSessionDao mySessionDao;
    private UserInfoDao mUserInfoDao;

    private String Mine; //我方ID
    private String YOU; // 对方ID
    /**
     * 分页加载，第一次加载过后的位置
     */
    private int offset;

    SmartRefreshLayout mRefreshLayout;

    /**
     * Counts messages from the peer that arrived while the list was scrolled up; shown on mTips
     * and reset to 0 when the user reaches the bottom or taps the tip.
     */
    private int unRead = 0;
    TextView mTips;

    private LinearLayoutManager mLayoutManager;
    TextView btn_toolbar;
    private Context mContext;

    /**
     * The peer id is required by init; the name is only stored in youName, while the toolbar title
     * comes from the cached user record.
     */
    public static void startActivity(Context context, String userId, String userName) {
        Intent intent = new Intent(context, ChatAct.class);
        intent.putExtra(USERID, userId);
        intent.putExtra(USERNAME, userName);
        context.startActivity(intent);
    }

    /**
     * Created on the main thread, so worker threads and network callbacks post here to touch
     * views: what 10 redraws the whole list after a send-state change, what 11 toasts after a
     * video, image or file went out; any other code, such as the 0 posted by initViewPager, falls
     * through the switch and does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10: {
                    if (mLvAdapter != null)
                        mLvAdapter.notifyDataSetChanged();
                }
                break;
                case 11: {
                    ToastUtils.showShort("发送完成");
                }
                break;
            }
        }
    };

    /**
     * The call order matters: init must set the DAOs, Mine and YOU before the receivers, list data
     * and read-marking use them, and initViews must fill staticFacesList before initViewPager
     * pages it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat_page_sdk);
        mContext = this;

        // The result of this permission request comes back with request code
        // REQUEST_FOR_PERMISSION; the voice toggle checks microphone permission again on its own.
        IMTools.askChatPerssion(this, REQUEST_FOR_PERMISSION);

        findView();

        init();

        //初始化广播接受器
        initReciver();

        //绑定监听器
        initListener();

        //初始化view
        initViews();

        //初始化数据
        initData();

        //初始化viewPager
        initViewPager();

        //将消息更新为已读取
        updateMsgToReaded();

    }

    /**
     * Binds every widget field; it must run before initListener and initViews, which dereference
     * them.
     */
    private void findView() {
        mViewPager = (ViewPager) $(R.id.face_viewpager);
        mDotsLayout = (LinearLayout) $(R.id.face_dots_container);
        input = (EditText) $(R.id.input_sms);
        send = (TextView) $(R.id.send_sms);
        mListView = (RecyclerView) $(R.id.chat_recyclerView);

        chat_face_container = (LinearLayout) $(R.id.chat_face_container);
        chat_add_container = (LinearLayout) $(R.id.chat_add_container);
        tog_voice = (ToggleButton) $(R.id.tog_voice);
        rel_chat_text = (LinearLayout) $(R.id.rel_text_layout);
        rel_chat_voice = (RelativeLayout) $(R.id.rel_voice_layout);
        image_face = (ImageView) $(R.id.image_face);
        image_add = (ImageView) $(R.id.image_add);
        recordButton = (RecordButton) $(R.id.btn_voice);

        tv_pic = (TextView) $(R.id.tv_pic);
        tv_camera = (TextView) $(R.id.tv_camera);
        tv_loc = (TextView) $(R.id.tv_loc);
        tv_video = (TextView) $(R.id.tv_video);
        tv_image = (TextView) $(R.id.tv_image);
        btn_toolbar = (TextView) $(R.id.btn_toolbar);
        mRefreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);
        mTips = (TextView) $(R.id.txt_tip);

        tv_meet = (TextView) $(R.id.tv_videochat);
    }

    /**
     * 注册消息与发送消息广播
     */
    private void initReciver() {
        // One receiver handles long-press actions on a row, the other handles messages delivered
        // while this screen is open; both are unregistered in onDestroy.
        msgOperReciver = new MsgOperReciver();
        newMsgReciver = new NewMsgReciver();
        IntentFilter filter = new IntentFilter("com.android.qq.msgoper");
        IMTools.registerAppReceiver(this, msgOperReciver, filter);

        IntentFilter filter1 = new IntentFilter("com.android.qq.newmsg");
        IMTools.registerAppReceiver(this, newMsgReciver, filter1);

    }

    /**
     * The database update runs off the main thread so opening the chat is not held up by the
     * write.
     */
    private void updateMsgToReaded() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mMsgDao.updateAllMsgToReaded(YOU, Mine);
            }
        }).start();
    }

    /**
     * Sets the DAOs and both ids that nearly every other method relies on; when the peer's profile
     * is not cached yet, a remote fetch is started and may retitle the toolbar later.
     */
    private void init() {
        mMsgDao = new ChatMsgDao(mContext);
        mySessionDao = new ChatSessionDao(mContext);
        mUserInfoDao = new UserInfoDao(mContext);

        Mine = IMTools.getUserId(); //获取账号信息

        YOU = getIntent().getStringExtra(USERID);

        if (mUserInfoDao.getUserInfo(YOU) == null)
            getUserInfo();

        youName = getIntent().getStringExtra(USERNAME);

    }

    /**
     * On success the profile is cached and becomes the toolbar title; a null result, a failure or
     * a re-login prompt all leave the fallback title in place.
     */
    private void getUserInfo() {
        UserModel.getUserById(new ReqBaseUser(YOU), new ModelListener<RespUserData>() {
            @Override
            public void onSuccess(RespUserData respData) {
                if (respData.getResults() != null) {
                    //保存用户信息到数据库
                    mUserInfoDao.saveUserInfo(respData.getResults());

                    initToolbar(respData.getResults().getName());
                }
            }

            @Override
            public void onBackLogin() {

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void initViews() {

        // Falls back to the fixed title "聊天" until a name is cached.
        initToolbar(StringUtils.isEmpty(mUserInfoDao.getUserName(YOU)) ? "聊天" : mUserInfoDao.getUserName(YOU));

        setToolbarBtn("详情", this);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // initViewPager reads this list to build the face pages, so it must be set first.
        staticFacesList = ExpressionUtil.initStaticFaces(getApplicationContext());

        mViewPager.setOnPageChangeListener(new PageChange());
    }

    public void initListener() {
        tv_pic.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_loc.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_image.setOnClickListener(this);
        tv_meet.setOnClickListener(this);

        input.setOnClickListener(this);
        image_face.setOnClickListener(this);
        image_add.setOnClickListener(this);
        send.setOnClickListener(this);
        tog_voice.setOnClickListener(this);
        btn_toolbar.setOnClickListener(this);
        mTips.setOnClickListener(this);

        // Any tap on the message list closes both panels and the keyboard; returning false lets
        // the RecyclerView still scroll and deliver item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (chat_face_container.getVisibility() == View.VISIBLE) {
                        chat_face_container.setVisibility(View.GONE);
                    }
                    if (chat_add_container.getVisibility() == View.VISIBLE) {
                        chat_add_container.setVisibility(View.GONE);
                    }
                    hideSoftInputView();//隐藏软件盘
                }
                return false;
            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.d("------->isSlideToBottom:" + isSlideToBottom(recyclerView));

                // Once the user scrolls to the last row, the pending-unread badge has nothing left
                // to point at, so it is cleared.
                if (isSlideToBottom(recyclerView)) {
                    unRead = 0;
                    mTips.setVisibility(View.GONE);
                }

            }
        });

        initAudioRecorder();
    }

    /**
     * Records voice with a fresh AudioRecorder and sends each finished clip as a type 3 message
     * whose size field holds its length in whole seconds.
     */
    private void initAudioRecorder() {
        recordButton.setAudioRecord(new AudioRecorder());
        recordButton.setRecordListener(new RecordButton.RecordListener() {

            @Override
            public void recordEnd(String audioPath, float audioTime) {
                // The length is kept to one decimal here and then cut by the int cast below, so a
                // clip stored as 3.9 seconds is sent with size 3.
                float f = NumberUtil.keepPrecision(audioTime, 1);
                String base64Code = XmppUtil.getBase64FromFile(audioPath);
                // An empty encoding means the clip file could not be read; returning here happens
                // before any row is created, so nothing is shown or stored.
                if (StringUtils.isEmpty(base64Code)) {
                    ToastUtils.showShort("语音录制失败");
                    return;
                }

                // 3：语音消息
                ChatMsg sendMsg = refreshUI(audioPath, 3, (int) f, null);
                // toGsonStr copies this encoding into the outgoing body, so it must be set before
                // sendMessage builds the stanza.
                sendMsg.setBase64Code(base64Code);
                sendMessage(sendMsg);

                updateMySession(sendMsg);

            }
        });
    }

    /**
     * Loads the newest page from the database, reverses it so the oldest row sits at index 0 and
     * the newest at the bottom, and scrolls to the last row.
     */
    public void initData() {

        //设置RefreshLayout
        initSmartRefreshLayout(mContext, mRefreshLayout, false, null);

        mRefreshLayout.setOnRefreshListener(this);

        offset = 0;
        listMessage = mMsgDao.queryMessage(YOU, Mine, offset);
        // offset is the count of rows already shown; with 20 rows loaded, the next onRefresh asks
        // the DAO for rows starting after those 20.
        offset = listMessage.size();
        Collections.reverse(listMessage);
        mLvAdapter = new ChatAdapter(mContext, listMessage, handler);
        mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mLvAdapter);

        mLayoutManager.scrollToPositionWithOffset(mLvAdapter.getItemCount() - 1, 0);
        mLvAdapter.setOnReSendLinstener(this);
    }


    /**
     * A delivery receipt moves the first loaded message with the same id to send state 0; receipts
     * for messages not in listMessage are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiptIQ(ReceiptIQ receiptIQ) {
        LogUtil.d("sendmessagesuccess_id：" + receiptIQ.getMsgId());
        for (ChatMsg chatMsg : listMessage) {
            if (chatMsg.getMsgId().equals(receiptIQ.getMsgId())) {
                modifyMsgSendState(chatMsg, 0);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiptIQ(MsgIQ messageIQ) {
        LogUtil.d("--------" + messageIQ.getResult());
        // The history comes newest first. This chat's messages not yet stored are kept as received
        // ones are (sent ones as this chat's isMe rows) and put at the top of the list.
        MessageBody[] bodies = GsonUtil.GsonToBean(messageIQ.getResult(), MessageBody[].class);
        // A result that cannot be parsed into an array yields null and is dropped without touching
        // the list.
        if (bodies == null) return;
        for (MessageBody body : bodies) {
            boolean isMe = Mine.equals(body.getFromId()) && YOU.equals(body.getToId());
            // Skips messages that are neither from the peer to us nor from us to the peer, and any
            // id already stored, so fetching the same history twice adds nothing.
            if (!isMe && !(YOU.equals(body.getFromId()) && Mine.equals(body.getToId()))
                    || mMsgDao.isMsgExist(body.getMsgId())) continue;
            body.setType(1);
            ChatMsg msg = MessageListener.toChatMsg(body);
            msg.setFromId(YOU);
            msg.setToId(Mine);
            msg.setIsMe(isMe ? 1 : 0);
            msg.setIsReaded(1);
            mMsgDao.saveMessage(msg);
            // Because the bodies are newest first, inserting each at index 0 leaves them oldest
            // first: list [X,Y] with bodies [C,B,A] becomes [C,X,Y], then [B,C,X,Y], then
            // [A,B,C,X,Y].
            listMessage.add(0, msg);
        }
        // The new rows are also in the database, so counting them in offset keeps the next local
        // page from returning them again.
        offset = listMessage.size();
        mLvAdapter.notifyDataSetChanged();
    }

    /**
     * A ChatMsg posted on the bus replaces the loaded row with the same msgId, and only that
     * position is redrawn; messages not loaded are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMsgChange(ChatMsg chatMsg) {

        for (int i = 0; i < listMessage.size(); i++) {

            if (listMessage.get(i).getMsgId().equals(chatMsg.getMsgId())) {

                Collections.replaceAll(listMessage, listMessage.get(i), chatMsg);
                mLvAdapter.notifyItemChanged(i);
                break;
            }

        }

    }

    /**
     * The recorder hands back the video path, the thumbnail path and the duration through this
     * event, and sending follows the same path as a fresh small video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmallVideoCallback(VideoCallback videoCallback) {
        sendSmallVideo(videoCallback.getVideoPath(), videoCallback.getImgPath(), videoCallback.getDuration());
    }

    private List<View> views = new ArrayList<>();
    /**
     * Each face page is a grid of 6 columns by 4 rows; views holds one grid view per page.
     */
    private int columns = 6;
    private int rows = 4;
    private List<String> staticFacesList;


    /**
     * Builds one face grid per page plus one dot per page, so page i and dot child i always
     * correspond, which PageChange relies on.
     */
    private void initViewPager() {
        // 获取页数
        int pagerSize = ExpressionUtil.getPagerCount(staticFacesList.size(), columns, rows);
        for (int i = 0; i < pagerSize; i++) {
            views.add(ExpressionUtil.viewPagerItem(this, i, staticFacesList, columns, rows, input));
            // 添加小圆点
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(16, 16);
            mDotsLayout.addView(dotsItem(i), layoutParams);
        }

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);

        // The first page is shown first, so its dot starts selected.
        mDotsLayout.getChildAt(0).setSelected(true);

        handler.sendEmptyMessage(0);

    }

    /**
     * The id is set to the page index, but PageChange selects dots by child position, not by this
     * id.
     */
    private ImageView dotsItem(int position) {
        View layout = inflater.inflate(R.layout.chat_dot_image_sdk, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    /**
     * Holds the camera output path between launching the camera and onActivityResult, where a path
     * extra in the result takes priority over it.
     */
    private String fileString = null;

    /**
     * Dispatches by view id; the face panel, the add panel and the keyboard are kept so that at
     * most one of them is open.
     */
    @Override
    public void onClick(View v) {
        if (R.id.send_sms == v.getId()) {
            // Empty input is ignored; refreshUI clears the field after the message is saved.
            String s = input.getText().toString();
            if (TextUtils.isEmpty(s))
                return;

            // 1：文字消息
            ChatMsg sendMsg = refreshUI(s, 1, 0, null);
            sendMessage(sendMsg);

            updateMySession(sendMsg);

        } else if (R.id.input_sms == v.getId()) {

            // Tapping the text field closes both panels so the keyboard is the only thing open.
            if (chat_face_container.getVisibility() == View.VISIBLE) {
                chat_face_container.setVisibility(View.GONE);
            }
            if (chat_add_container.getVisibility() == View.VISIBLE) {
                chat_add_container.setVisibility(View.GONE);
            }

        } else if (R.id.image_face == v.getId()) {
            hideSoftInputView();

            if (chat_add_container.getVisibility() == View.VISIBLE) {
                chat_add_container.setVisibility(View.GONE);
            }

            // The face panel toggles on each tap, after the add panel is closed so the two never
            // show together.
            if (chat_face_container.getVisibility() == View.GONE) {
                chat_face_container.setVisibility(View.VISIBLE);
            } else {
                chat_face_container.setVisibility(View.GONE);
            }
        } else if (R.id.image_add == v.getId()) {
            hideSoftInputView();

            if (chat_face_container.getVisibility() == View.VISIBLE) {
                chat_face_container.setVisibility(View.GONE);
            }

            if (chat_add_container.getVisibility() == View.GONE) {
                chat_add_container.setVisibility(View.VISIBLE);
            } else {
                chat_add_container.setVisibility(View.GONE);
            }

        } else if (R.id.tv_pic == v.getId()) {
            // tv_pic opens OfficeFileAct, and its chosen file is sent as a type 6 file message
            // under PICK_FROM_WORD.
            startActivityForResult(new Intent(mContext, OfficeFileAct.class), PICK_FROM_WORD);
        } else if (R.id.tv_image == v.getId()) {
            CommonUtils.pickImage(this, 9, PICK_FROM_PIC);

        } else if (R.id.tv_loc == v.getId()) {
            MyLocationAct.startActivity(this, PICK_FROM_LOCATION);
        } else if (R.id.tv_camera == v.getId()) {

            // A timestamp name keeps each photo in its own file, for example 1700000000000.jpg
            // under the public image path.
            fileString = IMTools.getPublicImgPath() + System.currentTimeMillis() + ".jpg";

            HttpLoadImg.showCameraAction(this, fileString, 11);

        } else if (R.id.tog_voice == v.getId()) {
            boolean granted = CommonUtils.askForPerssion(this, Manifest.permission.RECORD_AUDIO, 100);
            // Without microphone permission the text and voice layouts stay as they were.
            if (!granted) {
                ToastUtils.showShort("请允许麦克风权限");
                return;
            }

            // Checked means voice mode: the text row and both panels are hidden and the record
            // button shows.
            if (tog_voice.isChecked()) {
                rel_chat_text.setVisibility(View.GONE);
                rel_chat_voice.setVisibility(View.VISIBLE);
                chat_add_container.setVisibility(View.GONE);
                chat_face_container.setVisibility(View.GONE);
            } else {
                rel_chat_text.setVisibility(View.VISIBLE);
                rel_chat_voice.setVisibility(View.GONE);
            }

            hideSoftInputView();
        } else if (R.id.tv_video == v.getId()) {
            MediaRecorderConfig config = VideoUtil.initConfig();
            // The recorder is given SendSmallVideoAct's class name, and the result comes back
            // through onSmallVideoCallback.
            MediaRecorderActivity.goSmallVideoRecorder(this, SendSmallVideoAct.class.getName(), config);
        } else if (v.getId() == R.id.btn_toolbar) {
            // Uses only the cached profile; if the fetch in getUserInfo has not finished or
            // failed, a toast is shown instead.
            User userInfo = mUserInfoDao.getUserInfo(YOU);

            if (userInfo != null) {
                ContactDetailAct.startActivity(mContext, userInfo);
            } else
                ToastUtils.showShort("未获取到用户信息");

        } else if (v.getId() == R.id.txt_tip) {
            unRead = 0;
            // Tapping the unread badge jumps to the last row and clears the count; the badge
            // itself hides when the scroll listener sees the bottom.
            mLayoutManager.scrollToPositionWithOffset(mLvAdapter.getItemCount() - 1, 100);
        } else if (v.getId()==R.id.tv_videochat){
            openVideo();
        }

    }

    /**
     * Generates a call id from a random UUID with its dashes removed (32 hex characters) and asks
     * the server whether the call may start; bCode 1 opens JitsiMeetAct with that id, and anything
     * else shows the server's message.
     */
    private void openVideo() {
        String vId= UUID.randomUUID().toString().replaceAll("-","");
        LogUtil.i("dovideo:发起视频通话的vid-"+vId);
        VideoModel.getVideo(new ReqGetVideo(YOU, Mine,vId), new ModelListener<RespVideoBean>() {

            @Override
            public void onSuccess(RespVideoBean respPersonal) {

                if (respPersonal.getResults()!=null) {
                    int bCode=respPersonal.getResults().getbCode();
                    if (bCode==1){
                        ToastUtils.showLong("正在开启视频");
                        JitsiMeetAct.startActivity(mContext,YOU,1,vId,true);
                    }else {
                        ToastUtils.showLong(respPersonal.getResults().getMsg());
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showLong(msg);
            }

            @Override
            public void onBackLogin() {

            }
        });
    }



    /**
     * Files under 16 KiB (16384 bytes) go straight to the MD5 check; larger ones are compressed
     * first within a 1024 by 768 bound, and if compression fails the original is used, so every
     * path ends in queryByMd5.
     */
    private void pressImage(final File sourceFile, final ChatMsg sendMsg) {
        long size = sourceFile.length();
        if (size < 1024 * 16) {
            queryByMd5(sourceFile, sendMsg);
            return;
        }
        LogUtils.e("pressImage", "前：" + sourceFile.length());
        Luban.get(this)
                .load(sourceFile)
                .setMaxSize(150)
                .setMaxHeight(1024)
                .setMaxWidth(768)
                .putGear(4)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.d("pressImage", "后" + file.length());
                        queryByMd5(file, sendMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        queryByMd5(sourceFile, sendMsg);
                    }
                });

    }

    /**
     * Serialises the message, sends it as an XMPP chat stanza on a worker thread, then records the
     * result and asks the handler to redraw.
     */
    private void sendMessage(final ChatMsg localMsg) {
        String content = toGsonStr(localMsg);

        final org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
        // Using the message id as the stanza id lets a later receipt carrying this id be matched
        // back to the row in onReceiptIQ.
        message.setStanzaId(localMsg.getMsgId());
        message.setBody(content);
        message.setType(org.jivesoftware.smack.packet.Message.Type.chat);
        // Both addresses are built from the lowercased user ids plus a fixed domain.
        message.setTo(YOU.toLowerCase() + "@im.example");
        message.setFrom(Mine.toLowerCase() + "@im.example");

        // Network I/O cannot run on the main thread, so the send runs here and reports back only
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean flag = XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnetion(), message);

                    // A false return from XmppUtil.sendMessage marks the message failed (state 2),
                    // the same as a dropped connection.
                    if (flag) {
                        localMsg.setSendState(1);

                        // 5：视频，2：图片，6：文件
                        if (localMsg.getMsgType() == 5 || localMsg.getMsgType() == 2 || localMsg.getMsgType() == 6) {
                            handler.sendEmptyMessage(11);
                        }

                    } else
                        localMsg.setSendState(2);

                } catch (SmackException.NotConnectedException e) {
                    localMsg.setSendState(2);
                    e.printStackTrace();
                } finally {
                    // Runs after both success and failure, so the stored state and the list always
                    // reflect the last attempt.
                    mMsgDao.updateMsgState(localMsg);
                    handler.sendEmptyMessage(10);
                }

            }
        }).start();
    }

    /**
     * Only builds the ChatMsg, despite its name; refreshUI is what saves it. Rows are stored with
     * fromId set to the peer and toId set to the user, and isMe carries the direction, the same
     * layout the history handler uses; a new random UUID is the message id.
     */
    private ChatMsg saveMsgToDB(String content, int msgType, int size, String thumbnailPath) {
        ChatMsg localMsg = new ChatMsg();
        localMsg.setType(1);
        localMsg.setMsgType(msgType);
        localMsg.setContent(content);
        localMsg.setFromId(YOU);
        localMsg.setToId(Mine);
        localMsg.setThumbnailPath(thumbnailPath);
        localMsg.setIsReaded(1);
        localMsg.setMsgId(UUID.randomUUID().toString());
        // State 1 is the starting state, also used while an upload runs; sendMessage changes it to
        // 2 on failure and a receipt changes it to 0.
        localMsg.setSendState(1);
        localMsg.setIsMe(1);
        localMsg.setTime(System.currentTimeMillis());
        localMsg.setSize(size);

        return localMsg;
    }

    /**
     * Points this chat's session at the given message, creating the session when none exists, then
     * tells session lists to refresh.
     */
    void updateMySession(ChatMsg sendMsg) {
        ChatSession mySession = mySessionDao.isContain(sendMsg);
        if (mySession == null) {
            mySession = new ChatSession();
            mySession.setMsgId(sendMsg.getMsgId());
            mySession.setSessionType(1);//单聊
            // The session id is the two ids joined, peer first: fromId "u1" and toId "u2" give
            // "u1u2", which matches the YOU + Mine keys used when deleting.
            mySession.setSessionId(sendMsg.getFromId() + sendMsg.getToId());
            mySessionDao.insertSession(mySession);

        } else {
            mySession.setMsgId(sendMsg.getMsgId());
            mySessionDao.updateMySession(mySession);
        }
        //更新session
        IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_session));

    }


    /**
     * Creates, saves and appends an outgoing message, updates offset, scrolls to the end and
     * clears the input box for every message type, then returns the row for the caller to send.
     */
    private ChatMsg refreshUI(String content, int msgType, int msgSize, String thumbnailPath) {
        ChatMsg localMsg = saveMsgToDB(content, msgType, msgSize, thumbnailPath);
        mMsgDao.saveMessage(localMsg);
        listMessage.add(localMsg);
        offset = listMessage.size();
        mLvAdapter.notifyDataSetChanged();

        mLayoutManager.scrollToPositionWithOffset(mLvAdapter.getItemCount() - 1, 100);

        input.setText("");

        return localMsg;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Receives row actions broadcast with a type and a list position; only type 1 (long press) is
     * handled, with a delete or copy menu.
     */
    private class MsgOperReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int operType = intent.getIntExtra("type", 0);

            final int position = intent.getIntExtra("position", 0);

            // With no rows loaded there is nothing the position could point at; a missing position
            // extra defaults to 0, the oldest loaded row.
            if (listMessage.size() <= 0)
                return;

            final ChatMsg msg = listMessage.get(position);

            if (operType == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                String[] menu;
                // 1：文字消息，可复制
                if (msg.getMsgType() == 1) {
                    // Only text messages (type 1) get the copy entry, so which == 2 can occur only
                    // for text.
                    menu = new String[]{"删除记录", "删除全部记录", "复制文字"};
                } else {
                    menu = new String[]{"删除记录", "删除全部记录"};
                }
                builder.setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                // 删除记录

                                listMessage.remove(position);
                                // List, offset and database are updated together so later paging
                                // stays aligned.
                                offset = listMessage.size();
                                mLvAdapter.notifyDataSetChanged();
                                mMsgDao.deleteMsg(msg);

                                try {
                                    ChatSession mySession = mySessionDao.getSession2(YOU + Mine);
                                    //如果session 的最后一条消息和被删除的消息相同，则将session 的最后一条变成该删除的消息的前一条
                                    if (mySession.getMsgId().equals(msg.getMsgId())) {
                                        mySession.setMsgId(mMsgDao.queryTheLastId(YOU, Mine));
                                        mySessionDao.updateMySession(mySession);
                                        //更新session
                                        IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_session));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case 1:
                                // 删除聊天记录
                                listMessage.removeAll(listMessage);
                                offset = listMessage.size();
                                mLvAdapter.notifyDataSetChanged();
                                mMsgDao.deleteAllMessage(YOU, Mine, 1);
                                mySessionDao.deleteMySesion(YOU + Mine);
                                //更新session
                                IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_session));

                                break;
                            case 2:
                                // 复制文字
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // android.text.ClipboardManager.setText puts the message text on
                                // the clipboard as plain text.
                                clipboardManager.setText(msg.getContent());

                                ToastUtils.showShort("已复制到剪切板");
                                break;
                        }
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * A single-chat message from the current peer is shown here and marked read at once; anything
     * else only plays the notification sound.
     */
    private class NewMsgReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getBundleExtra("msg");
            final ChatMsg localMessage = (ChatMsg) bundle.getSerializable("msg");

            if (YOU.equals(localMessage.getFromId()) && localMessage.getType() == 1) {
                // Called before the row is added, so the at-bottom test reflects what the user was
                // looking at when it arrived.
                showFloatButton();

                listMessage.add(localMessage);
                offset = listMessage.size();
                mLvAdapter.notifyDataSetChanged();

                mMsgDao.updateMsgToReaded(localMessage.getMsgId());
                // The session key is sender id plus own id, the same form that updateMySession
                // builds.
                mySessionDao.updateSessionNoReadCount(localMessage.getFromId() + Mine);
            } else {
                SoundConfigUtils.getInstance(context).play();
            }
        }
    }

    /**
     * Resends a failed message through the same path its type uses first: text and location go
     * straight to sendMessage, images are compressed again, voice is re-encoded, videos are
     * uploaded again, and files go through the MD5 check.
     */
    @Override
    public void onReSend(ChatMsg sendMsg) {

        switch (sendMsg.getMsgType()) {
            case 1: // 文字
                sendMessage(sendMsg);
                break;
            case 2: { // 图片
                File imgfile = new File(sendMsg.getContent());
                // A local file that has been deleted ends the resend here, before the session is
                // touched.
                if (!imgfile.exists()) {
                    ToastUtils.showShort("文件不存在");
                    return;
                }
                String base64Code = ImgUtil.getImageThumbnailBase64(imgfile.getAbsolutePath(), 100, 120);
                sendMsg.setBase64Code(base64Code);
                pressImage(imgfile, sendMsg);
            }
            break;
            case 3: { // 语音
                String codeStr = XmppUtil.getBase64FromFile(sendMsg.getContent());
                if (StringUtils.isEmpty(codeStr)) {
                    ToastUtils.showLong("语音文件不存在");
                    return;
                }
                sendMsg.setBase64Code(codeStr);
                sendMessage(sendMsg);
            }
            break;
            case 5: { // 视频
                File file = new File(sendMsg.getContent());
                if (!file.exists()) {
                    ToastUtils.showLong("视频不存在");
                    return;
                }
                // Video thumbnails come from the stored thumbnail path; the video itself is
                // uploaded without the MD5 lookup.
                String imgStr = ImgUtil.getImageThumbnailBase64(sendMsg.getThumbnailPath(), 100, 120);
                sendMsg.setBase64Code(imgStr);

                uploadFile(file, sendMsg);
            }
            break;
            case 6: //重发文件
                File file = new File(sendMsg.getContent());
                if (!file.exists()) {
                    ToastUtils.showLong("文件不存在");
                    return;
                }
                queryByMd5(file, sendMsg);

                break;
            default:
                sendMessage(sendMsg);
                break;

        }
        // Reached only when the type's checks passed; the early returns above skip the session
        // update.
        updateMySession(sendMsg);
    }

    /**
     * Builds the wire body: the sender is always Mine and the receiver YOU, whatever the stored
     * row says, and the time is the moment of sending, not the row's stored time.
     */
    public String toGsonStr(ChatMsg sendMsg) {
        MessageBody msg = new MessageBody();
        msg.setFromId(Mine);
        msg.setToId(YOU);
        // Falls back to "--" when the user's own display name is empty.
        msg.setFromName(StringUtils.isEmpty(IMTools.getName()) ? "--" : IMTools.getName());
        msg.setTime(System.currentTimeMillis());
        msg.setBase64code(sendMsg.getBase64Code());
        msg.setSize(sendMsg.getSize());
        msg.setType(1);
        msg.setMsgId(sendMsg.getMsgId());
        msg.setMsgType(sendMsg.getMsgType());
        msg.setFileId(sendMsg.getFileId());

        // 文件、视频、图片只发送文件名
        if (sendMsg.getMsgType() == 6 || sendMsg.getMsgType() == 5 || sendMsg.getMsgType() == 2) {
            try {
                // Only the part after the last slash is sent: "/sdcard/dir/a.jpg" becomes "a.jpg",
                // and a path with no slash gives index -1 + 1 = 0, so the whole string; a null
                // content throws and is caught below.
                msg.setContent(sendMsg.getContent().substring(sendMsg.getContent().lastIndexOf("/") + 1));
            } catch (Exception e) {
                msg.setContent(sendMsg.getContent());
            }
        } else {
            msg.setContent(sendMsg.getContent());
        }

        return GsonUtil.GsonString(msg);
    }

    /**
     * Loads the next older page from the database starting at offset; when the database has no
     * more, it asks the server for history before the oldest shown time, which arrives later
     * through the MsgIQ handler.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        List<ChatMsg> list = mMsgDao.queryMessage(YOU, Mine, offset);

        if (list.size() <= 0) {
            mListView.scrollToPosition(0);
            mRefreshLayout.finishRefresh();
            ToastUtils.showLong("已全部加载");

            try {
                XmppMessageUtil.getHistoryMsg(mContext,
                        XmppConnectionManager.getInstance().getConnetion(),
                        String.valueOf(listMessage == null || listMessage.size() == 0 ? System.currentTimeMillis() : listMessage.get(0).getTime()),
                        "1",
                        "1",
                        "1");
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }

            return;
        }

        // The page is reversed to oldest first and put in front of the list, so the rows already
        // shown keep their order below it.
        Collections.reverse(list);
        listMessage.addAll(0, list);
        offset = listMessage.size();
        mRefreshLayout.finishRefresh();
        mLvAdapter.notifyDataSetChanged();

        // After 20 older rows are put in front, the row that was at the top is now at position 20,
        // so scrolling there keeps the view roughly where the user was.
        mLayoutManager.scrollToPosition(list.size());

    }

    private void toggleSoftInput(View view) {

        // Posted with no delay, so the toggle runs after the current message on the main queue.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA: {
                    String path = fileString;
                    // A path returned by the camera screen wins; otherwise the path chosen before
                    // launching it is used.
                    if (intent != null && !StringUtils.isEmpty(intent.getStringExtra("path")))
                        path = intent.getStringExtra("path");

                    if (!StringUtils.isEmpty(path))
                        sendImage(path);
                    else
                        ToastUtils.showShort("获取照片失败");
                }


                break;
                case PICK_FROM_PIC: {
                    if (intent == null) {
                        ToastUtils.showShort("图片获取失败");
                        return;
                    }

                    // Each picked image is sent as a separate message, in the order the picker
                    // returns them.
                    List<String> path = Matisse.obtainPathResult(intent);
                    if (path != null) {
                        for (String url : path) {
                            sendImage(url);
                        }
                    }
                }

                break;

                case PICK_FROM_WORD: {
                    if (intent == null || "".equals(intent))
                        return;
                    String path = intent.getStringExtra("path");

                    ToastUtils.showShort("开始发送");

                    // 6：文件消息
                    ChatMsg localMsg = refreshUI(path, 6, 0, null);
                    File file = new File(path);

                    queryByMd5(file, localMsg);

                    updateMySession(localMsg);
                }
                break;
                case PICK_FROM_LOCATION: {
                    if (intent == null)
                        return;
                    PoiBean poiBean = (PoiBean) intent.getSerializableExtra("location");
                    // 4：位置消息
                    ChatMsg sendMsg = refreshUI(GsonUtil.GsonString(poiBean), 4, 0, null);

                    sendMessage(sendMsg);

                    updateMySession(sendMsg);

                }
                break;

            }
        }
    }


    /**
     * Returns null for anything that is not a regular file, such as a directory or a missing path.
     */
    private static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        if (!file.isFile()) {
            return null;
        }
        return MD5.getFileMD5String(file);
    }

    /**
     * Asks the server whether a file with this MD5 was already uploaded for Mine; if so its URL
     * becomes the fileId and the message is sent without uploading, otherwise the file is uploaded
     * first.
     */
    private void queryByMd5(File file, final ChatMsg msg) {
        String md5 = "";

        try {
            // If hashing throws, md5 stays the empty string and the lookup is still made with it.
            md5 = getFileMD5(file);
            LogUtil.d("Md5: " + md5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileModel.querybymd5(new ReqMd5(Mine, md5), new ModelListener<RespFileData>() {
            @Override
            public void onSuccess(RespFileData respFileData) {
                try {
                    // Any exception while reading the response, for example a null results object,
                    // marks the message failed through the catch below.
                    if (respFileData.getrCode() == 1 && !StringUtils.isEmpty(respFileData.getResults().getFileUrl())) { // 该文件已存在，直接使用该地址发送信息
                        //设置文件url
                        msg.setFileId(respFileData.getResults().getFileUrl());

                        sendMessage(msg);
                    } else {
                        uploadFile(file, msg);
                    }
                } catch (Exception e) {
                    modifyMsgSendState(msg, 2);
                }
            }

            @Override
            public void onFail(String error) {
                modifyMsgSendState(msg, 2);
            }

            @Override
            public void onBackLogin() {
            }

        });
    }


    /**
     * Uploads the file, keeps the returned URL as the message's fileId and then sends the stanza;
     * any failure leaves the message in state 2.
     */
    private void uploadFile(File file, final ChatMsg msg) {

        String md5 = "";
        try {
            md5 = getFileMD5(file);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Without an own id the upload is refused before the state is changed, so the row keeps
        // its earlier state.
        if (StringUtils.isEmpty(Mine)) {
            ToastUtils.showShort("上传失败");
            return;
        }

        Map<String, File> fileMap = new HashMap<>();
        // "file" is the name under which the file goes into the upload request.
        fileMap.put("file", file);
        // The row shows as sending while the upload runs.
        modifyMsgSendState(msg, 1);//1发送中

        FileModel.uploadFile(new ReqUploadFile(Mine, md5, YOU, "1"), fileMap, new ModelListener<RespFileData>() {
            @Override
            public void onSuccess(RespFileData respFileData) {
                if (respFileData.getResults() != null) {
                    //设置文件url
                    msg.setFileId(respFileData.getResults().getFileUrl());

                    sendMessage(msg);
                } else {
                    ToastUtils.showShort("发送失败");
                    modifyMsgSendState(msg, 2);
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showShort("发送失败");
                modifyMsgSendState(msg, 2);
            }

            @Override
            public void onBackLogin() {
            }

        });
    }

    private void showFloatButton() {

        // canScrollVertically with direction 1 is false when nothing is left below, meaning the
        // user is already at the bottom and can simply follow the new row.
        if (!ViewCompat.canScrollVertically(mListView, 1)) //1表示大于0
        {
            mLayoutManager.scrollToPositionWithOffset(mLvAdapter.getItemCount() - 1, 100);
        } else {
            // Otherwise the user is reading older rows, so the view is not moved; the badge count
            // rises and shakes.
            unRead++;
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(String.valueOf(unRead));
            Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
            mTips.startAnimation(shake);
        }

    }

    /**
     * 获取List的滑动到底部
     *
     * @param recyclerView
     * @return
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }

        // Visible height plus scrolled distance reaches the total height only at the bottom:
        // extent 800 plus offset 1200 against range 2000 gives 2000 >= 2000, true.
        return (recyclerView.computeVerticalScrollExtent() +
                recyclerView.computeVerticalScrollOffset()) >=
                recyclerView.computeVerticalScrollRange();
    }

    /**
     * The unregister calls pair with the registrations made in initReciver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(msgOperReciver);
        unregisterReceiver(newMsgReciver);

        mMsgDao.updateMsgToFail(YOU, Mine);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the face panel first, then the add panel, and only then finishes the screen;
        // it is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            hideSoftInputView();

            if (chat_face_container.getVisibility() == View.VISIBLE) {
                chat_face_container.setVisibility(View.GONE);
                return true;
            } else if (chat_add_container.getVisibility() == View.VISIBLE) {
                chat_add_container.setVisibility(View.GONE);
                return true;
            } else {
                finish();
                return true;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 图片
     *
     * @param path
     */
    private void sendImage(String path) {
        // The thumbnail comes from the original file before compression, and the same path is
        // stored as both content and thumbnail; the session is updated right away, while
        // compression and upload continue in the background.
        File imgfile = new File(path);
        String base64Code = ImgUtil.getImageThumbnailBase64(path, 100, 120);
        // 2：图片消息
        ChatMsg sendMsg = refreshUI(path, 2, 0, path);
        sendMsg.setBase64Code(base64Code);
        pressImage(imgfile, sendMsg);
        updateMySession(sendMsg);
    }

    /**
     * 发送小视频
     *
     * @param videoPath
     * @param imgPath
     * @param videoTime
     */
    private void sendSmallVideo(String videoPath, String imgPath, int videoTime) {
        // Both the video and its thumbnail path are required; the duration is stored as the
        // message size, and the video goes straight to upload with no MD5 lookup.
        if (StringUtils.isEmpty(videoPath) || StringUtils.isEmpty(imgPath)) {
            ToastUtils.showShort("未读取到视频文件，发送失败");
            return;
        }

        File file = new File(videoPath);

        String codeStr = ImgUtil.getImageThumbnailBase64(imgPath, 100, 120);
        // 5：视频消息
        ChatMsg sendMsg = refreshUI(videoPath, 5, videoTime, imgPath);
        sendMsg.setBase64Code(codeStr);

        uploadFile(file, sendMsg);

        updateMySession(sendMsg);
    }

    /**
     * Shared by the upload and MD5 callbacks: stores the new state and lets the handler redraw the
     * list on the main thread.
     */
    private void modifyMsgSendState(ChatMsg msg, int state) {

        msg.setSendState(state);
        mMsgDao.updateMsgState(msg);
        handler.sendEmptyMessage(10);

    }

    class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        /**
         * Clears every dot, then selects the one at the page index, which works because
         * initViewPager adds one dot per page in order.
         */
        @Override
        public void onPageSelected(int i) {
            for (int j = 0; j < mDotsLayout.getChildCount(); j++) {
                mDotsLayout.getChildAt(j).setSelected(false);
            }
            mDotsLayout.getChildAt(i).setSelected(true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the shared MediaManager each time the screen is paused.
        MediaManager.release();
    }
}
