/*
 * Main screen after login: it loads the saved AccountInfo, publishes its token to MyApplication,
 * and switches between a function tab and a settings tab in one container by hiding and showing
 * lazily created fragments. On creation it starts DownloadService, which is stopped in onDestroy,
 * and requests the server's version info. When the server's version code is higher than the app's,
 * the handler shows UpdateDialogFragment, and downFile passes the chosen version to
 * DownloadService. Pressing back twice within two seconds exits the process.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.fragment.FunctionFragment;
import com.norlerix.yibinoa.fragment.SettingFragment;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.VersionInfo;
import com.norlerix.yibinoa.service.DownloadService;
import com.norlerix.yibinoa.view.AppUpdateDailog;
import com.norlerix.yibinoa.widgets.UpdateDialogFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
主界面activity
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, SettingFragment.OnSwitchingDepartmentListen {

    /*
    视图组件
     */
    private LinearLayout tabHome;
    private LinearLayout tabExit;
    private ImageView img_home;
    private ImageView img_exit;
    /*
    页面fragment
     */
    private FunctionFragment function_fragment;
    private SettingFragment setting_fragment;

    /**
     * Read from the file LoginActivity saved on success; initView requires it to contain data with
     * a token.
     */
    AccountInfo info;
    Context context;
    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long firstTime = 0;
    private UpdateDialogFragment dialogFragment;
    private AppUpdateDailog appUpdateDailog;

    /**
     * Starts as an empty instance; checkVersion replaces it once the server answers.
     */
    VersionInfo versionInfo = new VersionInfo();

    private Intent downloadServiceIntent = null;

    public static String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);
        context = this;

        // initView must run before setSelect(0) because setSelect sets images on views looked up
        // there.
        initView();
        //默认选择首页显示
        setSelect(0);

        downloadServiceIntent = new Intent(this, DownloadService.class);
        startService(downloadServiceIntent);
        dialogFragment = new UpdateDialogFragment();
        checkVersion();

    }

    /*
    重写页面恢复事件
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
    初始化视图组件
     */
    private void initView(){
        info = AccountInfo.GetFromFile(this);
        // Calls getData() without a null check, so this screen relies on LoginActivity having
        // saved a successful login.
        String token = info.getData().getToken();
        MyApplication.getInstance().setToken(token);

        tabHome = (LinearLayout)findViewById(R.id.frag_layout_home);
        tabExit = (LinearLayout)findViewById(R.id.frag_layout_exit);

        img_home = (ImageView)findViewById(R.id.frag_img_home);
        img_exit = (ImageView)findViewById(R.id.frag_img_exit);

        tabHome.setOnClickListener(this);
        tabExit.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        if (downloadServiceIntent != null) {
            stopService(downloadServiceIntent);
        }
        super.onDestroy();
    }

    /*
    设置选择的fragment
     */
    private void setSelect(int i){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first ensures only the selected one stays visible in
        // main_content.
        hideFragment(transaction);
        switch (i){
            case 0:
                /*
                显示首页，改变底部导航图标
                 */
                if (function_fragment == null){
                    function_fragment = new FunctionFragment();
                    transaction.add(R.id.main_content,function_fragment);
                }else {
                    transaction.show(function_fragment);
                }
                img_home.setImageResource(R.drawable.home_pressed);
                break;
            case 1:
                if (setting_fragment == null){
                    setting_fragment = new SettingFragment();
                    transaction.add(R.id.main_content,setting_fragment);
                    //传递版本信息数据
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Version",versionInfo);
                    setting_fragment.setArguments(bundle);
                }else {
                    transaction.show(setting_fragment);
                }
                img_exit.setImageResource(R.drawable.setting_pressed);
                break;
            default:
                break;
        }
        transaction.commit();
    }
    private void hideFragment(FragmentTransaction transaction){
        if (function_fragment != null){
            transaction.hide(function_fragment);
        }
        if (setting_fragment != null){
            transaction.hide(setting_fragment);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.frag_layout_home:
                resetImage();
                setSelect(0); //选择首页
                break;
            case R.id.frag_layout_exit:
                resetImage();
                setSelect(1); //选择设置
                break;
            default:
                break;
        }
    }
    /*
    重置底部导航图
     */
    private void resetImage(){
        img_exit.setImageResource(R.drawable.setting_normal);
        img_home.setImageResource(R.drawable.home_normal);
    }

    /*
    重写主页fragment切换部门方法
     */
    @Override
    public void onCallSwitchingDepartment() {
        // Calls onStart() directly to make the function fragment reload after a department switch;
        // function_fragment is non-null because onCreate selected tab 0.
        function_fragment.onStart();
    }

    private void checkVersion() {
        HttpClient.sendRequest(this, "Accounts-GetVirsionInfo", null, new HttpClient.HttpCallback() {
            @Override
            public void execute(HashMap<String, String> result, JSONObject response) {
                try {
                    // Only a response with Code 0 is parsed. Any other response, or a
                    // JSONException, leaves versionInfo unchanged and shows no dialog.
                    if (response != null && response.getInt("Code") == 0) {
                        String data = response.getString("Data");
                        Gson gson = new Gson();
                        versionInfo = gson.fromJson(data,VersionInfo.class);
                        System.out.println(versionInfo);

                        // For example, with a local version code of 5 and a server version code of
                        // 6, message 0 is sent and the update dialog appears; with equal codes,
                        // nothing happens.
                        if (MyApplication.getInstance().versionCode<versionInfo.getVirsioncode()){
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }
    /**
     * Created during activity construction without a looper argument, so it is bound to the main
     * thread, and the dialog is shown there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showAppUpdataeDialog();
                    break;
            }
        }
    };
    /**
     * 显示弹出框
     */
    private void showAppUpdataeDialog() {
        Bundle bundle = new Bundle();
        // The dialog reads the version under the key "VersionInfo"; the settings tab uses
        // "Version".
        bundle.putSerializable("VersionInfo", versionInfo);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "");
    }
    public void downFile(VersionInfo versionInfo) {
        // Download URL, version code and app name are handed to DownloadService, which this
        // activity started in onCreate.
        DownloadService.downNewFile(this, versionInfo.getDownloadurl(), versionInfo.getVirsioncode(), getResources().getString(R.string.app_name));
        if (appUpdateDailog != null) {
            appUpdateDailog.dismiss();
        }
    }

    /*
       * 为了实现连按两次退出程序我们必须要通过KeyListener来控制程序
       */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            long secondTime = System.currentTimeMillis();
            // For example, a press at 10000 ms after one at 8500 ms gives 1500 ms, which is within
            // the window, and the app exits. A press at 11000 ms after one at 8500 ms gives 2500
            // ms, so the toast is shown again and the window restarts.
            if(secondTime - firstTime > 2000){//如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime; //更新firstTime
                return true;
            }else{
                //两次按键小于2秒时，退出程序
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onStop() {
        super.onStop();
    }

}
