/*
 * Changes the user's password. On confirm it checks the three fields against each other and
 * against the password saved locally, then sends the new password AES-encrypted. On success it
 * saves the new plain-text password locally and closes with a slide animation.
 */
package com.norlerix.yibinoa.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norlerix.comm.util.FastClickUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.utils.EncryptUtil;
import com.norlerix.yibinoa.utils.SharedPrefUtilis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
@ContentView(R.layout.activity_modify_pwd)
public class ModifyPwdAct extends BaseActivity {

    @ViewInject(R.id.top_text)
    private TextView tv_mid_title;
    @ViewInject(R.id.et_old_pwd)
    private EditText et_old_pwd;
    @ViewInject(R.id.et_new_Pwd)
    private EditText et_new_pwd;
    @ViewInject(R.id.et_confim_Pwd)
    private EditText et_confim_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no setContentView here: ViewUtils.inject sets the layout named in @ContentView,
        // then binds the @ViewInject fields and the @OnClick handler.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        tv_mid_title.setText("修改密码");
    }

    @OnClick(R.id.btn_confirm)
    private void commit(View v) {
        // Taps in quick succession are ignored, so only one request goes out.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (checkInputPwd()) {
            commitPwd();
        }
    }

    private void commitPwd() {
        showDialog("数据载入中...");
        String enPwd = "";
        try {
            // If encryption throws, the error is only logged and the request is still sent with
            // enPwd as it was initialised.
            enPwd = EncryptUtil.aesEncrypt(et_new_pwd.getText().toString(), "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The encrypted new password goes in the ID field; the old password is never sent, since
        // checkInputPwd checks it locally.
        params.addBodyParameter("ID", enPwd);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(this, "Accounts-ModifyPassword", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams ps, JSONObject obj) {
                dismissDialog();
                // Null responses, non-zero codes and parse errors show no message; only the dialog
                // is closed.
                if (obj != null) {
                    try {
                        int code = obj.getInt("Code");
                        if (code == 0) {
                            UIHelper.ToastMessage(ModifyPwdAct.this, "密码修改成功");
                            // Saving the new password here is what the old-password check in
                            // checkInputPwd compares against next time.
                            SharedPrefUtilis.savePassword(et_new_pwd.getText().toString());
                            finish();
                            overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, false);
    }

    /**
     * 效验是否可以修改Pwd
     */
    private boolean checkInputPwd() {
        // Appending "" turns the Editable into a String; the checks run in order and stop at the
        // first that fails, each with its own toast.
        if ("".equals(et_old_pwd.getText() + "")) {
            UIHelper.ToastMessage(this, "旧密码不能为空", 2000);
            return false;
        }
        if ("".equals(et_new_pwd.getText() + "")) {
            UIHelper.ToastMessage(this, "新密码不能为空", 2000);
            return false;
        }
        if ("".equals(et_confim_pwd.getText() + "")) {
            UIHelper.ToastMessage(this, "确认密码不能为空", 2000);
            return false;
        }

        // The comparison is exact, with no trimming, so "abc " does not match a saved "abc".
        if (!SharedPrefUtilis.getPassword().equals(et_old_pwd.getText() + "")) {
            UIHelper.ToastMessage(this, "输入的旧密码不正确", 2000);
            return false;
        }

        if (!et_new_pwd.getText().toString().equals(et_confim_pwd.getText().toString())) {
            UIHelper.ToastMessage(this, "两次输入密码不一致", 2000);
            return false;
        }

        return true;
    }
}
