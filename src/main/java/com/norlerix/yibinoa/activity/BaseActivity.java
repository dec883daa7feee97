/*
 * Base screen that the app's activities extend. On creation it hides the title bar, registers the
 * activity with both MyApplication and AppManager, locks phones to portrait, prepares a loading
 * dialog and warns with a toast when there is no network. On destroy it removes the activity from
 * both registries. It also offers helpers for a list-picker dialog, the loading dialog, a back
 * button and the side menu.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.norlerix.comm.app.AppManager;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.WindowUtil;
import com.norlerix.comm.widget.LoadingDialog;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.utils.ListDialogFragment;
import com.norlerix.yibinoa.utils.SlidingMenuUtils;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content view is set, so subclasses have to
        // call super.onCreate before their setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        // An exception from the tablet check or from AppManager is only printed, so the loading
        // dialog and the network check still run.
        try {
            //非平板时，默认竖屏。平板屏幕可以自适应
            if (!WindowUtil.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // 将当前Activity加入程序管理器
            AppManager.getAppManager().addActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = new LoadingDialog(this);

        // 检测网络状态
        checkNetWork();
    }

    /**
     * 显示列表选择dialog，选中项写入tv
     */
    public void showListDialog(String title, List<String> datas, final TextView tv) {
        // The local dialog hides the loading-dialog field; the string the user picks is written
        // straight into tv.
        ListDialogFragment dialog = ListDialogFragment.getInstance();
        dialog.setTitle(title);
        dialog.setDatas(datas);
        dialog.setOnChooseListen(new ListDialogFragment.OnChooseListen() {
            @Override
            public void onCall(ListDialogFragment parent, String str) {
                tv.setText(str);
            }
        });
        dialog.show(getSupportFragmentManager(), "dialogOpinions");
    }

    /**
     * 检测网络是否连通
     */
    private void checkNetWork() {
        // 如果网络不可用，弹出Toast
        if (!MyApplication.isNetworkConnected(this))
            Toast.makeText(this, R.string.str_no_network, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示dialog
     */
    public void showDialog(final String loadIngStr) {
        // Null or empty text falls back to the default loading message.
        if (StringUtil.isNullOrEmpty(loadIngStr)) {
            dialog.setLoadText("加载中...");
        } else {
            dialog.setLoadText(loadIngStr);
        }
        dialog.show();
    }

    /**
     * 关闭dialog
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
        String className = getClass().getSimpleName();
    }

    @Override
    protected void onStop() {
        super.onStop();
        String className = getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        // Both AppManager and the MyApplication list are updated here.
        super.onDestroy();
        // deleteActivity does nothing if this activity is not in the list.
        MyApplication.getInstance().deleteActivity(this);
        // 结束Activity&从堆栈中移除
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 返回事件
     */
    public void btnBackClick(View view) {
        // The View parameter fits a click-handler signature, so a layout can bind its back button
        // to this method.
        this.finish();
    }

    /**
     * 弹出菜单
     */
    public void btnShowMenu(View view) {
        SlidingMenuUtils sm = new SlidingMenuUtils(this);
        sm.openLeftLayout();
    }

    /**
     * Gives code inside anonymous classes a way to get this activity as a Context, since their own
     * this is the inner object.
     */
    public Context GetActivity() {
        return this;
    }
}
