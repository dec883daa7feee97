/*
 * Static helpers for screen, foreground and service checks. Activity questions are answered mainly
 * from AppManager's stack, while the top-activity lookup tries the system task list first.
 */
package im.norlerix.com.imlib.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

/**
 * 应用、屏幕和服务状态
 */
public class AppUtils {

    /**
     * 屏幕是否锁定
     */
    public static boolean isLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /**
     * 点亮屏幕（10秒）
     */
    public static void wakeupScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        // The wake lock turns the screen on bright and is acquired with a 10 * 1000 = 10000 ms
        // timeout, after which the system releases it.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "imlib:wakeup");
        wakeLock.acquire(10 * 1000L);
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        return AppManager.isRunningForeground(context);
    }

    /**
     * 该界面是否已打开
     */
    public static boolean isExsitMianActivity(Context context, Class<?> cls) {
        // Answers from AppManager's stack by exact class, so only activities registered there are
        // found.
        return AppManager.isActivityInStack(cls);
    }

    /**
     * 当前最上层界面的类名
     */
    public static String getTopActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks the system for one task. If that yields no top activity or throws, the name of
            // the stack's last added activity is returned instead, which is "" when the stack is
            // empty.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppManager.getTopActivityName();
    }

    /**
     * 服务是否在运行，className 为服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests all running services, and matching uses the full class name.
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
