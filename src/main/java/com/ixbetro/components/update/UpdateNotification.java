/*
 * Shows an ongoing notification with download progress for an app update, using a RemoteViews
 * layout whose ids are looked up by name at runtime. The constructor resolves those ids, builds
 * the Notification and attaches a PendingIntent that opens the given activity. start, notify,
 * close and error each post their work to a Handler on the main looper. That lets a download
 * thread call them, and they run in call order. All of them use one notification id, so each
 * update replaces the last one and close removes it.
 */
package com.ixbetro.components.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

public class UpdateNotification {

    /**
     * Kept so that error can show a Toast through the application context.
     */
    private Context context;

    private NotificationManager nm;
    private Notification notification;
    private RemoteViews views;
    private NotifyHandler handler;

    private int layoutId, tvProcessId, progressBarId, tvNameId;
    private String appLabel;

    /**
     * One fixed id is used by every call, so the app never shows more than one of these
     * notifications.
     */
    private int notificationId = 1237;

    public UpdateNotification(Context context, String title, Class<?> intentActivityClass) {
        this.context = context;

        // getIdentifier returns 0 when the name is not found in the app's resources. That is why
        // the ids are logged just below.
        layoutId = context.getResources().getIdentifier("ixbetro_update_notification", "layout", context.getPackageName());
        tvProcessId = context.getResources().getIdentifier("tvProcess", "id", context.getPackageName());
        progressBarId = context.getResources().getIdentifier("pbDownload", "id", context.getPackageName());
        tvNameId = context.getResources().getIdentifier("tvName", "id", context.getPackageName());
        // The label is shown as the title, and error uses it in its Toast when no info is given.
        appLabel = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));

        Log.i("UpdateNotification", context.getPackageName() + layoutId + " " + tvNameId + " " + tvProcessId + " " + progressBarId);
        handler = new NotifyHandler(context);

        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = String.format("正在更新:%s", appLabel);
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // FLAG_NO_CLEAR stops the user from clearing it by hand, so close is the way it goes away.
        notification.flags = Notification.FLAG_NO_CLEAR;

        views = new RemoteViews(context.getPackageName(), layoutId);
        notification.contentView = views;

        views.setTextViewText(tvNameId, appLabel);

        // If the PendingIntent cannot be built, the error is printed and the notification is shown
        // without a click action.
        try {
            PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, intentActivityClass), PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = pi;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示更新通知
     */
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shows the first state, with the name set and no progress text yet.
                nm.notify(notificationId, notification);
            }
        });
    }

    /**
     * 更新进度
     *
     * @param download_precent 下载百分比
     */
    public void notify(final int download_precent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For 42 this shows "下载中 42%" and a bar at 42 of 100. The value is not clamped.
                views.setTextViewText(tvProcessId, "下载中 " + download_precent + "%");
                views.setProgressBar(progressBarId, 100, download_precent, false);
                // Posting again under the same id redraws the existing notification instead of
                // adding a new one.
                notification.contentView = views;
                nm.notify(notificationId, notification);
            }
        });
    }

    /**
     * 关闭通知信息
     */
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                nm.cancel(notificationId);
            }
        });
    }

    /**
     * 出错显示信息
     *
     * @param info 出错信息
     */
    public void error(final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When info is null or empty, the text has no prefix and the Toast names the app
                // instead.
                if (info != null && info.length() > 0) {
                    views.setTextViewText(tvProcessId, info + ",下载中断点击重试");
                    Toast.makeText(context.getApplicationContext(), info + ",下载中断,请重试", Toast.LENGTH_LONG).show();
                } else {
                    views.setTextViewText(tvProcessId, "下载中断点击重试");
                    Toast.makeText(context.getApplicationContext(), appLabel + "更新中断,请重试", Toast.LENGTH_LONG).show();
                }

                notification.contentView = views;
                nm.notify(notificationId, notification);
            }
        });
    }

    /**
     * Bound to the main looper, so every posted runnable, including the Toast, runs on the UI
     * thread.
     */
    private class NotifyHandler extends Handler {
        public NotifyHandler(Context context) {
            super(context.getMainLooper());
        }
    }

}
