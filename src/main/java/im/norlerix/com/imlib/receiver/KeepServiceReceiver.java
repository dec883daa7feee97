/*
 * Broadcast receiver that restarts IMService when a user ID is stored but the service is not found
 * among running services; otherwise it does nothing.
 */
package im.norlerix.com.imlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.service.IMService;
import im.norlerix.com.imlib.utils.AppUtils;
import im.norlerix.com.imlib.utils.IMTools;

/**
 * 保活：收到广播（如每分钟的 ACTION_TIME_TICK）时，若已登录而 IMService 未运行则重新启动它
 */
public class KeepServiceReceiver extends BroadcastReceiver {

    public KeepServiceReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The user-ID check runs first, so a logged-out device never queries running services.
        if (!StringUtils.isEmpty(IMTools.getUserId())
                && !AppUtils.isServiceRunning(context, IMService.IMServiceName)) {
            IMService.getInstance().startService(context);
        }
    }
}
