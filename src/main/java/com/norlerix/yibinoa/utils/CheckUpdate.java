/*
 * Checks the server for a newer app version and offers it to the user. checkVersion sends the
 * request, parses the Data field into versionInfo, and compares its version code with the running
 * one. When the server's is higher, it posts message 0 to mHandler, which shows the update dialog.
 * Confirming in the dialog hands the download address, version code and app name to
 * DownloadService, then dismisses the dialog. The dialog and its listener are built once per
 * CheckUpdate and shown again on later checks.
 */
package com.norlerix.yibinoa.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.chad.library.R;
import com.google.gson.Gson;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.VersionInfo;
import com.norlerix.yibinoa.service.DownloadService;
import com.norlerix.yibinoa.view.AppUpdateDailog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测升级
 **/

public class CheckUpdate {

    VersionInfo versionInfo;
    private AppUpdateDailog appUpdateDailog;
    Context context;
    public CheckUpdate(Context context) {
        this.context = context;
        versionInfo = new VersionInfo();
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructed this CheckUpdate; posting here moves the dialog display out of the network
     * callback.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showAppUpdataeDialog();
            }
        }
    };

    /**
     * 检测版本信息
     */
    public void checkVersion() {
        HttpClient.sendRequest(context, "Accounts-GetVirsionInfo", null, new HttpClient.HttpCallback() {
            @Override
            public void execute(HashMap<String, String> json, JSONObject resultJson) {
                try {
                    // A reply with a non-zero Code falls through with no message; only a null
                    // reply shows the connection-error toast.
                    if (resultJson != null && resultJson.getInt("Code") == 0) {
                            String data = resultJson.getString("Data");
                            Gson gson = new Gson();
                            versionInfo =  gson.fromJson(data,VersionInfo.class);
                        // Example: a running versionCode of 5 against a server code of 6 shows the
                        // dialog, while 6 against 6 only toasts that the app is current.
                        if (MyApplication.getInstance().versionCode < versionInfo.getVirsioncode()) {
                            mHandler.sendEmptyMessage(0);
                        }else{
                            UIHelper.ToastMessage(context, "当前已为最新版本");
                        }
                    }else if(resultJson == null){
                        UIHelper.ToastMessage(context, "服务器连接异常,请稍后再试！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * 弹出sure对话框
     */
    private void showAppUpdataeDialog() {
        // The dialog and listener are created only on the first call; later calls just show the
        // same dialog again.
        if (appUpdateDailog == null) {
            appUpdateDailog = new AppUpdateDailog(context);
            appUpdateDailog.setAppUpdateDialogData(versionInfo, new AppUpdateDailog.AppUpdateLinstener() {
                @Override
                public void sure() {
                    // A null or empty download address shows a toast and leaves the dialog open
                    // instead of starting a download.
                    if (versionInfo.getDownloadurl() == null || versionInfo.getDownloadurl().length() == 0) {
                        Toast.makeText(context, "下载地址获取有误", Toast.LENGTH_SHORT).show();
                    } else {
                       downFile(versionInfo);
                    }
                }

                @Override
                public void cancel() {

                }
            });
        }
        appUpdateDailog.show();
    }

    public void downFile(VersionInfo versionInfo) {
        DownloadService.downNewFile(context, versionInfo.getDownloadurl(), versionInfo.getVirsioncode(), context.getResources().getString(R.string.app_name));
        // Relies on appUpdateDailog already existing, so this must only run after
        // showAppUpdataeDialog has built the dialog.
        appUpdateDailog.dismiss();
    }

}
