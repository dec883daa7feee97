/*
 * Runs the login screen: it gets phone-state and storage permissions, encrypts the credentials
 * with AES, posts them to the "Accounts-Login" request, and on success opens MainActivity. The
 * credentials come from intent extras when both are present, which logs in automatically;
 * otherwise they come from the two edit fields. Permission handling is a chain: readPhoneState
 * leads to writeStorageTask, which leads to createSDdir, and EasyPermissions re-runs each
 * annotated step once it is granted. After a successful login the screen registers a JPush alias
 * through mPushHandler and mAliasCallback, retrying after timeouts, and saves the account info for
 * MainActivity to read.
 */
package com.norlerix.yibinoa.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.blankj.utilcode.util.AppUtils;
import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.FileUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.utils.DeleteFileUtil;
import com.norlerix.yibinoa.utils.EncryptUtil;
import com.norlerix.yibinoa.utils.ExampleUtil;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.utils.IMEISimulationUtils;
import com.norlerix.yibinoa.utils.SharedPrefUtilis;
import com.norlerix.yibinoa.utils.Tools;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/*
这个类是登陆activity
 */
public class LoginActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks {

    Context context;
    EditText edit_account;
    EditText edit_password;
    CheckBox checkBox;
    Button btn_login;

    /**
     * These are filled only from the "username" and "password" intent extras. When both are
     * non-null, login() encrypts them instead of the edit-field text, and initView() starts a
     * login immediately.
     */
    private String username;//账号
    private String password;//密码
    private String businessIP = null;

    RadioGroup mRgConfig;

    private static final int RC_READ_PHONESTATE = 122;
    private static final int RC_WRITE_STORAGE = 123;
    RadioButton btn_mobile;
    RadioButton btn_unicom;
    RadioButton btn_telecom;
    /**
     * Index of the carrier radio button read from the "IPstate" preferences: 0 selects mobile, 1
     * selects unicom, 2 selects telecom.
     */
    private int state = 0;//记录网络状态

    /**
     * Message code that mPushHandler handles by registering msg.obj as the push alias;
     * mAliasCallback reuses it for the delayed retry.
     */
    private static final int MSG_SET_ALIAS = 1001;//设置推送

    //账号密码加密密钥
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        context = this;
        // The permission chain starts before the views exist. It uses only the context field,
        // which is assigned on the line above.
        readPhoneState();
        initView();
        // Remembered credentials are filled in after initView(), so the fields have already been
        // looked up. An auto-login that initView() triggers from extras does not read these fields
        // for the request.
        edit_account.setText(SharedPrefUtilis.getUsername());
        edit_password.setText(SharedPrefUtilis.getPassword());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-invokes the matching @AfterPermissionGranted method once
        // everything was granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /*
    初始化视图组件
     */
    private void initView() {
        Intent intent = this.getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        btn_login = (Button) findViewById(R.id.btn_login);
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_password = (EditText) findViewById(R.id.edit_password);
        btn_mobile = (RadioButton)findViewById(R.id.btn_business_mobile);
        btn_unicom = (RadioButton)findViewById(R.id.btn_business_unicom);
        btn_telecom = (RadioButton)findViewById(R.id.btn_business_telecom);
        mRgConfig = (RadioGroup) findViewById(R.id.rg_config);

        // Must run after mRgConfig is looked up on the line above.
        initConfig();

        SharedPreferences sharedPrefer;
        sharedPrefer = this.getSharedPreferences("IPstate", MODE_PRIVATE);
        // A stored value outside 0 to 2 leaves no carrier button checked.
        state = sharedPrefer.getInt("state", 0);//获取网络状态
        switch (state){
            case 0:
                btn_mobile.setChecked(true);
                break;
            case 1:
                btn_unicom.setChecked(true);
                break;
            case 2:
                btn_telecom.setChecked(true);
                break;
        }

        /*
        选择勾选框
         */
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        /*
        为登录按键设置监听器
         */
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Auto-login when the launching intent carried both extras. If permissions are still
        // missing, login() only restarts the permission request and returns.
        if (username != null && password != null) {
            login();
        }

    }

