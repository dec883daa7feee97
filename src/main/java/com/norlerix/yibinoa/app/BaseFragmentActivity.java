/*
 * Base activity that registers each screen with two activity registries, keeps phones in portrait,
 * owns a loading dialog and listens for save and close broadcasts from the external document
 * editor. Each instance registers its own receiver in onCreate and unregisters it in onDestroy.
 * The static resumed field, set in onResume, lets only the most recently resumed instance act, so
 * one broadcast is handled once even when several activities are alive. Saved paths accumulate in
 * an ACache list under WpsPathList, and both broadcast kinds are reposted on the default EventBus.
 */
package com.norlerix.yibinoa.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norlerix.comm.app.AppManager;
import com.norlerix.comm.util.ACache;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.WindowUtil;
import com.norlerix.comm.widget.LoadingDialog;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.event.WPSCloseEvent;
import com.norlerix.yibinoa.model.WpsSaveAction;
import com.norlerix.yibinoa.utils.ListDialogFragment;
import com.norlerix.yibinoa.utils.SlidingMenuUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础activity，继承了AppCompatActivity
 */

public class BaseFragmentActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Shared by all instances and holds the last resumed activity until that activity's onDestroy
     * clears it.
     */
    private static BaseFragmentActivity resumed;//最近显示的页面，WPS广播只由它处理一次

    /**
     * Created in onCreate, so showDialog and dismissDialog must not be called before the subclass
     * has run super.onCreate.
     */
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Runs before any subclass setContentView, which must come after this super call for the
        // no-title feature to be accepted.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        MyApplication.getInstance().addActivity(this);

        try {
            // Tablets keep free rotation and every other device is locked to portrait.
            if (!WindowUtil.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // With the clearcall extra true, every activity AppManager already tracks is finished
            // before this one is added, so this one ends up alone in that registry.
            if (this.getIntent().getBooleanExtra("clearcall", false)) {
                AppManager.getAppManager().finishAllActivity();
            }
            AppManager.getAppManager().addActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog = new LoadingDialog(this);

        // The matching unregisterReceiver is in onDestroy, which keeps one registration per
        // instance.
        initIntentFilter();
    }

    /**
     * 初始化意图过滤器
     */
    private void initIntentFilter() {
        //广播监听接收WPS保存和关闭文件的消息
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 a runtime receiver must declare whether it is exported. It is exported
            // here so broadcasts sent by the separate editor app can reach it.
            registerReceiver(broadcastReceiver, getIntentFilter(), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, getIntentFilter());
        }
    }

    /**
     * 设置过滤
     *
     * @return
     */
    private IntentFilter getIntentFilter() {
        // Only these two actions are matched. The receiver tells them apart by action for save and
        // by the CloseFile extra for close.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.wps.moffice.file.save");
        intentFilter.addAction("cn.wps.moffice.file.close");
        return intentFilter;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent intent) {
            // Every other live instance gets the same broadcast and returns here without acting.
            if (resumed != BaseFragmentActivity.this) return;
            if ("cn.wps.moffice.file.save".equals(intent.getAction())) {
                //记录WPS保存的文件，提交前上传
                String path = intent.getStringExtra("SavePath");
                // The list is stored as a serialized object and is null when nothing has been
                // saved yet.
                ArrayList<String> wpsPathList = (ArrayList<String>) ACache.get(paramContext).getAsObject("WpsPathList");
                if (wpsPathList == null) wpsPathList = new ArrayList<>();
                // A null path is not stored but is still posted. A repeated path is dropped, so
                // saving the same file twice leaves one entry.
                if (path != null && !wpsPathList.contains(path)) wpsPathList.add(path);
                // The whole list is written back on every save.
                ACache.get(paramContext).put("WpsPathList", wpsPathList);
                EventBus.getDefault().post(new WpsSaveAction(path));
            } else if (intent.getStringExtra("CloseFile") != null) {
                // A broadcast without a CloseFile extra is ignored even when its action is the
                // close action.
                EventBus.getDefault().post(new WPSCloseEvent(intent.getStringExtra("CloseFile")));
            }
        }
    };

    /**
     * 显示加载动画
     */
    public void showDialog(String msg) {
        // A null or empty message falls back to the default loading text.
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
        // Runs on every resume, so returning to an older screen makes it the broadcast handler
        // again.
        resumed = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removed first because onCreate registered exactly this receiver once for this instance.
        unregisterReceiver(broadcastReceiver);
        // Cleared only when it still points at this instance, so a newer resumed activity keeps
        // handling broadcasts.
        if (resumed == this) resumed = null;
        super.onDestroy();
        // Both registries drop this activity after the framework has finished destroying it.
        MyApplication.getInstance().deleteActivity(this);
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
        // The chosen item's text is written into tv, and the fragment is shown under the tag
        // dialogOpinions.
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
