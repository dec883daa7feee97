/*
 * Runs one group's chat screen. It loads the group's stored messages from the local database in
 * pages and shows them in a RecyclerView, and it sends text (type 1), image (2), voice (3),
 * location (4), small-video (5) and file (6) messages as XMPP groupchat stanzas. Each outgoing
 * message goes the same way: refreshUI builds a ChatMsg, saves it and appends it to listMsg.
 * Images are compressed and checked by MD5, and files and videos are uploaded, before sendMessage
 * posts the JSON body on a worker thread and the main-thread handler redraws the list. Incoming
 * messages, delivery receipts, group notices and video-meeting counts arrive through three app
 * broadcast receivers and several EventBus subscribers, which all change the shared listMsg and
 * offset fields on the main thread. The offset field holds the count of loaded messages, so the
 * next pull-to-refresh page starts after them.
 */
package im.norlerix.com.imlib.act;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cazaea.sweetalert.SweetAlertDialog;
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
import im.norlerix.com.imlib.bean.FileBean;
import im.norlerix.com.imlib.bean.GroupDetailData;
import im.norlerix.com.imlib.bean.HLContentBean;
import im.norlerix.com.imlib.bean.MessageBody;
import im.norlerix.com.imlib.bean.NoticeBody;
import im.norlerix.com.imlib.bean.PoiBean;
import im.norlerix.com.imlib.bean.Resp.RespFileData;
import im.norlerix.com.imlib.bean.Resp.RespVideoBean;
import im.norlerix.com.imlib.bean.eventbus.FinishAction;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.bean.eventbus.UpdateGroup;
import im.norlerix.com.imlib.bean.eventbus.VideoCallback;
import im.norlerix.com.imlib.bean.req.ReqGetState;
import im.norlerix.com.imlib.bean.req.ReqMd5;
import im.norlerix.com.imlib.bean.req.ReqOpenVideo;
import im.norlerix.com.imlib.bean.req.ReqUploadFile;
import im.norlerix.com.imlib.db.bean.ChatGroup;
import im.norlerix.com.imlib.db.bean.ChatMsg;
import im.norlerix.com.imlib.db.bean.ChatSession;
import im.norlerix.com.imlib.db.dao.ChatMsgDao;
import im.norlerix.com.imlib.db.dao.ChatSessionDao;
import im.norlerix.com.imlib.db.dao.GroupDao;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.iq.GroupIQ;
import im.norlerix.com.imlib.iq.ReceiptIQ;
import im.norlerix.com.imlib.iq.VideoIQ;
import im.norlerix.com.imlib.model.FileModel;
import im.norlerix.com.imlib.model.VideoModel;
import im.norlerix.com.imlib.utils.AlertDialogUtil;
import im.norlerix.com.imlib.utils.CommonUtils;
import im.norlerix.com.imlib.utils.ExpressionUtil;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.ImgUtil;
import im.norlerix.com.imlib.utils.MD5;
import im.norlerix.com.imlib.utils.NumberUtil;
import im.norlerix.com.imlib.utils.SoundConfigUtils;
import im.norlerix.com.imlib.utils.xmpp.VideoUtil;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import im.norlerix.com.imlib.utils.xmpp.XmppGroupUtil;
import im.norlerix.com.imlib.utils.xmpp.XmppUtil;
import im.norlerix.com.imlib.widget.FilePickDialog;
import im.norlerix.com.imlib.widget.Voice.AudioRecorder;
import im.norlerix.com.imlib.widget.Voice.RecordButton;

import java.io.File;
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
 * Activity for a single group conversation. It handles its own view clicks, loads older history
 * when the list is pulled down (OnRefreshListener), and receives the adapter's resend callback for
 * messages that failed to send.
 */
public class GroupChatAct extends IMBaseActivity implements View.OnClickListener, OnRefreshListener, ChatAdapter.ResendLinstener {

    /**
     * Kept so the list can be scrolled to the newest item after each append, and to the right
     * place after an older page is prepended.
     */
    private LinearLayoutManager mLayoutManager;

    RecyclerView mListView;
    private ChatAdapter mLvAdapter;

    ViewPager mViewPager;
    LinearLayout mDotsLayout;
    EditText input;
    TextView send;

    private LayoutInflater inflater;
    /**
     * Expression identifiers from ExpressionUtil. They are cut into pages of columns × rows cells
     * for the face panel.
     */
    private List<String> staticFacesList;
    /**
     * One grid view per face page, filled in initViewPager and handed to FaceVPAdapter.
     */
    private List<View> views = new ArrayList<>();
    /**
     * With 6 columns and the 4 rows below, each face page holds 24 cells. getPagerCount uses this
     * to size the ViewPager.
     */
    private int columns = 6;
    private int rows = 4;

    /**
     * The face panel and the "add" panel (picture, camera, location, video, file) share the space
     * under the input row. Every handler that opens one hides the other.
     */
    LinearLayout chat_face_container;
    LinearLayout chat_add_container;

    /**
     * Checked state selects the hold-to-record voice layout; unchecked selects the text layout.
     */
    ToggleButton tog_voice;
    LinearLayout rel_chat_text;
    RelativeLayout rel_chat_voice;

    ImageView image_face;
    ImageView image_add;

    RecordButton recordButton;

    //添加布局
    TextView tv_pic;
    TextView tv_camera;
    TextView tv_loc;
    TextView tv_video;
    TextView tv_image;

    TextView mBtnToolbar;

    SmartRefreshLayout mRefreshLayout;

