/*
 * Settings screen that shows the logged-in user and department, plus entries to switch department,
 * change password, check for updates and log out. The account comes from AccountInfo.GetFromFile
 * at view creation and is replaced in memory after a successful department switch. A switch is a
 * fresh Accounts-Login with the chosen part-time account's user name and either the saved password
 * or one typed into a prompt. On success the new account is saved, its token is installed, the
 * labels are refreshed, a local broadcast carries the new AccountInfo, and the host activity is
 * called back if it implements OnSwitchingDepartmentListen.
 */
package com.norlerix.yibinoa.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.LoginActivity;
import com.norlerix.yibinoa.activity.ModifyPwdAct;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.VersionInfo;
import com.norlerix.yibinoa.utils.CheckUpdate;
import com.norlerix.yibinoa.utils.EncryptUtil;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.utils.IMEISimulationUtils;
import com.norlerix.yibinoa.utils.SharedPrefUtilis;

import org.json.JSONObject;

import java.util.List;

/**
 * 设置页：当前用户与部门、切换部门、修改密码、检查更新、退出登录
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 切换部门后通知主界面刷新
     */
    public interface OnSwitchingDepartmentListen {
        /**
         * Called after the new account and token are in place, so implementations already see the
         * switched account.
         */
        void onCallSwitchingDepartment();
    }

    private TextView tv_user;
    private TextView tv_depart;
    /**
     * Account shown on screen; switchDepartment replaces it after a successful login.
     */
    private AccountInfo info;
    private VersionInfo versionInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        tv_user = (TextView) view.findViewById(R.id.tv_setting_user);
        tv_depart = (TextView) view.findViewById(R.id.tv_setting_depart);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_setting_version);
        view.findViewById(R.id.ll_switch_department).setOnClickListener(this);
        view.findViewById(R.id.ll_modify_pwd).setOnClickListener(this);
        view.findViewById(R.id.ll_check_update).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        // The optional "Version" argument holds the server's latest version, and without it no
        // update hint is shown.
        if (getArguments() != null) {
            versionInfo = (VersionInfo) getArguments().getSerializable("Version");
        }
        tv_version.setText("当前版本：" + MyApplication.getInstance().versionName);
        // A hint is added only when the installed code is lower, for example 5 < 6, and not when
        // they are equal.
        if (versionInfo != null && MyApplication.getInstance().versionCode < versionInfo.getVirsioncode()) {
            tv_version.append("（有新版本" + versionInfo.getVirsionname() + "）");
        }
        // showAccount reads info and its data without null checks, so both must be present at this
        // point.
        info = AccountInfo.GetFromFile(getActivity());
        showAccount();
        return view;
    }

    private void showAccount() {
        // The department label joins the unit short name and department short name with a space,
        // the same format used for the switch list.
        tv_user.setText(info.getData().getEmpName());
        tv_depart.setText(info.getData().getFilShort() + " " + info.getData().getDeptShort());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_switch_department:
                chooseDepartment();
                break;
            case R.id.ll_modify_pwd:
                startActivity(new Intent(getActivity(), ModifyPwdAct.class));
                break;
            case R.id.ll_check_update:
                new CheckUpdate(getActivity()).checkVersion();
                break;
            case R.id.btn_logout:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // The clearcall flag goes to LoginActivity, and this fragment does nothing else on
                // logout.
                intent.putExtra("clearcall", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * 从兼职部门中选择要切换的部门
     */
    private void chooseDepartment() {
        final List<AccountInfo.DataEntity.PartUserInfoListEntity> parts = info.getData().getPartUserInfoList();
        // A null or empty list of part-time posts ends with a toast, and no dialog opens.
        if (parts == null || parts.isEmpty()) {
            UIHelper.ToastMessage(getActivity(), "没有可切换的部门");
            return;
        }
        // items[i] corresponds to parts.get(i), so the dialog's which index selects the matching
        // post.
        String[] items = new String[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            items[i] = parts.get(i).getFilShort() + " " + parts.get(i).getDeptShort();
        }
        new AlertDialog.Builder(getActivity()).setTitle("切换部门").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selected post's system user name becomes the login name for the new session.
                final String userName = parts.get(which).getSysUserName();
                String password = SharedPrefUtilis.getPassword();
                // With a saved password the switch starts at once; otherwise the user is asked for
                // it.
                if (!TextUtils.isEmpty(password)) {
                    switchDepartment(userName, password);
                    return;
                }
                final EditText et = new EditText(getActivity());
                // Masked text input, and an empty entry is still sent as is.
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                new AlertDialog.Builder(getActivity()).setTitle("请输入登录密码").setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int w) {
                                switchDepartment(userName, et.getText().toString());
                            }
                        }).setNegativeButton("取消", null).show();
            }
        }).show();
    }

    /**
     * 以兼职部门的系统账号重新登录，保存新的账户信息并通知首页
     */
    private void switchDepartment(String userName, String password) {
        // The loading dialog stays up until the callback dismisses it.
        showDialog("切换中...");
        RequestParams params = new RequestParams();
        try {
            // Both credentials are AES-encrypted through EncryptUtil; if encryption throws, the
            // trace is printed and the request is still sent, without the password when the user
            // name failed and without the failed field otherwise.
            params.addBodyParameter("UserName", EncryptUtil.aesEncrypt(userName, "YOUR_AES_KEY_16B"));
            params.addBodyParameter("Password", EncryptUtil.aesEncrypt(password, "YOUR_AES_KEY_16B"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // DeviceID and DeviceName are sent with every switch, just like a normal login.
        params.addBodyParameter("DeviceID", getDeviceId());
        params.addBodyParameter("DeviceName", Build.MODEL);
        final Context context = getActivity();
        // The callback gets a null response when the server cannot be reached.
        HttpClient.sendRequest(context, "Accounts-Login", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams ps, JSONObject response) {
                // Dismissed first, so the loading dialog closes on failure and success alike.
                dismissDialog();
                if (response == null) {
                    UIHelper.ToastMessage(context, "连接服务器异常，请稍候再试！");
                    return;
                }
                AccountInfo newInfo = GsonTools.getBean(response.toString(), AccountInfo.class);
                // A non-zero Code is a failed login, and the server's Msg is shown.
                if (newInfo == null || newInfo.getCode() != 0) {
                    UIHelper.ToastMessage(context, newInfo == null ? "切换失败" : newInfo.getMsg());
                    return;
                }
                // The account is saved and the token installed before anyone is notified, so
                // listeners that make requests use the new session.
                newInfo.SaveToFile(context);
                MyApplication.getInstance().setToken(newInfo.getData().getToken());
                info = newInfo;
                showAccount();
                // Local broadcast: only receivers in this app registered for this action get the
                // new AccountInfo.
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("AccountInfo", newInfo);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // The activity is notified only if it implements the interface; otherwise the
                // broadcast is the only notice.
                if (getActivity() instanceof OnSwitchingDepartmentListen) {
                    ((OnSwitchingDepartmentListen) getActivity()).onCallSwitchingDepartment();
                }
                UIHelper.ToastMessage(context, "切换成功");
            }
        }, true);
    }

    /**
     * Falls back to IMEISimulationUtils when the telephony lookup throws or returns an empty or
     * null id.
     */
    private String getDeviceId() {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(imei) ? IMEISimulationUtils.GetSimulationIMEI() : imei;
    }
}
