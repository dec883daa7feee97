/*
 * Lists the current user's video meetings with pull-to-refresh and lets the user join one.
 * onCreate binds views, wires the adapter and refresh listener in initTitleBar, then initData
 * starts an automatic refresh whose onRefresh calls getData. Tapping a meeting goes through
 * loginMeeting, which may first ask for a password, and opens JitsiMeetAct when the server
 * accepts. An UpdateMeeting event reloads the list and, for a newly added meeting, opens it at
 * once.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.VideoMeetAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.bean.Resp.RespVMeetingData;
import im.norlerix.com.imlib.bean.Resp.RespVideoBean;
import im.norlerix.com.imlib.bean.VMBean;
import im.norlerix.com.imlib.bean.eventbus.UpdateMeeting;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.bean.req.ReqLoginMeet;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.model.VideoModel;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.widget.PwdDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetListAct extends IMBaseActivity implements OnRefreshListener, OnRecyclerViewItemClickListener {

    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    VideoMeetAdapter mGroupUserAdapter;

    /**
     * getData clears and refills this same list instance before notifyDataSetChanged, so the
     * adapter built in initTitleBar sees the new rows.
     */
    List<VMBean> list = new ArrayList<>();
    private Context mContext;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MeetListAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_meet_list);
        mContext = this;

        // initTitleBar must run before initData, because the refresh that initData starts ends in
        // getData, which uses the adapter and needs the refresh listener to be set.
        findView();
        initTitleBar();
        initData();
    }

    private void findView() {
        mRecyclerView = (RecyclerView) $(R.id.recyclerView);
        mRefreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);
    }

    private void initData() {
        mRefreshLayout.autoRefresh();
    }


    /**
     * Every callback path finishes the refresh, so the spinner stops whether the request succeeds,
     * fails or asks for a new login.
     */
    private void getData() {
        VideoModel.getMeetingList(new ReqBaseUser(IMTools.getUserId()), new ModelListener<RespVMeetingData>() {
            @Override
            public void onSuccess(RespVMeetingData object) {
                mRefreshLayout.finishRefresh();
                // With null results the old rows stay; with results but null meetings the list
                // ends up empty.
                if (object.getResults() != null) {
                    list.clear();
                    if (object.getResults().getMeetings() != null)
                        list.addAll(object.getResults().getMeetings());
                    mGroupUserAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String message) {
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onBackLogin() {
                mRefreshLayout.finishRefresh();
            }
        });
    }

    //创建会议刷新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingCreate(UpdateMeeting updateMeeting) {
        if (updateMeeting.getUpdateData() == UpdateMeeting.update_add) {
            JitsiMeetAct.startActivity(mContext, 3, updateMeeting.getVid());
        }

        getData();
    }

    private void initTitleBar() {
        initToolbar("视频会议室");
        setToolbarBtn("创建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateMeetingAct.startActivity(mContext);
            }
        });

        initSmartRefreshLayout(mContext, mRefreshLayout, false, null);
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mGroupUserAdapter = new VideoMeetAdapter(mContext, list);
        mGroupUserAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mGroupUserAdapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onItemClick(View view, Object object) {
        final VMBean vmBean = (VMBean) object;

        //判断会议是否需要密码
        if (vmBean != null && vmBean.isNeedPwd()) {
            //如果是创建者直接进入会议
            if (StringUtils.equals(IMTools.getUserId(), vmBean.getCreatorId())) {
                loginMeeting(vmBean, "");
            } else {
                //弹出的输入密码框
                PwdDialog pwdDialog = new PwdDialog(mContext, new PwdDialog.OnInputFinishListener() {
                    @Override
                    public void onInputFinish(String password) {
                        loginMeeting(vmBean, password);
                    }
                });
                pwdDialog.show();

                // The soft keyboard is requested 500 ms after show(), not in the same call.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showSoftInputView();
                    }
                }, 500);
            }
        } else { //不需要密码直接进行登录
            loginMeeting(vmBean, "");
        }
    }

    private void loginMeeting(final VMBean vmBean, String password) {

        // This dialog is closed in onSuccess, onFail and onBackLogin.
        showProgressbarDialog("验证中...");
        VideoModel.loginMeeting(new ReqLoginMeet(IMTools.getUserId(), password, vmBean.getVid()), new ModelListener<RespVideoBean>() {
            @Override
            public void onSuccess(RespVideoBean object) {
                dismissProgressbarDialog();
                // Null results close the dialog with no toast and no navigation.
                if (object.getResults() != null) {
                    //bCode == 1 表示密码验证成功，进入会议；bCode == 3 提示并刷新列表；其他情况仅提示
                    if (object.getResults().getbCode() == 1) {
                        JitsiMeetAct.startActivity(mContext, 3, vmBean.getVid());
                    } else if (object.getResults().getbCode() == 3) {
                        ToastUtils.showLong(object.getResults().getMsg());
                        // Besides the message, code 3 also reloads the list from the server.
                        getData();
                    } else {
                        ToastUtils.showLong(object.getResults().getMsg());
                    }
                }
            }

            @Override
            public void onFail(String message) {
                dismissProgressbarDialog();
                // The failure message from the model is shown to the user as is.
                ToastUtils.showLong(message);
            }

            @Override
            public void onBackLogin() {
                // Only closes the dialog; this callback shows no message.
                dismissProgressbarDialog();
            }
        });
    }

}