    private void initConfig() {
        // The test/production selector is made visible only in debuggable builds.
        if (AppUtils.isAppDebug()) {
            mRgConfig.setVisibility(View.VISIBLE);
        }
        // A stored config of 0 checks the test button; any other value checks the production
        // button. The listener below writes 0 or 1 back through Tools.setConfig.
        if (Tools.getConfig() == 0) {
            mRgConfig.check(R.id.rb_test);
        } else {
            mRgConfig.check(R.id.rb_zs);
        }
        mRgConfig.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_test:
                        Tools.setConfig(0);
                        break;
                    case R.id.rb_zs:
                        Tools.setConfig(1);
                        break;
                }
            }
        });

    }

    /*
    处理登录事件
     */
    private void login() {
        // Both permissions are required. If either is missing, the chain is restarted (phone state
        // first, then storage) and the user has to tap login again.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            readPhoneState();
            return;
        }
        // Clears the downloaded-files folder before every login attempt.
        DeleteFileUtil.deleteDirectory(FileUtil.SDPATH + "YBdownload/File");
        // Every early return after this point calls dismissDialog() so the progress dialog does
        // not stay on screen.
        showDialog("");

        String account = null;
        String pwd = null;
        try {
            if (username != null && password != null) {
                account = EncryptUtil.aesEncrypt(username, AES_KEY);
                pwd = EncryptUtil.aesEncrypt(password, AES_KEY);
            } else {
                // These empty-field checks apply only to manual login; extras-based login skips
                // them.
                if (edit_account.length() == 0) {
                    UIHelper.showToast(context, "请输入登录帐号");
                    dismissDialog();
                    return;
                } else if (edit_password.length() == 0) {
                    UIHelper.showToast(context, "请输入登录密码");
                    dismissDialog();
                    return;
                }

                account = EncryptUtil.aesEncrypt(edit_account.getText().toString(), AES_KEY);
                pwd = EncryptUtil.aesEncrypt(edit_password.getText().toString(), AES_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String imei = getIMEINumber();
        // getDeviceId() may return null or empty, and TextUtils.isEmpty covers both, so a
        // simulated ID is sent instead.
        if (TextUtils.isEmpty(imei)) {
            imei = IMEISimulationUtils.GetSimulationIMEI();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserName", account);
        params.addBodyParameter("Password", pwd);
        params.addBodyParameter("DeviceID", imei);
        params.addBodyParameter("DeviceName", Build.MODEL);
        HttpClient.sendRequest(getApplicationContext(), "Accounts-Login", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams result, JSONObject response) {
                // A null response is treated as a connection failure.
                if (response == null) {
                    UIHelper.ToastMessage(context, "连接服务器异常，请稍候再试！");
                    dismissDialog();
                    return;
                } else {
                    AccountInfo info = GsonTools.getBean(response.toString(), AccountInfo.class);
                    // Any nonzero code counts as a rejected login, and the server's message is
                    // shown as is.
                    if (info.getCode() != 0) {
                        UIHelper.ToastMessage(context, info.getMsg());
                        dismissDialog();
                        return;
                    } else {
                        // The server's LoginID becomes the push alias; setAlias validates it
                        // before posting to mPushHandler.
                        setAlias(info.getData().getLoginID());//设置推送别名
                        // When "remember" is unchecked, empty strings are saved so that onCreate
                        // restores blank fields next time.
                        if (checkBox.isChecked()) {
                            SharedPrefUtilis.saveUsername(edit_account.getText().toString());
                            SharedPrefUtilis.savePassword(edit_password.getText().toString());
                        } else {
                            SharedPrefUtilis.saveUsername("");
                            SharedPrefUtilis.savePassword("");
                        }
                        // MainActivity.initView reads this file back with AccountInfo.GetFromFile
                        // and takes the token from it.
                        info.SaveToFile(context);
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        // finish() removes the login screen from the back stack, so pressing back
                        // in MainActivity does not return here.
                        finish();
                        dismissDialog();
                    }
                }
            }
        }, true);

    }

    /*
    设置推送别名
     */
    private final Handler mPushHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("Lain", "Set alias in handler.");
                    // The alias arrives in msg.obj and no tags are set; the outcome is reported to
                    // mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    /*
        设置推送标签
         */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.d("Lain", logs);
                    break;
                // Code 6002 is handled as a timeout. If the network is connected, the same alias
                // is re-posted after 1000 * 60 = 60000 ms, so registration retries every minute
                // until another code arrives; if offline, it is only logged.
                case 6002:
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mPushHandler.sendMessageDelayed(mPushHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.d("Lain", logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.d("Lain", logs);
            }
        }
    };

    /*
    设置别名
     */
    private void setAlias(String alias) {
        // An empty or null alias, or one that ExampleUtil rejects, stops registration with a
        // toast; login itself still proceeds.
        if (TextUtils.isEmpty(alias)) {
            Toast.makeText(context, "alias不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            Toast.makeText(context, "格式不对", Toast.LENGTH_SHORT).show();
            return;
        }
        mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /*
        获取IMEI码
         */
    public String getIMEINumber() {
        // Requires READ_PHONE_STATE, which the chain requests. The result can be null, and login()
        // replaces that with a simulated ID.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(TELEPHONY_SERVICE);
        String uid = telephonyManager.getDeviceId();
        return uid;
    }


    /**
     * 创建手机里程序文件所占的包
     */
    private void createSDdir() {
        //创建手机里程序文件所占的包
        String pathStr = "YBdownload";

        //如果手机中没有这个文件夹则创建这个文件夹
        FileUtil.creatSDDir(pathStr);

        //随意在创建一个文件夹，建立缓存
        FileUtil.creatSDDir(pathStr + "/File");
        FileUtil.creatSDDir(pathStr + "/Image");
        FileUtil.creatSDDir(pathStr + "/Cache");
    }


    @Override
    protected void onResume() {
        super.onResume();
        //恢复极光推送
        JPushInterface.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with JPushInterface.onResume in onResume so the push SDK tracks this screen's
        // visibility.
        JPushInterface.onPause(context);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case RC_READ_PHONESTATE:
                // The settings dialog appears only when a permission was permanently denied; an
                // ordinary denial is ignored until the next login attempt asks again.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                            .setTitle(getString(R.string.title_settings_dialog))
                            .setPositiveButton(getString(R.string.setting))
                            .setNegativeButton(getString(R.string.cancel), null)
                            .setRequestCode(RC_READ_PHONESTATE)
                            .build()
                            .show();
                }
                break;

            case RC_WRITE_STORAGE:
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                            .setTitle(getString(R.string.title_settings_dialog))
                            .setPositiveButton(getString(R.string.setting))
                            .setNegativeButton(getString(R.string.cancel), null)
                            .setRequestCode(RC_WRITE_STORAGE)
                            .build()
                            .show();
                }
                break;
        }
    }


    @AfterPermissionGranted(RC_WRITE_STORAGE)
    public void writeStorageTask() {
        // Second step of the chain. Once storage is granted, it creates the YBdownload folder and
        // its File, Image and Cache subfolders.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_write_storage), RC_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            createSDdir();
        }
    }

    @SuppressLint("MissingPermission")
    @AfterPermissionGranted(RC_READ_PHONESTATE)
    private void readPhoneState() {
        // First step of the chain. When the permission is already held, it continues straight to
        // the storage step; the IMEI value read here is discarded.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_read_phonestate), RC_READ_PHONESTATE, Manifest.permission.READ_PHONE_STATE);
        } else {
            getIMEINumber();
            writeStorageTask();
        }
    }


}
