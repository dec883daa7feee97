/*
 * Splash screen that waits 1.5 seconds and then either forwards to LoginActivity or signs in
 * automatically with the username and password passed as intent extras. login AES-encrypts both
 * credentials with one fixed key through EncryptUtil and posts them with the device ID and model
 * to "Accounts-Login". On Code 0 the AccountInfo is saved and MainActivity starts; any other code
 * shows the server message. onDestroy removes the pending delayed runnable.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.utils.EncryptUtil;
import com.norlerix.yibinoa.utils.GsonTools;

import org.json.JSONObject;

public class WelcomeActivity extends BaseFragmentActivity {
    // AES key used to encrypt the login credentials
    private static final String ENCRYPT_KEY = "YOUR_AES_KEY_16B";

    private String username, password;
    private Context context;
    private Intent intent;
    private StorageUtils storageUtils;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context = this;

        initView();
        handler = new Handler();
        // The runnable reads username and password, so initView has to run before this is posted.
        handler.postDelayed(new Runnable() {
            public void run() {
                // If either extra is missing, the launching intent itself, with its extras, is
                // retargeted to LoginActivity.
                if (StringUtil.isNullOrEmpty(username) || StringUtil.isNullOrEmpty(password)) {
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    login();
                }
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback, so the delayed runnable cannot start
            // another screen after this one is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initView() {
        intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
    }

    private void login() {
        String user = null, pass = null;

        // If encryption throws, the failed value stays null and the request is still built and
        // sent.
        try {
            user = EncryptUtil.aesEncrypt(username, ENCRYPT_KEY);
            pass = EncryptUtil.aesEncrypt(password, ENCRYPT_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserName", user);
        params.addBodyParameter("Password", pass);
        params.addBodyParameter("DeviceID", getIMEINumber());
        params.addBodyParameter("DeviceName", android.os.Build.MODEL);
        // Operator is always sent as the fixed value "0".
        params.addBodyParameter("Operator", "0");
        HttpClient.sendRequest(getApplicationContext(), "Accounts-Login", params, null
                , new HttpClient.HttpNewCallback() {
                    @Override
                    public void execute(RequestParams request, JSONObject result) {
                        if (result == null) {
                            UIHelper.ToastMessage(context, "连接服务器异常，请稍候再试！");
                            dismissDialog();
                            return;
                        }
                        AccountInfo accountInfo = GsonTools.getBean(result.toString(), AccountInfo.class);
                        // A non-zero code leaves the user on this screen with the server's
                        // message.
                        if (accountInfo.getCode() != 0) {
                            UIHelper.ToastMessage(context, accountInfo.getMsg());
                        } else {
                            // The account is persisted before MainActivity starts.
                            accountInfo.SaveToFile(context);
                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        dismissDialog();
                    }
                }, true);
    }

    public String getIMEINumber() {

        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and can return null
        // on devices without telephony.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getDeviceId();
    }
}
