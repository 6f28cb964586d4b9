/*
 * A bound service that downloads an install package on request and reports back by Messenger.
 * Requests arrive on a main-looper handler, which remembers the sender's replyTo, answers state
 * checks and starts at most one download at a time. The download runs on its own thread and
 * streams the file to storage while pushing progress to the notification and the client. It then
 * reports completion, or an error state. The shared state field moves from waiting to downloading,
 * and back to waiting or on to error.
 */
package com.ixbetro.components.update;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新下载服务: 按 UpdateServiceChecker 的消息协议工作, 在自己的线程中下载安装包,
 * 回复发往最后一次收到的 replyTo
 */
public class UpdateService extends Service {

    /**
     * Starts as waiting; set to downloading on the main looper, and set back to waiting or to
     * error on the download thread.
     */
    private int state = UpdateServiceChecker.Service_State_Waiting;
    /**
     * Last non-null replyTo seen; replies are dropped until some request carries one.
     */
    private Messenger client;
    private final Messenger messenger = new Messenger(new ServiceHandler(Looper.getMainLooper()));

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A request without replyTo keeps the previous client, so replies go to the last
            // sender that supplied one.
            if (msg.replyTo != null) {
                client = msg.replyTo;
            }
            if (msg.what == UpdateServiceChecker.MSG_Check_Request) {
                reply(UpdateServiceChecker.MSG_Check_Result, state, null);
            } else if (msg.what == UpdateServiceChecker.MSG_Begin_Download_Request) {
                // A begin request during a download starts nothing but still gets a reply carrying
                // the downloading state.
                if (state != UpdateServiceChecker.Service_State_Downloading) {
                    state = UpdateServiceChecker.Service_State_Downloading;
                    startDownload(msg.getData());
                }
                reply(UpdateServiceChecker.MSG_Begin_Download_Result, state, null);
            }
        }
    }

    private void reply(int what, int arg1, String file) {
        if (client == null) {
            return;
        }
        // arg1 carries a state or a percent; a file path, when given, goes in the data bundle
        // under file.
        Message msg = Message.obtain(null, what, arg1, 0);
        if (file != null) {
            msg.getData().putString("file", file);
        }
        try {
            client.send(msg);
        } catch (Exception e) {
            Log.e("UpdateService", "reply", e);
        }
    }

    private void startDownload(Bundle data) {
        final String apkUrl = data.getString("apkUrl");
        final String installFileName = data.getString("installFileName");
        Class<?> activityClass = null;
        try {
            // If the class cannot be loaded, activityClass stays null and is passed on as null.
            activityClass = Class.forName(data.getString("activityClass"));
        } catch (ClassNotFoundException e) {
            Log.e("UpdateService", "activityClass", e);
        }
        final UpdateNotification notification = new UpdateNotification(this, data.getString("apkTitle"), activityClass);
        notification.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                        ? Environment.getExternalStorageDirectory() : getFilesDir();
                File file = new File(dir, installFileName);
                try {
                    download(apkUrl, file, notification);
                    // Waiting is restored before the completion reply, so a check sent after that
                    // reply sees waiting.
                    state = UpdateServiceChecker.Service_State_Waiting;
                    notification.close();
                    reply(UpdateServiceChecker.MSG_Download_Completed_Result, 0, file.getPath());
                } catch (Exception e) {
                    Log.e("UpdateService", "download " + apkUrl, e);
                    state = UpdateServiceChecker.Service_State_Error;
                    notification.error(e.getMessage());
                    // A failure is reported as a check result carrying the error state, not as a
                    // message of its own.
                    reply(UpdateServiceChecker.MSG_Check_Result, state, null);
                }
            }
        }).start();
    }

    private void download(String apkUrl, File file, UpdateNotification notification) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        // Any status other than 200 aborts before the file is opened; for example, a 404 throws
        // with the message HTTP 404.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        long total = conn.getContentLength();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[8192];
        long done = 0;
        // Starts at -1 so the first chunk always reports, even at 0%.
        int percent = -1;
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
            done += n;
            // Example: total 200000 and done 8192 give 819200/200000 = 4%. An unknown length of -1
            // keeps the value at 0, so a single report is sent.
            int now = total > 0 ? (int) (done * 100 / total) : 0;
            // Reports only when the whole percent changes, not on every 8 KB chunk.
            if (now != percent) {
                percent = now;
                notification.notify(percent);
                reply(UpdateServiceChecker.MSG_Check_Download_Progress_Result, percent, null);
            }
        }
        out.close();
        in.close();
        conn.disconnect();
    }
}
