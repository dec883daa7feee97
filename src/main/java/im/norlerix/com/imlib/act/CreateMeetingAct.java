/*
 * A form that creates a video meeting from a name, a list of attendees and an optional password.
 * Attendees come from the person picker opened with request code 100, and onActivityResult turns
 * the picked users into userIds and a names label. The toolbar's "提交" button runs checkValidate
 * and then commit, which sends ReqCreateMeet through VideoModel. When BCode is 1, commit posts an
 * UpdateMeeting add event with the returned vid and closes the form.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.bean.Resp.RespCreateVMeeting;
import im.norlerix.com.imlib.bean.eventbus.UpdateMeeting;
import im.norlerix.com.imlib.bean.req.ReqCreateMeet;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.model.VideoModel;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.widget.TitleContentView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateMeetingAct extends IMBaseActivity {

    EditText mEtName;
    TextView mTvMemberNames;
    EditText mEtPwd;


    TitleContentView mTcMembers;
    TitleContentView mTcStayTime;

    private UserInfoDao mUserInfoDao;
    /**
     * Built from inviteUserList by IMTools.getUserIdArray; it stays null until the picker returns,
     * and checkValidate counts that as empty.
     */
    private String userIds;

    /**
     * Passed to the picker as the current selection and replaced as a whole by each non-empty
     * result.
     */
    private List<User> inviteUserList = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent it = new Intent(context, CreateMeetingAct.class);
        context.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_meeting);

        findView();
        initData();
    }

    private void findView() {
        mEtName = (EditText) $(R.id.et_meet_name);
        mTvMemberNames = (TextView) $(R.id.tv_membernames);
        mTcMembers = (TitleContentView) $(R.id.tc_members);
        mTcStayTime = (TitleContentView) $(R.id.tc_stay_limit);
        mEtPwd = (EditText) $(R.id.et_meet_pwd);
    }

    private void initData() {
        initToolbar("创建视频会议");
        setToolbarBtn("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValidate()) {
                    commit();
                }
            }
        });

        mUserInfoDao = new UserInfoDao(this);


        mTcMembers.setTitleAndContent("参会人员", "", 0, false);
        mTcMembers.OnItemClickListener(new TitleContentView.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                hideSoftInputView();

                // Request code 100 must match the case in onActivityResult, or the picked users
                // are ignored.
                IMContext.getInstance().openPickPersonAct(CreateMeetingAct.this, Constants.PICK_FOR_MORE, 100, true, inviteUserList);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data is treated as a cancel; resultCode is not checked.
        if (data == null) return; //属于取消操作
        switch (requestCode) {
            case 100:  //选人
                List<User> users = (List<User>) data.getSerializableExtra("user");
                // An empty selection returns early and keeps the earlier attendees.
                if (users == null || users.size() == 0) return;
                inviteUserList.clear();
                inviteUserList.addAll(users);
                userIds = IMTools.getUserIdArray(inviteUserList, true);
                mTvMemberNames.setText(IMTools.getUserNames(inviteUserList));
                break;
            default:
                break;
        }
    }

    //验证填写数据
    private boolean checkValidate() {
        if (StringUtils.isEmpty(mEtName.getText().toString())) {
            ToastUtils.showLong("请输入会议名称");
            return false;
        }
        if (StringUtils.isEmpty(userIds)) {
            ToastUtils.showLong("请至少选择一名参会人员");
            return false;
        }
        // The password is optional, but a non-empty one needs 6 or more characters: "12345" is
        // rejected, while "123456" and "1234567" both pass.
        if (!StringUtils.isEmpty(mEtPwd.getText().toString()) && mEtPwd.getText().toString().length() < 6) {
            ToastUtils.showLong("请设置6位数密码");
            return false;
        }

        return true;
    }

    private void commit() {
        showProgressbarDialog("提交中...");
        // With no password, an empty string is sent.
        String pwd = "";
        if (!StringUtils.isEmpty(mEtPwd.getText().toString())) {
            pwd = mEtPwd.getText().toString();
        }
        // The creator is sent as IMTools.getUserId together with that user's name from the local
        // DAO.
        ReqCreateMeet req = new ReqCreateMeet(mEtName.getText().toString(), IMTools.getUserId(), mUserInfoDao.getUserName(IMTools.getUserId()), pwd, userIds);
        VideoModel.createMeeting(req, new ModelListener<RespCreateVMeeting>() {
            @Override
            public void onSuccess(RespCreateVMeeting resp) {
                dismissProgressbarDialog();
                if (resp.getResults() != null) {
                    // BCode 1 means the meeting was created; any other code shows the server's
                    // message, and null results only close the progress dialog.
                    if (resp.getResults().getBCode() == 1) {
                        ToastUtils.showShort("会议创建成功");
                        EventBus.getDefault().post(new UpdateMeeting(UpdateMeeting.update_add, resp.getResults().getVid()));
                        finish();
                    } else {
                        ToastUtils.showShort(resp.getResults().getMsg());
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // The failure message is shown as it comes from the model.
                ToastUtils.showLong(message);
                dismissProgressbarDialog();
            }

            @Override
            public void onBackLogin() {
            }
        });
    }
}