    TextView mTips;
    FilePickDialog pd;
    /**
     * Counter shown in the mTips badge for messages received since the list was last scrolled to
     * the bottom. Reaching the bottom resets it to 0.
     */
    private int unRead = 0;
    private static final int REQUEST_FOR_PERMISSION = 1;
    private List<FileBean> fileLists = new ArrayList<>();
    /**
     * Messages shown by the adapter, oldest first. The adapter is given this same list instance,
     * so any change here must be followed by a notify call.
     */
    private List<ChatMsg> listMsg;
    private ChatSessionDao sessionDao;
    private GroupDao mGroupDao;
    private ChatMsgDao msgDao;
    /**
     * Number of messages currently loaded. It is passed to queryGroupMessage as the start of the
     * next older page, so every add or remove on listMsg resets it to listMsg.size().
     */
    private int offset;
    public static final String GROUPID = "groupId";
    private String groupId;
    private NotificationManager mNotificationManager;
    private Context mContext;
    /**
     * Receivers are kept in fields so onDestroy can unregister the same instances.
     */
    private MsgOperReciver msgOperReciver;
    private MutMessageReceiver mutMessageReceiver;
    private HeadLineReceiver mHeadLineReceiver;
    private String Mine;
    private UserInfoDao mUserInfoDao;
    /**
     * Request codes that onActivityResult switches on. Code 100 is used separately for the
     * microphone permission request.
     */
    private static final int PICK_FROM_CAMERA = 11;
    private static final int PICK_FROM_PIC = 10;
    private static final int PICK_FROM_WORD = 13;
    private static final int PICK_FROM_LOCATION = 14;
    /**
     * Path the camera was asked to write to. It is used as a fallback when the camera result
     * arrives with no path in its Intent.
     */
    private String fileString = "";
    private String roomName;
    /**
     * Filled from a "groupinformation" GroupIQ reply and read when the handler receives what == 1
     * to set the toolbar title.
     */
    private GroupDetailData mGroupDetailData;
    /**
     * Main-thread handler. Worker threads such as sendMessage's cannot touch views, so they post
     * codes here: 10 redraws the list, 1 applies the fetched group name to the title, and 11 and
     * 101 show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    ToastUtils.showShort("文件读取失败");
                    break;
                case 10:
                    if (mLvAdapter != null) {
                        mLvAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    if (mGroupDetailData != null) roomName = mGroupDetailData.getGroupName();
                    initToolbar(roomName);
                    break;
                case 11:
                    ToastUtils.showShort("发送完成");
                    break;
            }
        }
    };

    /**
     * Starts this screen for the given group id, which init reads back from the GROUPID extra.
     */
    public static void startActivity(Context mContext, String groupId) {
        Intent intent = new Intent(mContext, GroupChatAct.class);
        intent.putExtra(GROUPID, groupId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window when the keyboard opens, so the list and input row are not
        // resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main_chat_page_sdk);

        mContext = this;


        // The order matters. findView binds the view fields used by every later step, and init
        // sets groupId and the DAOs that initData, getVCstate and updateMsgToReaded rely on.
        findView();

        // Only asks for the chat permissions. The answer comes back asynchronously and does not
        // hold up the rest of setup.
        IMTools.askChatPerssion(GroupChatAct.this, REQUEST_FOR_PERMISSION);

        init();

        initReceiver();

        initViews();

        initViewPager();

        initAdd();

        initData();

        // Asks the server how many people are in this group's video meeting, to show or hide the
        // join banner.
        getVCstate();

        updateMsgToReaded();
    }


    /**
     * Binds every view field by id, including the video-meeting banner fields declared at the end
     * of the class.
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
        mBtnToolbar = (TextView) $(R.id.btn_toolbar);
        mRefreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);

        mTips = (TextView) $(R.id.txt_tip);
        tv_meet = (TextView) $(R.id.tv_videochat);
        mVideoTip = (RelativeLayout) $(R.id.rel_videomeet_tip);
        mVmCount = (TextView) $(R.id.tv_video_count);
    }


    /**
     * Reads the current user id, creates the DAOs and takes groupId from the Intent. If the group
     * is cached locally, the title is set at once; otherwise an XMPP detail request is sent and
     * the title is set later, when the GroupIQ reply arrives.
     */
    private void init() {
        Mine = IMTools.getUserId();
        sessionDao = new ChatSessionDao(mContext);
        mGroupDao = new GroupDao(mContext);
        msgDao = new ChatMsgDao(mContext);
        mUserInfoDao = new UserInfoDao(mContext);

        groupId = getIntent().getStringExtra(GROUPID);

        ChatGroup mGroup = mGroupDao.getGroup(groupId);
        if (mGroup != null) {
            roomName = mGroup.getGroupName();
            initToolbar(roomName);
        } else {
            getGroupDetail();
        }

        // The inflater is needed by dotsItem, which initViewPager calls afterwards.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        staticFacesList = ExpressionUtil.initStaticFaces(mContext);
    }

    /**
     * Registers three receivers: group notices ("headline"), long-press message operations, and
     * new incoming messages. The notice and new-message receivers check the group id before acting
     * on this group.
     */
    private void initReceiver() {
        mHeadLineReceiver = new HeadLineReceiver();
        IntentFilter filter2 = new IntentFilter("com.android.headline");

        msgOperReciver = new MsgOperReciver();
        IntentFilter filter3 = new IntentFilter("com.android.qq.msgoper");

        mutMessageReceiver = new MutMessageReceiver();
        IntentFilter filter4 = new IntentFilter("com.android.qq.newmsg");

        IMTools.registerAppReceiver(this, msgOperReciver, filter3);
        IMTools.registerAppReceiver(this, mutMessageReceiver, filter4);
        IMTools.registerAppReceiver(this, mHeadLineReceiver, filter2);
    }

    /**
     * Wires the face pager, the click targets and the list gestures, then sets up voice recording
     * and the video-meeting banner.
     */
    private void initViews() {
        mViewPager.setOnPageChangeListener(new PageChange());

        input.setOnClickListener(this);
        image_face.setOnClickListener(this);
        image_add.setOnClickListener(this);
        send.setOnClickListener(this);

        mBtnToolbar.setOnClickListener(this);
        setToolbarBtn("详情", this);

        tog_voice.setOnClickListener(this);

        // A touch-down on the message list closes both bottom panels and the keyboard. Returning
        // false lets the list still scroll and its items still receive clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (chat_face_container.getVisibility() == View.VISIBLE) {
                        chat_face_container.setVisibility(View.GONE);
                    }
                    if (chat_add_container.getVisibility() == View.VISIBLE) {
                        chat_add_container.setVisibility(View.GONE);
                    }
                    hideSoftInputView();//隐藏软键盘
                }
                return false;
            }
        });

        // Clears the unread badge once the user scrolls the list to its end.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.d("------->isSlideToBottom:" +isSlideToBottom(recyclerView));
                if(isSlideToBottom(recyclerView)){
                    unRead = 0;
                    mTips.setVisibility(View.GONE);
                }
            }
        });

        //音频录制初始化
        initAudioRecorder();

        // Tapping the meeting banner asks for confirmation before joining through openVideo.
        mVideoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.alertWarnDialog(mContext, "温馨提示", "确定加入视频聊天？", "进入", true, new AlertDialogUtil.OnSweetDialogConfirmClick() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                        openVideo();
                    }
                });
            }
        });
    }

    /**
     * The list is at its end when visible extent plus scroll offset reaches the total range. For
     * example, extent 800 and offset 1200 against range 2000 gives 2000 >= 2000, which is true. A
     * null view counts as not at the bottom.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * When a recording ends, the audio file is read as base64 and sent inline in the message body,
     * with no upload. An empty result means the file could not be read, and the method returns
     * before any message is created.
     */
    private void initAudioRecorder() {
        recordButton.setAudioRecord(new AudioRecorder());
        recordButton.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(String filePath, float seconds) {
                // The (int) cast below drops the fraction, so a clip reported as 3.8 seconds is
                // stored as 3 in the message size.
                seconds = NumberUtil.keepPrecision(seconds, 1);
                String audioCode = XmppUtil.getBase64FromFile(filePath);
                if (StringUtils.isEmpty(audioCode)) {
                    ToastUtils.showShort("语音录制失败");
                    return;
                }

                // Type 3 is voice. refreshUI saves and shows the row first, then the base64 is
                // attached before sending.
                final ChatMsg msg = refreshUI(filePath, 3, (int) seconds, null);
                msg.setBase64Code(audioCode);
                sendMessage(msg);
                updateSession(msg);
            }
        });
    }

    /**
     * All entries in the add panel, plus the video-chat button, are routed to onClick.
     */
    public void initAdd() {
        tv_pic.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_loc.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_image.setOnClickListener(this);
        tv_meet.setOnClickListener(this);
    }

    /**
     * Loads the first page starting at offset 0, reverses it for display, and scrolls to the last
     * item. onRefresh prepends older pages the same way.
     */
    public void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        initSmartRefreshLayout(mContext, mRefreshLayout, false, null);

        offset = 0;
        listMsg = msgDao.queryGroupMessage(groupId, offset);
        // Taken before the reverse; reversing does not change the size, so the next page starts
        // right after these rows.
        offset = listMsg.size();
        Collections.reverse(listMsg);
        mLvAdapter = new ChatAdapter(mContext, listMsg, handler);
        mLayoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mLvAdapter);
        mLayoutManager.scrollToPositionWithOffset(mLvAdapter.getItemCount() - 1, 0);
        mLvAdapter.setOnReSendLinstener(this);
    }

    /**
     * Matches a server receipt to a loaded message by id, sets its state to 0, stores it and
     * redraws. The scan stops at the first match, and receipts for messages not in listMsg are
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiptIQ(ReceiptIQ receiptIQ) {   //消息回执
        LogUtil.d("sendmessagesuccess_id：" + receiptIQ.getMsgId());
        for (ChatMsg msg : listMsg) {
            if (msg.getMsgId().equals(receiptIQ.getMsgId())) {
                msg.setSendState(0);
                msgDao.updateMsgState(msg);
                handler.sendEmptyMessage(10);
                break;
            }
        }
    }

    /**
     * Swaps in an updated copy of a message with the same id. Collections.replaceAll replaces
     * every element equal to the old one, and only row i is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMsgChange(ChatMsg msg) {
        for (int i =0; i<listMsg.size();i++) {
            if (listMsg.get(i).getMsgId().equals(msg.getMsgId())) {
                Collections.replaceAll(listMsg,listMsg.get(i),msg);
                mLvAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Meeting count updates are applied only when the IQ's vid equals this group's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoIQ videoIQ) {
        LogUtil.d("dovideo：收到VideoIQ" + videoIQ.getRequest());

        if(StringUtils.equals(groupId , videoIQ.getVid())){
            updateVideoMeetTipView(videoIQ.getCount());
        }
    }

    /**
     * Shows the event's text, then closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAction(FinishAction action) {
        ToastUtils.showShort(action.getMsg());
        getOutGroup();
    }

    /**
     * The small-video recorder reports its result through this event instead of onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmallVideoCallback(VideoCallback callback) {
        sendSmallVideo(callback.getVideoPath(),callback.getImgPath(),callback.getDuration());
    }


    /**
     * Marks this group's stored messages as read on a background thread, so the database write
     * stays off the UI thread.
     */
    private void updateMsgToReaded() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                msgDao.updateGroupMsgToReaded(groupId);
            }
        }).start();
    }


    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        //获得ViewPager页数
        int pageCount = ExpressionUtil.getPagerCount(staticFacesList.size(), columns, rows);
        // Builds one face grid per page and one 16×16 px dot per page. Child 0 is selected below
        // without a check, so at least one page must exist.
        for (int i = 0; i < pageCount; i++) {
            views.add(ExpressionUtil.viewPagerItem(this, i, staticFacesList, columns, rows, input));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
            mDotsLayout.addView(dotsItem(i), params);
        }

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        //设置首页的小点
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Inflates one page dot and gives it the page index as its view id. PageChange relies on dot
     * order matching page order.
     */
    private ImageView dotsItem(int position) {
        View layout = inflater.inflate(R.layout.chat_dot_image_sdk, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    /**
     * Dispatches every registered click by view id.
     */
    @Override
    public void onClick(View v) {
        // 发送按钮
        if (R.id.send_sms == v.getId()) {
            // Empty text is ignored. refreshUI clears the input after the message is shown.
            String content = input.getText().toString();
            if (TextUtils.isEmpty(content))
                return;
            final ChatMsg msg = refreshUI(content, 1, 0, null);
            //发送消息
            sendMessage(msg);
            //更新会话列表
            updateSession(msg);
        } else if (R.id.input_sms == v.getId()) {
            // Tapping the input hides both panels so the keyboard does not open on top of them.
            if (chat_face_container.getVisibility() == View.VISIBLE) {
                chat_face_container.setVisibility(View.GONE);
            }
            if (chat_add_container.getVisibility() == View.VISIBLE) {
                chat_add_container.setVisibility(View.GONE);
            }
        } else if (R.id.image_face == v.getId()) {
            // Toggles the face panel, closing the keyboard and the add panel first so only one
            // panel shows at a time.
            hideSoftInputView();// 隐藏软件盘
            if (chat_add_container.getVisibility() == View.VISIBLE) {
                chat_add_container.setVisibility(View.GONE);
            }
            if (chat_face_container.getVisibility() == View.GONE) {
                chat_face_container.setVisibility(View.VISIBLE);
            } else {
                chat_face_container.setVisibility(View.GONE);
            }
        } else if (R.id.image_add == v.getId()) {
            // Toggles the add panel and closes the face panel, mirroring the face button.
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
            // Opens the file browser. Its result (PICK_FROM_WORD) becomes a type 6 file message.
            Intent intent = new Intent(mContext, OfficeFileAct.class);   //打开文件管理器页面
            this.startActivityForResult(intent, PICK_FROM_WORD);
        } else if (R.id.tv_camera == v.getId()) {
            // A timestamped file name gives each capture its own file. The path is kept in
            // fileString for devices that return no data.
            fileString = IMTools.getPublicImgPath() + System.currentTimeMillis() + ".jpg";
            HttpLoadImg.showCameraAction(GroupChatAct.this, fileString, PICK_FROM_CAMERA);
        } else if (R.id.tv_image == v.getId()) {
            // Opens the image picker with a limit of 9 images. The chosen paths come back under
            // PICK_FROM_PIC.
            CommonUtils.pickImage(GroupChatAct.this , 9, PICK_FROM_PIC);
        } else if(v.getId() == R.id.tv_video){
            // The recorded video comes back as a VideoCallback event, handled by
            // onSmallVideoCallback.
            MediaRecorderConfig config = VideoUtil.initConfig();
            MediaRecorderActivity.goSmallVideoRecorder(this, SendSmallVideoAct.class.getName(), config);
        } else if (R.id.tv_loc == v.getId()) {
            MyLocationAct.startActivity(this, PICK_FROM_LOCATION);
        } else if (R.id.tog_voice == v.getId()) {
            // Without the microphone permission, the layouts are not switched and a toast asks for
            // it.
            if (!CommonUtils.askForPerssion(this, Manifest.permission.RECORD_AUDIO, 100)) {
                ToastUtils.showShort("请允许麦克风权限");
                return;
            }
            // Voice mode hides the text row and both panels. Text mode restores the text row.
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
        } else if (R.id.btn_toolbar == v.getId()) {
            // The toolbar button opens the group details screen.
            GroupDetailAct.startActivity(mContext, groupId);
        }else if(R.id.tv_videochat == v.getId()){
            openVideo();
        }
    }

    /**
     * Asks the server to open or join this group's meeting. A bCode of 1 or 2 enters the meeting
     * screen with the group id as the room; any other code shows the server's message. A reply
     * with null results does nothing.
     */
    private void openVideo() {
        ReqOpenVideo openVideo = new ReqOpenVideo(Mine,groupId);
        VideoModel.getVideoMeeting(openVideo, new ModelListener<RespVideoBean>() {
            @Override
            public void onSuccess(RespVideoBean result) {
                if(result.getResults() != null){
                    int bCode = result.getResults().getbCode();
                    switch (bCode){
                        case 1:
                        case 2:
                            JitsiMeetAct.startActivity(mContext,groupId,2,groupId,false);
                            ToastUtils.showLong("正在进入会议室");
                            break;
                        default:
                            ToastUtils.showLong(result.getResults().getMsg());
                            break;
                    }
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showLong(error);
            }

            @Override
            public void onBackLogin() {

            }
        });

    }

    /**
     * Fetches the current meeting participant count. updateVideoMeetTipView shows the banner only
     * for counts above zero.
     */
    private void getVCstate() {
        ReqGetState state = new ReqGetState(Mine,groupId);
        VideoModel.getVCState(state, new ModelListener<RespVideoBean>() {
            @Override
            public void onSuccess(RespVideoBean result) {
                if(result.getResults() != null){
                    int count = result.getResults().getCount();
                    updateVideoMeetTipView(count);
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showLong(error);
            }

            @Override
            public void onBackLogin() {

            }
        });
    }


    /**
     * Serialises the message with toGsonStr and sends it as a groupchat stanza whose stanza id is
     * the message id, so later receipts can be matched to it. The network call runs on a new
     * thread. The finally block stores the resulting state and posts 10 whether the send returned
     * true, returned false or threw NotConnectedException.
     */
    private void sendMessage(final ChatMsg msg) {
        final String s = toGsonStr(msg);
        final org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
        message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
        message.setStanzaId(msg.getMsgId());
        message.setBody(s);
        // Full addresses are formed by appending the domain to the user id and the group id.
        message.setFrom(Mine + "@im.example");
        message.setTo(groupId + "@im.example");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnetion(), message)) {
                        msg.setSendState(1);
                        // Only image, video and file messages (types 2, 5 and 6) get the "send
                        // complete" toast, through handler code 11.
                        if (msg.getMsgType() == 2 || msg.getMsgType() == 5 || msg.getMsgType() == 6) {
                            handler.sendEmptyMessage(11);
                        }
                    } else {
                        msg.setSendState(2);    //失败
                    }
                } catch (SmackException.NotConnectedException e) {
                    msg.setSendState(2);    //失败
                    e.printStackTrace();
                } finally {
                    msgDao.updateMsgState(msg);
                    handler.sendEmptyMessage(10);
                }
            }
        }).start();
    }

    /**
     * Only builds the outgoing ChatMsg; refreshUI is what saves it. Type 0 marks a group message,
     * and the receive path filters on the same value. The message gets a fresh UUID, starts with
     * send state 1, is marked read and as sent by this user, and stores the time argument in size
     * (voice seconds, video duration).
     */
    private ChatMsg saveMsgToDB(String content, int msgType, int time, String thumbnailPath) {
        final ChatMsg msg = new ChatMsg();
        msg.setType(0);
        msg.setMsgType(msgType);
        msg.setContent(content);
        msg.setFromId(Mine);
        msg.setThumbnailPath(thumbnailPath);
        msg.setToId(groupId);
        msg.setIsReaded(1);
        msg.setMsgId(UUID.randomUUID().toString());
        msg.setSendState(1);
        msg.setIsMe(1);
        msg.setTime(System.currentTimeMillis());
        msg.setSize(time);
        return msg;
    }


    /**
     * 更新会话表
     */
    void updateSession(final ChatMsg msg) {
        // The session key is groupId followed by the user id, so group "g1" and user "u7" give
        // "g1u7". The insert branch builds the same key from msg.getToId(), which saveMsgToDB sets
        // to groupId. The session points at the latest message id, and the UpdateDataEvent asks
        // the session list to refresh.
        ChatSession chatSession = sessionDao.isContain(groupId + Mine);
        if (chatSession == null) {
            chatSession = new ChatSession();
            chatSession.setMsgId(msg.getMsgId());
            chatSession.setSessionType(1);
            chatSession.setSessionId(msg.getToId() + Mine);
            sessionDao.insertSession(chatSession);
        } else {
            chatSession.setMsgId(msg.getMsgId());
            sessionDao.updateMySession(chatSession);
        }
        IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_session));
    }

    /**
     * Rebuilds what each message type needs before sending again. An image gets a new thumbnail,
     * compression and an MD5 check; a voice message reads its base64 again; a file goes through
     * the MD5 check; a video gets a new thumbnail and is uploaded again; any other type is sent as
     * is. A missing local file only shows a toast.
     */
    @Override
    public void onReSend(ChatMsg msg) {
        switch (msg.getMsgType()) {
            case 2:
                File imgFile = new File(msg.getContent());
                if (imgFile.exists()) {
                    // The thumbnail is limited to 100 × 120 and travels inline as base64 next to
                    // the uploaded full image.
                    msg.setBase64Code(ImgUtil.getImageThumbnailBase64(imgFile.getAbsolutePath(), 100, 120));
                    pressImage(imgFile, msg);
                    updateSession(msg);
                } else {
                    ToastUtils.showShort("文件不存在");
                }
                break;
            case 3:    //录音获取base64
                String voiceCode = XmppUtil.getBase64FromFile(msg.getContent());
                if (!StringUtils.isEmpty(voiceCode)) {
                    msg.setBase64Code(voiceCode);
                    sendMessage(msg);
                    updateSession(msg);
                } else {
                    ToastUtils.showLong("语音文件不存在");
                }
                break;
            case 6:
                File file = new File(msg.getContent());
                if (file.exists()) {
                    queryByMd5(file, msg);   //比对MD5
                    updateSession(msg);
                } else {
                    ToastUtils.showShort("文件不存在");
                }
                break;
            case 5:
                File videoFile = new File(msg.getContent());
                if (!videoFile.exists()){
                    ToastUtils.showShort("视频不存在");
                    return;
                }
                // A video's preview comes from its stored thumbnail image, not from the video
                // file.
                String videoCode = ImgUtil.getImageThumbnailBase64(msg.getThumbnailPath(), 100, 120);
                msg.setBase64Code(videoCode);
                uploadFile(videoFile,msg);
                break;
            default:
                sendMessage(msg);
                updateSession(msg);
                break;
        }
    }

    /**
     * Loads the next older page starting at offset, reverses it, puts it at the front of the list,
     * and scrolls to the row that was on top before. For example, with 20 rows shown and 15 older
     * rows returned, the list grows to 35, offset becomes 35, and position 15 (the former first
     * message) is scrolled to. An empty page shows "all loaded" instead.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        List<ChatMsg> listTmp = msgDao.queryGroupMessage(groupId, offset);
        if (listTmp.size() > 0) {
            Collections.reverse(listTmp);
            listMsg.addAll(0, listTmp);
            offset = listMsg.size();
            refreshlayout.finishRefresh();
            mLvAdapter.notifyDataSetChanged();
            mLayoutManager.scrollToPosition(listTmp.size());
        } else {
            mLayoutManager.scrollToPosition(0);
            refreshlayout.finishRefresh();
            ToastUtils.showShort("已全部加载");
        }

    }

    /**
     * Adds one to the unread badge, shows it and plays the shake animation on it.
     */
    private void showFloatButton() {
        unRead = unRead + 1;
        mTips.setVisibility(View.VISIBLE);
        mTips.setText(String.valueOf(unRead));
        Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
        mTips.startAnimation(scaleAnimation);

    }

    /**
     * Posts the keyboard toggle to the given view's context. The zero delay runs it after the
     * current message has been handled.
     */
    private void showSoftInputView(final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager im = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, including a cancelled picker or camera, are ignored.
        if (resultCode == RESULT_OK) {
            String fileName;
            switch (requestCode) {
                case PICK_FROM_WORD:
                    if (data != null && !"".equals(data)) {
                        // The chosen file is uploaded directly, with no MD5 check, and then sent
                        // as a type 6 message.
                        fileName = data.getStringExtra("path");
                        ToastUtils.showShort(fileName + "开始发送");
                        //刷新界面
                        final ChatMsg msg = refreshUI(fileName, 6, 0, null);
                        uploadFile(new File(fileName), msg);
                        updateSession(msg);

                    } else {
                        return;
                    }
                    break;
                case PICK_FROM_CAMERA:
                    // Some cameras return no Intent or no "path" extra. In that case the path
                    // chosen before launch is used.
                    if (data == null || StringUtils.isEmpty(data.getStringExtra("path"))) {  //兼容某些机型获取不到data
                        fileName = fileString;
                    } else {
                        fileName = data.getStringExtra("path");
                    }
                    if (!StringUtils.isEmpty(fileName)) {
                        sendImage(fileName);
                    } else {
                        ToastUtils.showShort("获取照片失败");
                    }
                    break;
                case PICK_FROM_PIC:
                    if(data == null){
                        ToastUtils.showShort("图片获取失败");
                        return;
                    }
                    // Each picked image is sent as its own message, in the order the picker
                    // returns them.
                    List<String> pathList = Matisse.obtainPathResult(data);
                    if(pathList != null){
                        for (String url :pathList){
                            sendImage(url);
                        }
                    }
                    break;
                case PICK_FROM_LOCATION:
                    if (data != null && !"".equals(data)) {
                        // The chosen place is stored as JSON in the message content and sent
                        // inline as type 4, with no upload.
                        PoiBean poiBean = (PoiBean) data.getSerializableExtra("location");
                        ChatMsg msg = refreshUI(GsonUtil.GsonString(poiBean), 4, 0, null);
                        sendMessage(msg);
                        updateSession(msg);
                    } else {
                        return;
                    }
                    break;
            }
        } else {
            return;
        }

    }

    /**
     * Checks whether the server already has this file by its MD5. If it does (rCode 1 with a
     * non-empty URL), that URL becomes the fileId and the upload is skipped; otherwise the file is
     * uploaded. If hashing throws, the query still runs with an empty hash. A bad reply or a
     * network failure marks the message failed (state 2).
     */
    private void queryByMd5(final File file, final ChatMsg msg) {
        String Md5 = "";
        try {
            Md5 = MD5.getFileMD5(file);
            LogUtil.d("Md5: " + Md5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ReqMd5 reqMd5 = new ReqMd5(Mine, Md5);
        FileModel.querybymd5(reqMd5, new ModelListener<RespFileData>() {
            @Override
            public void onSuccess(RespFileData result) {
                try {
                    if (result.getrCode() == 1 && !StringUtils.isEmpty(result.getResults().getFileUrl())) {
                        msg.setFileId(result.getResults().getFileUrl());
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
     * Compresses the image with Luban, with a size limit of 100 and at most 1920 high and 1080
     * wide. The compressed file goes on to the MD5 check. If compression fails, the original file
     * is checked and sent instead.
     */
    private void pressImage(final File sourceFile, final ChatMsg msg) {
        LogUtils.e("pressImage", "前：" + sourceFile.length());
        Luban.get(GroupChatAct.this)
                .load(sourceFile)
                .setMaxSize(100)
                .setMaxHeight(1920)
                .setMaxWidth(1080)
                .putGear(Luban.CUSTOM_GEAR)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.d("pressImage", "后" + file.length());
                        queryByMd5(file, msg);   //比对MD5
                    }

                    @Override
                    public void onError(Throwable e) {
                        queryByMd5(sourceFile, msg);  //压缩失败发送源文件
                    }
                });
    }

    /**
     * Uploads the file as the multipart part "file", tagged with the user, its MD5, the group and
     * For "2". The message is set to state 1 before the upload starts. On success the returned URL
     * becomes the fileId and the message is sent; null results or a failure set state 2. An empty
     * user id stops the method before any state change.
     */
    private void uploadFile(File file, final ChatMsg msg) {
        String For = "2";
        String Md5 = MD5.getFileMD5(file);
        if (StringUtils.isEmpty(Mine)) {
            ToastUtils.showShort("上传失败");
            return;
        }
        modifyMsgSendState(msg, 1);

        Map<String, File> fileList = new HashMap<>();
        fileList.put("file", file);

        ReqUploadFile uploadFile = new ReqUploadFile(Mine, Md5, groupId, For);
        FileModel.uploadFile(uploadFile, fileList, new ModelListener<RespFileData>() {
            @Override
            public void onSuccess(RespFileData result) {
                if (result.getResults() != null) {
                    msg.setFileId(result.getResults().getFileUrl());
                    sendMessage(msg);
                } else {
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

    /**
     * The shared first step of every send. It builds the message, saves it, appends it, updates
     * offset and scrolls to the new last row, offset 100 px from the top. The input is cleared
     * even for media sends. The message is returned so callers can attach base64 data before
     * sending.
     */
    private ChatMsg refreshUI(String content, int msgType, int time, String thumbnailPath) {
        final ChatMsg msg = saveMsgToDB(content, msgType, time, thumbnailPath);
        msgDao.saveMessage(msg);
        listMsg.add(msg);
        offset = listMsg.size();
        mLvAdapter.notifyDataSetChanged();
        // 滚动至最后一个item
        mLayoutManager.scrollToPositionWithOffset(mLvAdapter.getItemCount() - 1, 100);
        input.setText("");
        return msg;
    }

    /**
     * Input focus is requested 100 ms after resume, once the layout has settled.
     */
    @Override
    protected void onResume() {
        new Handler().postDelayed(new Runnable() {

            public void run() {
                input.requestFocus();
            }
        }, 100);
        super.onResume();
    }

    /**
     * 委托后退处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the face panel first, then the add panel, and only then finishes. The key is
        // consumed in all three cases.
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
     * Builds the wire JSON. The time is the moment of sending, not the message's stored time.
     * Image, video and file messages carry only the name after the last "/" (for example
     * "/sdcard/DCIM/a.jpg" becomes "a.jpg"); with no slash, lastIndexOf gives -1 and the whole
     * string is kept. If taking the substring throws, the raw content is used.
     */
    public String toGsonStr(ChatMsg msg) {
        MessageBody body = new MessageBody();
        body.setFromId(Mine);
        body.setToId(groupId);
        // A missing display name is sent as "--".
        body.setFromName(StringUtils.isEmpty(IMTools.getName()) ? "--" : IMTools.getName());
        body.setTime(System.currentTimeMillis());
        body.setBase64code(msg.getBase64Code());
        body.setSize(msg.getSize());
        body.setType(0);
        body.setMsgId(msg.getMsgId());
        body.setMsgType(msg.getMsgType());
        body.setFileId(msg.getFileId());
        switch (msg.getMsgType()) {
            case 2:
            case 5:
            case 6:
                try {
                    body.setContent(msg.getContent().substring(msg.getContent().lastIndexOf("/") + 1));
                } catch (Exception e) {
                    body.setContent(msg.getContent());
                }
                break;
            default:
                body.setContent(msg.getContent());
                break;
        }

        return GsonUtil.GsonString(body);
    }

    /**
     * Sends one local image. The original path is both the content and the thumbnail path, the
     * base64 preview is made from the original, and then compression, the MD5 check and the upload
     * run asynchronously. The session is updated at once, before the send completes.
     */
    private void sendImage(String fileName) {
        final File f = new File(fileName);
        // 缩略图将图片转为base64存储
        final String base64Thumbnail = ImgUtil.getImageThumbnailBase64(fileName, 100, 120);
        //刷新界面
        final ChatMsg msg = refreshUI(fileName, 2, 0, fileName);
        msg.setBase64Code(base64Thumbnail);

        pressImage(f, msg);

        updateSession(msg);
    }

    /**
     * Needs both the video path and its preview image path. The duration is stored in size, and
     * the video is uploaded without an MD5 check.
     */
    private void sendSmallVideo(String videoPath, String imgPath, int duration) {
        if (StringUtils.isEmpty(videoPath) || StringUtils.isEmpty(imgPath)) {
            ToastUtils.showLong("未读取到视频文件，发送失败");
            return;
        }
        File file = new File(videoPath);
        String thumbnailCode = ImgUtil.getImageThumbnailBase64(imgPath, 100, 120);
        ChatMsg msg = refreshUI(videoPath, 5, duration, imgPath);
        msg.setBase64Code(thumbnailCode);
        uploadFile(file,msg);
        updateSession(msg);
    }

    /**
     * The reply comes back later as a GroupIQ "groupinformation" event. If the connection is down,
     * the error is only logged and the title stays unset.
     */
    private void getGroupDetail() {
        try {
            XmppGroupUtil.getGroupDetail(mContext,XmppConnectionManager.getInstance().getConnetion(), groupId);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    private void getOutGroup() {
        finish();
    }

    /**
     * Handles group IQ replies. A state that Boolean.parseBoolean does not read as "true"
     * (ignoring case) is treated as failure and its message is shown. A group-info reply is parsed
     * and sent to the handler, which sets the title on the main thread.
     */
    @Subscribe
    public void onEventMainThread(GroupIQ mIQ) {
        LogUtil.d("onEventMainThread收到了消息：" + mIQ.getResult());
        if (Boolean.parseBoolean(mIQ.getState())) {
            final String result = mIQ.getResult();
            final String request = mIQ.getRequest();
            switch (request) {
                case "groupadminvalidatenewuser":
                    ToastUtils.showShort(mIQ.getMsg());
                    break;
                case "groupinformation":
                    mGroupDetailData = GsonUtil.GsonToBean(result, GroupDetailData.class);
                    handler.sendEmptyMessage(1);
                    break;
            }
        } else {
            ToastUtils.showShort(mIQ.getMsg());
        }
    }

    /**
     * Closes the screen when the group being deleted is the one shown here. Other update kinds and
     * other groups are ignored.
     */
    @Subscribe
    public void onEventMainThread(UpdateGroup updateGroup){
        if (updateGroup.getUpdateData() == UpdateGroup.update_del){
            String groupId = updateGroup.getGroupId();
            if (StringUtils.equals(groupId,this.groupId)){
                ToastUtils.showLong("我已离开当前群组");
                getOutGroup();
            }
        }
    }


    /**
     * Reacts to group notices (noticeType 1) for this group only. Tag 1 (group dissolved) and tag
     * 6 (user removed) close the screen with a toast; other tags do nothing.
     */
    class HeadLineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NoticeBody body = (NoticeBody) intent.getSerializableExtra("session");
            if (body.getNoticeType() == 1) {
                HLContentBean headLineData = GsonUtil.GsonToBean(body.getContent(), HLContentBean.class);
                if (headLineData == null) {
                    return;
                }
                if (!groupId.equals(headLineData.getGroupId())) {
                    return;
                }
                int tag = body.getTag();
                switch (tag) {
                    case 1:
                        getOutGroup();
                        ToastUtils.showShort("该群组已被管理员解散,即将离开该聊天界面");
                        break;
                    case 6:
                        getOutGroup();
                        ToastUtils.showShort("您已被管理员移除该群组,即将离开该聊天界面");
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles a newly received message. If it is a group message (type 0) for this group, it is
     * appended and shown, the unread badge is raised, the message is marked read and the session's
     * unread count is updated. For any other conversation, the notification sound plays instead.
     */
    class MutMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("msg");
            ChatMsg msg = (ChatMsg) bundle.getSerializable("msg");
            if (groupId.equals(msg.getToId()) && msg.getType() == 0) {
                showFloatButton();
                listMsg.add(msg);
                offset = listMsg.size();
                mLvAdapter.notifyDataSetChanged();
                mLayoutManager.scrollToPositionWithOffset(mLvAdapter.getItemCount() - 1, 100);
                //消息状态置为已读
                msgDao.updateMsgToReaded(msg.getMsgId());
                sessionDao.updateSessionNoReadCount(groupId + Mine);
            } else {
                SoundConfigUtils soundConfigUtils = SoundConfigUtils.getInstance(mContext);
                soundConfigUtils.play();
            }
        }
    }

    /**
     * Keeps the page dots in step with the face pager: all dots are cleared, then the dot whose
     * index equals the selected page is selected.
     */
    class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // 描绘分页点
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            // 设置当前页的焦点
            mDotsLayout.getChildAt(arg0).setSelected(true);
        }
    }


    /**
     * Unregisters the three receivers registered in initReceiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(msgOperReciver);
        unregisterReceiver(mutMessageReceiver);
        unregisterReceiver(mHeadLineReceiver);
    }

    /**
     * Handles long-press operations on a list row, sent as a broadcast with an operation type and
     * a row position that indexes listMsg. Only type 1 opens the menu. Text messages (type 1) get
     * an extra "copy" item, and an empty list returns at once.
     */
    private class MsgOperReciver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            final int position = intent.getIntExtra("position", 0);
            if (listMsg.size() <= 0) {
                return;
            }
            final ChatMsg msg = listMsg.get(position);
            if (type == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                String[] operItems;
                if (msg.getMsgType() == 1) {
                    operItems = new String[]{"删除记录", "删除全部记录", "复制文字"};
                } else {
                    operItems = new String[]{"删除记录", "删除全部记录"};

                }
                builder.setItems(operItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Deletes one message from the list and the database. If the
                                // session pointed at it, the session is moved to the group's last
                                // remaining message id. Errors in that step, such as a missing
                                // session, are only logged.
                                listMsg.remove(position);
                                offset = listMsg.size();
                                mLvAdapter.notifyDataSetChanged();
                                msgDao.deleteMsg(msg);
                                try {
                                    ChatSession session = sessionDao.getSession2(groupId + Mine);
                                    if (session.getMsgId().equals(msg.getMsgId())) {
                                        String msgId = msgDao.queryTheLastId(groupId, Mine);
                                        session.setMsgId(msgId);
                                        sessionDao.updateMySession(session);
                                        IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_session));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case 1:
                                // removeAll on the list itself empties it. All of the group's
                                // stored messages are then deleted and the session list is
                                // refreshed.
                                listMsg.removeAll(listMsg);
                                offset = listMsg.size();
                                mLvAdapter.notifyDataSetChanged();
                                msgDao.deleteMsgByGroupId(groupId);
                                IMTools.update(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_session));
                                break;
                            case 2:
                                // Copies the message's text content to the clipboard.
                                ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                c.setText(msg.getContent());
                                Toast.makeText(getApplicationContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                builder.show();
            }

        }

    }

    /**
     * Sets and stores the send state, then redraws through the handler. Going through the handler
     * is what lets network callbacks call this from any thread.
     */
    private void modifyMsgSendState(ChatMsg msg, int sendState) {
        msg.setSendState(sendState);
        msgDao.updateMsgState(msg);
        handler.sendEmptyMessage(10);
    }

    // 更新视频会议提示
    private void updateVideoMeetTipView(int count) {
        // A positive count shows the banner with the number; zero or a negative count hides it.
        if(count > 0){
            if(mVideoTip.getVisibility() == View.GONE){
                mVideoTip.setVisibility(View.VISIBLE);
            }
            mVmCount.setText(String.valueOf(count));
        }else{
            mVideoTip.setVisibility(View.GONE);
        }
    }


    /**
     * Meeting banner, its participant count and the video-chat button, bound in findView.
     */
    RelativeLayout mVideoTip;
    TextView mVmCount;
    TextView tv_meet;


    private void sendVideoChat() {

    }
}
