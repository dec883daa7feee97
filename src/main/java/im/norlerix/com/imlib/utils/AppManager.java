/*
 * Keeps one process-wide stack of open activities, which they push on creation and remove on
 * destruction, and answers lookups against it, such as whether a class is open or which was added
 * last. A separate check asks the system whether the app's process is in the foreground.
 */
package im.norlerix.com.imlib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Stack;

/**
 * IM 界面栈：IMBaseActivity 创建时加入、销毁时移除
 */
public class AppManager {

    /**
     * Static, so every AppManager reference and the static queries share this one stack.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Also locks the class because the static lookups synchronize on it; holding only the instance
     * lock would let them iterate while the stack changes.
     */
    public synchronized void addActivity(Activity activity) {
        synchronized (AppManager.class) {
            activityStack.add(activity);
        }
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            synchronized (AppManager.class) {
                activityStack.remove(activity);
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 栈中是否有该类名（简单类名）的界面
     */
    public static synchronized boolean isActivityInStack(String activityName) {
        for (Activity activity : activityStack) {
            // Matches simple names, so classes with the same simple name in different packages
            // both count.
            if (activity.getClass().getSimpleName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 栈中是否有该类的界面
     */
    static synchronized boolean isActivityInStack(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 栈顶界面的类名，没有时返回 ""
     */
    static synchronized String getTopActivityName() {
        // Gives the full class name of the most recently added activity, unlike the simple-name
        // lookup above.
        return activityStack.isEmpty() ? "" : activityStack.peek().getClass().getName();
    }

    /**
     * 本应用是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Checks only the process named after the package, so other processes of the app are
            // ignored; no match yields false.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
