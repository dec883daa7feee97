/*
 * Static helpers for the IM library. They show unread counts on a TextView and on the launcher
 * icon. They start calls, SMS and email after checking the input and the runtime permissions. They
 * also pass fingerprint results to a callback, validate passwords, open the Matisse image picker,
 * bring the app's task to the front, and URL-encode Chinese characters in a string. The phone, SMS
 * and picker helpers share askForPerssion. When a permission is missing it returns false and
 * starts the permission request, so the action does not run on that tap and the user has to try
 * again after granting it.
 */
package im.norlerix.com.imlib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.inteface.OnFingerPrintCallback;
import im.norlerix.com.imlib.widget.MyGlideEngine;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

public class CommonUtils {

    /**
     * 将badge 数量 设置到控件上
     *  @param view
     * @param num
     */
    public static void setBubbleText(TextView view, int num) {

        if (num > 0) {
            view.setVisibility(View.VISIBLE);
            if (num > 99) {
                view.setText("99+");
            } else {
                view.setText(num + "");
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * For a positive count, devices matched by Rom.isVivo or Rom.isMiui get the launcher broadcast
     * from apply_vivo. Any other device goes through ShortcutBadger using the application from
     * Utils.getApp, not the context passed in. A count of zero or less clears the badge.
     */
    public static void setBadgerBubble(Context context, int num) {
        if (num > 0) {
            if (Rom.isVivo() || Rom.isMiui()) {
                /**
                 * VIVO
                 */
                apply_vivo(context, num);
            } else if (Rom.isMiui()) {
                /**
                 * 小米
                 */
                apply_xiaomi(context, num);
            } else {
                ShortcutBadger.applyCount(Utils.getApp(), num);
            }
        } else {
            /**
             * 红点消失
             */
            ShortcutBadger.removeCount(Utils.getApp());
        }

    }

    /**
     * Same as the Context overload, but it always goes through ShortcutBadger and has no
     * ROM-specific path.
     */
    public static void setBadgerBubble(final int num) {
        if (num > 0) {
            ShortcutBadger.applyCount(Utils.getApp(), num);
        } else {
            /**
             * 红点消失
             */
            ShortcutBadger.removeCount(Utils.getApp());
        }
    }

    /**
     * Sends a launcher broadcast with the package name, the launcher activity's class name and the
     * count. getLaunchIntentForPackage returns null when the app has no launcher activity; that
     * exception, like any other here, is only printed, so a failed badge update gives no sign to
     * the caller.
     */
    private static void apply_vivo(Context context, int notificationNum) {
        try {
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());//包名
            ComponentName componentName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
            String launcherClassName = componentName.getClassName();
            intent.putExtra("className", launcherClassName);//启动页
            intent.putExtra("notificationNum", notificationNum);//数字
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a placeholder notification and uses reflection to call setMessageCount on its
     * extraNotification field. If that field or method is absent, the exception is printed and the
     * notification is still posted. It always uses id 0, so each call replaces the previous one.
     */
    private static void apply_xiaomi(Context context, int count) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context)
                .setContentTitle("title")
                .setContentText("text")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .build();
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.notify(0, notification);
    }

    /**
     * Broadcasts the count with the package name taken from the launch intent's component. There
     * is no try block here, so a null launch intent throws to the caller.
     */
    private static void apply_htc(Context context, int count) {
        //获取当前应用程序启动Intent的ComponentName对象
        ComponentName componentName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();

        Intent localIntent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
        localIntent.putExtra("packagename", componentName.getPackageName());
        localIntent.putExtra("count", count);

        context.sendBroadcast(localIntent);
    }

    /**
     * Reads the launcher class name and sends the badge broadcast through the application held by
     * IMTools rather than through a passed context.
     */
    private static void apply_samsung(int count) {
        Intent i = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

        String launcherClassName = IMTools.getApplication().getPackageManager().getLaunchIntentForPackage(IMTools.getApplication().getPackageName()).getComponent().getClassName();

        i.putExtra("badge_count", count);
        i.putExtra("badge_count_package_name", IMTools.getApplication().getPackageName());
        i.putExtra("badge_count_class_name", launcherClassName);
        IMTools.getApplication().sendBroadcast(i);
    }


    /**
     * The number must be non-empty and pass RegexUtils.isMobileSimple; otherwise only a toast is
     * shown. If CALL_PHONE is not yet granted, the request is started with code 2019 and a toast
     * is shown instead of calling.
     */
    public static void callMobile(Activity context, final String mobiles) {

        if (!StringUtils.isEmpty(mobiles) && RegexUtils.isMobileSimple(mobiles)) {

            if (askForPerssion(context, Manifest.permission.CALL_PHONE, 2019)) {
                try {
                    // Any exception from starting the call is turned into a toast instead of
                    // reaching the caller.
                    PhoneUtils.call(mobiles);
                } catch (Exception e) {
                    ToastUtils.showShort("拨号失败，请检查是否开启拨号权限");
                }
            } else {
                ToastUtils.showShort("拨号失败，请检查是否禁止了拨号权限");
            }
        } else {
            ToastUtils.showShort("电话号码为空或者号码不正确");
        }

    }

    /**
     * Defaults to placing the call directly rather than opening the dialer.
     */
    public static void call(Activity activity, String pNumber) {
        call(activity, pNumber, true);
    }

    /**
     * Unlike callMobile, there is no mobile-format check: any non-empty number that does not
     * contain ** is accepted. When mIsTwoMobile is true the call is placed with PhoneUtils.call;
     * when false the dialer opens with the number filled in. CALL_PHONE is requested in both
     * cases, so even the dialer path waits for that permission.
     */
    public static void call(Activity activity, String pNumber, boolean mIsTwoMobile) {
        if (!StringUtils.isEmpty(pNumber) && !pNumber.contains("**")) {
            if (askForPerssion(activity, Manifest.permission.CALL_PHONE, 2019)) {
                try {
                    if (mIsTwoMobile) {
                        PhoneUtils.call(pNumber);
                    } else {
                        PhoneUtils.dial(pNumber);
                    }
                } catch (Exception e) {
                    ToastUtils.showShort("拨号失败，请检查是否开启拨号权限");
                }
            } else {
                ToastUtils.showShort("拨号失败，请检查是否禁止了拨号权限");
            }
        } else {
            ToastUtils.showShort("电话号码为空或号码有误" );
        }
    }

    /**
     * Starts the CALL_BUTTON intent with no data attached; if no activity can take it, the
     * exception becomes a toast.
     */
    public static void callButton(Context context, String phoneNumber) {
        Intent dialIntent = new Intent("android.intent.action.CALL_BUTTON");
        try {
            context.startActivity(dialIntent);

        } catch (Exception e) {
            ToastUtils.showShort("拨号失败，请检查是否开启拨号权限");
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true straight away. On
     * API 23 and above, a missing permission triggers requestPermissions with the given code and
     * returns false. The user's answer arrives later in the activity's onRequestPermissionsResult,
     * so false is not a final denial.
     */
    public static boolean askForPerssion(Activity activity, String permissionName, int code) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            activity.requestPermissions(new String[]{permissionName}, code);
        }

        return hasPermission;

    }

    /**
     * Sends an SMS with an empty body.
     */
    public static void sendSMS(Activity context, String phoneNumber) {
        sendSMS(context, phoneNumber, "");
    }

    /**
     * Uses the same validation and permission flow as callMobile, but checks SEND_SMS and passes
     * the content to PhoneUtils.sendSms.
     */
    public static void sendSMS(Activity context, final String mobiles, String content) {
        if (!StringUtils.isEmpty(mobiles) && RegexUtils.isMobileSimple(mobiles)) {
            if (askForPerssion(context, Manifest.permission.SEND_SMS, 2019)) {
                try {
                    PhoneUtils.sendSms(mobiles, content);
                } catch (Exception e) {
                    ToastUtils.showShort("操作失败，请检查是否开启短信发送权限");
                }
            } else {
                ToastUtils.showShort("拨号失败，请检查是否禁止了短信发送权限");
            }
        } else {
            ToastUtils.showShort("电话号码格式不正确");
        }

    }

    /**
     * Checks the address with RegexUtils.isEmail, then shows a chooser for a mailto ACTION_SENDTO
     * intent with an empty subject and body. It starts from the application context, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void sendEmail(String email) {
        if (!StringUtils.isEmpty(email) && RegexUtils.isEmail(email)) {

            Uri uri = Uri.parse("mailto:" + email);
            String[] emailAddress = {email};
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            Utils.getApp().startActivity(Intent.createChooser(intent, "请选择邮件类应用").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            ToastUtils.showShort("邮箱地址为空或者格式不正确", 0);
        }
    }

    //汉字字符
    static private String zhPattern = "[\\u4e00-\\u9fa5]";

    /**
     * Maps each FingerprintUtil listener event to OnFingerPrintCallback. The failure codes are 1
     * for unsupported hardware, 2 for no screen lock, 3 for no enrolled fingerprint, 4 for an
     * authentication error and -1 for an unrecognised finger. Start and success go to onStart and
     * onSuccess. The callback is used without a null check.
     */
    public static void checkFingerPrint(Context context, OnFingerPrintCallback callback) {
        FingerprintUtil.callFingerPrint(context, new FingerprintUtil.OnCallBackListenr() {
            @Override
            public void onSupportFailed() {
                callback.onFaild("当前设备不支持指纹", 1);
            }

            @Override
            public void onInsecurity() {

                callback.onFaild("当前设备未开启指纹识别功能，请前往设置", 2);
            }

            @Override
            public void onEnrollFailed() {

                callback.onFaild("请到手机设置-指纹-开启并录入指纹数据后重试", 3);
            }

            @Override
            public void onAuthenticationStart() {
                callback.onStart("开始认证");

            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {

                callback.onFaild(errString.toString(), 4);
            }

            @Override
            public void onAuthenticationFailed() {
                // -1 means a finger was read but did not match, which is kept apart from the
                // positive error codes.
                callback.onFaild("解锁失败", -1);

            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

                // Help hints are not final results, yet they also go through onFaild with code 5,
                // so a caller can get onFaild and then onSuccess in the same attempt.
                callback.onFaild(helpString.toString(), 5);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                callback.onSuccess("解锁成功");
            }
        });
    }

    /**
     * 判断字符串是否是由字母和数字组成的
     *
     * @param str
     * @return
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母
        // The loop only records whether at least one digit and one letter appear.
        // Character.isLetter also accepts non-Latin letters, so it is the regex below that limits
        // the input to ASCII letters and digits.
        for (int i = 0; i < str.length(); i++) { // 用char包装类中的判断数字的方法判断每一个字符
            if (Character.isDigit(str.charAt(i))) {
                isDigit = true;
            }
            // 用char包装类中的判断字母的方法判断每一个字符
            else if (Character.isLetter(str.charAt(i))) {
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]{6,20}$";
        // All three checks must pass: abc123 passes, abcdef fails for having no digit, and ab12
        // fails the 6 to 20 length rule. A null str throws at str.length().
        boolean isRight = isDigit && isLetter && str.matches(regex);
        return isRight;
    }

    /**
     * Picks a single image with no camera option.
     */
    public static void pickImage(Activity activity, int requestCode) {

        pickImage(activity, 1, requestCode);
    }

    public static void pickImage(Activity activity, int maxSelect, int requestCode) {

        pickImage(activity, maxSelect, requestCode, false, "");
    }

    /**
     * Storage permission is checked first. If it is missing, the helper asks through
     * IMTools.askForPerssion and returns, so the picker does not open on that tap. With isCamera
     * set, CAMERA must also be granted. Matisse then shows images only, adds a capture entry when
     * isCamera is set, uses where as the capture authority, and returns the result to
     * onActivityResult with requestCode.
     */
    public static void pickImage(Activity activity, int maxSelect, int requestCode, boolean isCamera, String where) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            IMTools.askForPerssion(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
            ToastUtils.showShort("请先开启文件读写权限，否则功能无法使用");
            return;
        }
        if (isCamera && !askForPerssion(activity, Manifest.permission.CAMERA, 100)) {
            ToastUtils.showShort("请先开启相机使用权限");
            return;
        }

        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .capture(isCamera)
                .captureStrategy(new CaptureStrategy(true, where))
                .maxSelectable(maxSelect)
                .imageEngine(new MyGlideEngine())
                .forResult(requestCode);
    }

    /**
     * 获取fileProvider
     */
    public static String getFileProvider(Context context) {

        // Appends .im.fileprovider to the package name, for example
        // com.example.app.im.fileprovider. This must match the FileProvider authority declared in
        // the manifest, or URIs built with it will not resolve.
        return context.getPackageName() + ".im.fileprovider";
    }

    /**
     * Returns early when AppManager reports that the app is in the foreground. Otherwise it scans
     * up to 100 running tasks and moves the first task whose top activity belongs to this package
     * to the front. From API 21 getRunningTasks returns only the caller's own tasks, and
     * moveTaskToFront needs REORDER_TASKS.
     */
    public static void setTopApp(final Context context) {

        if (AppManager.isRunningForeground(context)) {
            return;
        }
        /**
         * 获取ActivityManager
         */
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        /**
         * 获得当前运行的task
         */
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            /**
             * 找到当前应用的task，并启动task的栈顶activity，达到程序切换到前台
             */
            if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(rti.id, 0);
                return;
            }
        }
    }

    /**
     * Only characters from U+4E00 to U+9FA5 are replaced with their URL-encoded form in the given
     * charset. Everything else, including spaces and reserved URL characters, is copied unchanged.
     * For example, with UTF-8 the input a中 becomes a%E4%B8%AD. An unknown charset name throws
     * UnsupportedEncodingException.
     */
    public static String encode(String content,String encode) throws UnsupportedEncodingException {
        Pattern r = Pattern.compile(zhPattern);
        Matcher matcher = r.matcher(content);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, URLEncoder.encode(matcher.group(0), encode));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
