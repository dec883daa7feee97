/*
 * Posts chat message notifications and the foreground-service notification, creating channels on
 * API 26 and up before use. showNotification builds a tappable, auto-cancelling notification whose
 * sound and vibration follow IMTools settings, while setForegroundNotification26 posts an ongoing
 * one through startForeground. Both take the small icon from the app icon.
 */
package im.norlerix.com.imlib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 通知栏
 */
public class NotifiationUtil {

    /**
     * Channel shared by every message notification.
     */
    private static final String MSG_CHANNEL_ID = "IMMessage";

    /**
     * 显示消息通知，点击打开 intent
     */
    public static void showNotification(Context context, String title, String ticker, String text, int id, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Created once; later calls find it and skip.
        createChannel(manager, MSG_CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH);
        // id doubles as the request code, so each id keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of one with the same id.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        Notification notification = new NotificationCompat.Builder(context, MSG_CHANNEL_ID)
                .setSmallIcon(getIcon(context))
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(notificationDefaults())
                .setContentIntent(pendingIntent)
                .build();
        // Posting again with the same id replaces the earlier notification.
        manager.notify(id, notification);
    }

    /**
     * Android 8.0 起以前台服务方式运行时显示的常驻通知
     */
    public static void setForegroundNotification26(Service service, String channelId, int id, String text) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager no channel is made, but startForeground is still called.
        if (manager != null) {
            createChannel(manager, channelId, "即时通信服务", NotificationManager.IMPORTANCE_LOW);
        }
        Notification notification = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(getIcon(service))
                .setContentTitle(text)
                .setContentText(text)
                .setOngoing(true)
                .build();
        service.startForeground(id, notification);
    }

    private static void createChannel(NotificationManager manager, String channelId, String name, int importance) {
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, name, importance));
        }
    }

    private static int notificationDefaults() {
        // Starts with no defaults, so with both settings off the notification is silent and still.
        int defaults = 0;
        if (IMTools.isVoiceAlert()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (IMTools.isVibrate()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        return defaults;
    }

    private static int getIcon(Context context) {
        int icon = context.getApplicationInfo().icon;
        // An app with no icon falls back to the system chat icon.
        return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
    }
}
