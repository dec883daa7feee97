package com.norlerix.yibinoa.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norlerix.comm.app.AppManager;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.WindowUtil;
import com.norlerix.comm.widget.LoadingDialog;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.utils.ListDialogFragment;
import com.norlerix.yibinoa.utils.SlidingMenuUtils;

import java.util.List;

/**
 * 基础activity，继承了AppCompatActivity
 */

public class BaseFragmentActivity extends AppCompatActivity {
    private Context mContext;

    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        MyApplication.getInstance().addActivity(this);

        try {
            if (!WindowUtil.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (this.getIntent().getBooleanExtra("clearcall", false)) {
                AppManager.getAppManager().finishAllActivity();
            }
            AppManager.getAppManager().addActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog = new LoadingDialog(this);

        initIntentFilter();
    }

    /**
     * 初始化意图过滤器
     */
    private void initIntentFilter() {
        //广播监听接收WPS保存和关闭文件的消息
        registerReceiver(broadcastReceiver, getIntentFilter());
    }

    /**
     * 设置过滤
     *
     * @return
     */
    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.wps.moffice.file.save");
        intentFilter.addAction("cn.wps.moffice.file.close");
        return intentFilter;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent intent) {

        }
    };

    /**
     * 显示加载动画
     */
    public void showDialog(String msg) {
        if (StringUtil.isNullOrEmpty(msg)) {
            dialog.setLoadText("加载中...");
        } else {
            dialog.setLoadText(msg);
        }
        dialog.show();
    }

    /**
     * 隐藏加载动画
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 返回按钮事件
     *
     * @param obj
     */
    public void btnBackClick(View obj) {
        finish();
    }

    /**
     * 菜单展示
     *
     * @param obj
     */
    public void btnShowMenu(View obj) {
        new SlidingMenuUtils(this).openLeftLayout();
    }

    /**
     * 从下弹出列表对话框
     *
     * @param title
     * @param list
     * @param tv
     */
    public void showListDialog(String title, List<String> list, final TextView tv) {
        ListDialogFragment listDialogFragment = ListDialogFragment.getInstance();
        listDialogFragment.setTitle(title);
        listDialogFragment.setDatas(list);
        listDialogFragment.setOnChooseListen(new ListDialogFragment.OnChooseListen() {
            @Override
            public void onCall(ListDialogFragment listDialogFragment, String s) {
                tv.setText(s);
            }
        });
        listDialogFragment.show(getSupportFragmentManager(), "dialogOpinions");
    }
}
