/*
 * Shows one user's profile: name, department, avatar, contact ways and a checkbox that marks the
 * user as a common contact. The user arrives serialized in the "usermodel" extra. initData
 * re-reads it from the local UserInfoDao by business id, then by user id, and fetches it from the
 * server only if both miss. Every path ends by sending message 0 to mHandler, which fills the
 * views. Toggling the checkbox sends a request, updates the local common-contact records on
 * success and puts the checkbox back on failure.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.ContactWayAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.bean.Resp.RespBean;
import im.norlerix.com.imlib.bean.Resp.RespUserData;
import im.norlerix.com.imlib.bean.eventbus.SkinChangeEvent;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.bean.req.ReqCommonContact;
import im.norlerix.com.imlib.db.bean.ContactWay;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.model.UserModel;
import im.norlerix.com.imlib.utils.CommonUtils;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.widget.ImageDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailAct extends IMBaseActivity implements View.OnClickListener {

    ImageView mIvUserAvatar;
    TextView mTvUserName;
    Toolbar mToolbar;
    TextView mTvUserStation;


    Button mBtnGotoChat;
    RecyclerView mRecyclerView;
    CheckBox mTbAddCommon;
    ImageView mImgBackground;
    /**
     * 部门名称
     */
    TextView mTvDept;
    /**
     * 基本信息浮层
     */
    LinearLayout infoLayout;

    private ContactWayAdapter mWayAdapter;

    private Context mContext;
    private User mUserModel;
    private String userId;
    private UserInfoDao mUserInfoDao;
    /**
     * "chat" means the screen was opened from a chat, so the chat button closes this screen
     * instead of starting a new chat; getStringExtra gives null when no flag was passed, and the
     * equals call below tolerates that.
     */
    private String pageflag = "";

    private ImageDialog mImageDialog;

    public static void startActivity(Context context, User userModel, String flag) {
        Intent intent = new Intent(context, ContactDetailAct.class);
        intent.putExtra("usermodel", userModel);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, User userModel) {
        Intent intent = new Intent(context, ContactDetailAct.class);
        intent.putExtra("usermodel", userModel);
        context.startActivity(intent);
    }

    /**
     * Backing list handed to ContactWayAdapter; initContactWay appends to it and then notifies the
     * adapter.
     */
    private List<ContactWay> mWayList = new ArrayList<>();


    /**
     * Funnels the local-hit path and the network callback into one render step on the thread that
     * created the handler, the main thread here since the field is built with the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Null when every lookup and the server fetch came back empty, in which case
                // nothing is rendered.
                if (mUserModel != null) {
                    checkCommon();
                    initView();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_contact_detail);

        mContext = this;
        mUserInfoDao = new UserInfoDao(mContext);
        // Used as the owner key of common-contact records and compared with the shown user's id in
        // initView.
        userId = IMTools.getUserId();
        findView();
        initTitleBar();
        // Runs after findView because a local hit renders through the handler right away.
        initData();

    }

    private void findView() {
        mIvUserAvatar = (ImageView) $(R.id.iv_contact_avatar);
        mTvUserName = (TextView) $(R.id.tv_user_name);
        mToolbar = (Toolbar) $(R.id.toolbar);
        mTvUserStation = (TextView) $(R.id.tv_user_station);
        mBtnGotoChat = (Button) $(R.id.btn_goto_chat);
        mRecyclerView = (RecyclerView) $(R.id.recyclerView);
        mTbAddCommon = (CheckBox) $(R.id.tb_add_common);
        mImgBackground = (ImageView) $(R.id.img_bg);
        mTvDept = (TextView) $(R.id.tv_dept_title);
        infoLayout = (LinearLayout) $(R.id.lin_info_layout);
        mBtnGotoChat.setOnClickListener(this);
        mIvUserAvatar.setOnClickListener(this);
    }

    private void initTitleBar() {
        initToolbar("");
        // Applies only when skins are off and a primary color is set; Color.parseColor throws on a
        // malformed string, and unlike onSkinChange nothing catches it here.
        if (!IMTools.isSupportSkin() && !StringUtils.isEmpty(IMTools.getPrimaryColor()))
            mImgBackground.setBackgroundColor(Color.parseColor(IMTools.getPrimaryColor()));

        mTbAddCommon.setButtonDrawable(getResources().getDrawable(R.drawable.selector_toggle_common));
    }


    private void checkCommon() {
        // The checkbox state comes from the local DAO, not from the server.
        if (mUserInfoDao.isCommon(userId, mUserModel.getUserId())) {
            mTbAddCommon.setChecked(true);
        } else {
            mTbAddCommon.setChecked(false);
        }
    }


    private void initData() {
        mUserModel = (User) getIntent().getSerializableExtra("usermodel");
        pageflag = getIntent().getStringExtra("flag");
        if (mUserModel != null) {
            // The original id is kept because the business-id lookup below overwrites mUserModel
            // and may leave it null.
            String from = mUserModel.getUserId();

            //使用busId 再取一次
            mUserModel = mUserInfoDao.getUserInfoByBusId(mUserModel.getBusinessId());
            if (mUserModel == null) {
                mUserModel = mUserInfoDao.getUserInfo(from);
                if (mUserModel == null) {
                    getData(from);
                    return;
                }
            }
            mHandler.sendEmptyMessage(0);
        }
    }

    private void initView() {
        mTvUserName.setText(mUserModel.getName());
        mTvDept.setText(mUserInfoDao.getOrgNameById(mUserModel.getOrgId()));
        // No chat button when the shown id equals the stored userId or when the user's tag is 1.
        if (userId.equals(mUserModel.getUserId()) || mUserModel.getUserTag() == 1) {
            mBtnGotoChat.setVisibility(View.GONE);
        } else {
            mBtnGotoChat.setVisibility(View.VISIBLE);
        }
        // By the time onClick runs, the CheckBox has already toggled, so checked means add (flag
        // 1) and unchecked means remove (flag 2).
        mTbAddCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTbAddCommon.isChecked()) {
                    UpdateCommonContact(1);
                } else {
                    UpdateCommonContact(2);
                }
            }
        });

        if (!StringUtils.isEmpty(mUserModel.getPortrait())) {
            HttpLoadImg.loadCircleImg(mContext, mUserModel.getPortrait(), mIvUserAvatar);
        } else {
            // Without a portrait, "女" picks the female default head; any other value, null
            // included, gets the male one.
            if ("女".equals(mUserModel.getSex())) {
                HttpLoadImg.loadCircleImg(mContext, R.mipmap.ic_head_woman, mIvUserAvatar);
            } else {
                HttpLoadImg.loadCircleImg(mContext, R.mipmap.ic_head_man, mIvUserAvatar);
            }
        }

        initContactWay();

        //如果没有开启显示联系人信息，则直接隐藏部分信息
        if(!IMTools.getUserInfoConfig()){
            infoLayout.setVisibility(View.GONE);
        }
    }

    private void initContactWay() {
        // The adapter and both listeners are created only once; the list load below runs on every
        // call.
        if (mWayAdapter == null) {
            mWayAdapter = new ContactWayAdapter(mContext, mWayList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mWayAdapter);

            mWayAdapter.setOnSMSClickListener(new ContactWayAdapter.OnSMSClick() {
                @Override
                public void onClick(View v, Object model) {
                    ContactWay way = (ContactWay) model;
                    CommonUtils.sendSMS(ContactDetailAct.this, way.getNum());
                }
            });
            mWayAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View v, Object data) {
                    ContactWay way = (ContactWay) data;
                    try {
                        int type = way.getType();
                        // Types 1 and 2 both dial the number, 3 sends mail to the address held in
                        // getNum, and any other value dials; any exception ends in a failure
                        // toast.
                        switch (type) {
                            case 1:
                                CommonUtils.call(ContactDetailAct.this, way.getNum());
                                break;
                            case 2:
                                CommonUtils.call(ContactDetailAct.this, way.getNum());
                                break;
                            case 3:
                                CommonUtils.sendEmail( way.getNum());
                                break;
                                default:
                                    //不明的情况下拨打电话
                                    CommonUtils.call(ContactDetailAct.this, way.getNum());
                                    break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort("操作失败", 0);
                    }
                }
            });

        }
        List<ContactWay> list = mUserInfoDao.getContactWayByUser(mUserModel.getUserId());
        if (list != null) {
            mWayList.addAll(list);
            mWayAdapter.notifyDataSetChanged();
        }
    }


    /**
     * delFlag 1 adds the common contact and 2 removes it; the server gets the flag as a string.
     */
    private void UpdateCommonContact(final int delFlag) {
        showProgressbarDialog("操作中");
        ReqCommonContact req = new ReqCommonContact(userId, mUserModel.getUserId(), String.valueOf(delFlag));
        UserModel.updateCommonContact(req, new ModelListener<RespBean>() {
            @Override
            public void onSuccess(RespBean resp) {
                dismissProgressbarDialog();
                if (delFlag == 1) {
                    // The local record is kept in step with the server so checkCommon shows the
                    // new state next time.
                    mUserInfoDao.addCommon(userId, mUserModel.getUserId());
                    ToastUtils.showShort("添加常用联系人成功", 0);
                } else {
                    mUserInfoDao.delCommon(userId, mUserModel.getUserId());
                    ToastUtils.showShort("删除常用联系人成功", 0);
                }
                // Posts UpdateDataEvent with code 101 through IMTools.update after either change.
                IMTools.update(new UpdateDataEvent(101));
            }

            @Override
            public void onFail(String message) {
                dismissProgressbarDialog();
                // Puts the checkbox back to its state before the click: a failed add unchecks it,
                // a failed remove checks it again.
                if (delFlag == 1) {
                    mTbAddCommon.setChecked(false);
                    ToastUtils.showShort("添加常用联系人失败", 0);
                } else {
                    mTbAddCommon.setChecked(true);
                    ToastUtils.showShort("删除常用联系人失败", 0);
                }
            }

            @Override
            public void onBackLogin() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Covers clicks that arrive before rendering or after a failed fetch, when there is no
        // user id to act on.
        if (mUserModel == null || StringUtils.isEmpty(mUserModel.getUserId())) {
            ToastUtils.showShort("用户数据为空，请稍后重试", 0);
            return;
        }
        if (v.getId() == R.id.btn_goto_chat) {
            if ("chat".equals(pageflag)) {
                finish();
            } else {  //一对一聊天
                if (mUserModel != null)
                    ChatAct.startActivity(mContext, mUserModel.getUserId(), mUserModel.getName());
            }
        } else if (v.getId() == R.id.iv_contact_avatar) {
            //点击查看头像
            showHeadDialog();
        }
    }

    private void showHeadDialog() {
        // Built once from the portrait and sex at the first tap; later changes to mUserModel do
        // not reach this dialog.
        if (mImageDialog == null) {
            mImageDialog = new ImageDialog(mContext, mUserModel.getPortrait(), mUserModel.getSex());
        }
        mImageDialog.show();
    }


    /**
     * The parameter hides the userId field; here it is the id of the profile being fetched.
     */
    private void getData(String userId) {
        ReqBaseUser user = new ReqBaseUser(userId);
        UserModel.getUserById(user, new ModelListener<RespUserData>() {
            @Override
            public void onSuccess(RespUserData userData) {
                if (userData.getResults() != null) {
                    mUserModel = userData.getResults();
                    // Caches the fetched user, so the next time this profile opens the local
                    // lookup finds it.
                    mUserInfoDao.saveUserInfo(mUserModel);
                }
                // Sent even when the results are null; the handler then finds mUserModel null and
                // renders nothing. onFail sends nothing at all.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onBackLogin() {
            }

            @Override
            public void onFail(String message) {
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSkinChange(SkinChangeEvent event) {
        super.onSkinChange(event);
        // Here a bad color string is caught and only logged.
        try {
            if (!IMTools.isSupportSkin())
                mImgBackground.setBackgroundColor(Color.parseColor(IMTools.getPrimaryColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
