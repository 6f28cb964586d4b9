/*
 * Client side of a Messenger link to UpdateService, kept as one shared instance. connect binds and
 * starts the service. Once onServiceConnected has set both Messengers, it calls the connect
 * listener. Only after that can checkServiceState and beginDownload send requests, since the
 * server messenger is null until then. Replies reach ClientHandler on the main looper. It stores
 * state, progress or file info in fields that the getters read, then calls the listener registered
 * for that kind of reply. Progress and completion replies are sent by the service.
 * checkDownloadProgress only sets who hears them.
 */
package com.ixbetro.components.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

public class UpdateServiceChecker {

    /**
     * Message codes for requests and replies, read from msg.what.
     */
    public static final int MSG_Check_Request = 0; //外部->内部 check service
    public static final int MSG_Check_Result = 1; //内部->外部 servicestate
    public static final int MSG_Begin_Download_Request = 3;
    public static final int MSG_Begin_Download_Result = 4;
    public static final int MSG_Check_Download_Progress_Result = 6;
    public static final int MSG_Download_Completed_Result = 7;

    /**
     * State values the service sends in arg1. Until the first reply, getServiceState returns 0.
     */
    public static final int Service_State_Waiting = 1;
    public static final int Service_State_Downloading = 2;
    public static final int Service_State_Error = 3;

    private UpdateServiceConnection _updateServiceConnection;
    private Messenger _server_messenger;
    private Messenger _client_messenger;
    private Context _context;

    /**
     * Hold the last reply values. They start as 0 or null and are overwritten by each reply of
     * their kind.
     */
    private int _server_state;
    private int _download_progress;
    private String _info;

    /**
     * There is one listener slot for each reply kind. Each new call replaces the one before, and
     * only the connect listener is always called without a null check.
     */
    private Listenner _onServiceConnectedListenner;
    private Listenner _onBeginDownload;
    private Listenner _onCheckListenner;
    private Listenner _onCheckDownload;
    private Listenner _onDownloadCompleted;

    private static UpdateServiceChecker _instance = null;

    /**
     * synchronized, so threads that race on the first call still get one shared instance.
     */
    public synchronized static UpdateServiceChecker getInstance() {
        if (_instance == null) {
            _instance = new UpdateServiceChecker();
        }
        return _instance;
    }

    private UpdateServiceChecker() {
    }

    public String getServerInfo() {
        return _info;
    }

    public int getServiceState() {
        return _server_state;
    }

    public int getDownloadProgress() {
        return _download_progress;
    }

    public void connect(Context context, Listenner onServiceConnectedListenner) {
        Log.i("UpdateService", "UpdateServiceChecker.connect");
        _context = context;
        _onServiceConnectedListenner = onServiceConnectedListenner;

        Intent i = new Intent(context, UpdateService.class);

        _updateServiceConnection = new UpdateServiceConnection();
        // Binding delivers the service's binder to UpdateServiceConnection. Starting it as well
        // keeps it running apart from the binding, which is why disconnect also calls stopService.
        context.bindService(i, _updateServiceConnection, Context.BIND_AUTO_CREATE);
        context.startService(i);
    }

    public void disconnect() {
        Log.i("UpdateService", "UpdateServiceChecker.disConnect");
        Intent i = new Intent(_context, UpdateService.class);

        // Both calls share one try, so if unbindService throws, stopService is skipped and the
        // exception is only logged.
        try {
            _context.unbindService(_updateServiceConnection);
            _context.stopService(i);
        } catch (Exception e) {
            Log.e("UpdateService", "", e);
        }

        Log.i("UpdateService", "UpdateServiceChecker.disConnected");
    }

    public void checkServiceState(Listenner onCheckListenner) {
        Log.i("UpdateService", "UpdateServiceChecker.checkServiceState");
        _onCheckListenner = onCheckListenner;
        try {
            Message msg = Message.obtain();
            msg.what = MSG_Check_Request;
            // replyTo tells the service where to answer. The answer comes back as
            // MSG_Check_Result.
            msg.replyTo = _client_messenger;
            // Before the connection is made the server messenger is null. The exception is caught
            // and printed, and the listener is never called.
            _server_messenger.send(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Unlike checkServiceState, a send failure or a missing connection is thrown to the caller.
     * The answer comes back as MSG_Begin_Download_Result.
     */
    public void beginDownload(String apkUrl, String apkTitle, String activityClass, String installFileName, Listenner onBeginDownload) throws Exception {
        Log.i("UpdateService", "UpdateServiceChecker.beginDownload");
        _onBeginDownload = onBeginDownload;

        Message msg = Message.obtain();
        msg.what = MSG_Begin_Download_Request;

        // getData creates the Message's Bundle on first use, so all four strings go into that one
        // Bundle.
        msg.getData().putString("apkUrl", apkUrl);
        msg.getData().putString("apkTitle", apkTitle);
        msg.getData().putString("activityClass", activityClass);
        msg.getData().putString("installFileName", installFileName);

        _server_messenger.send(msg);
    }

    /**
     * Sends nothing. It only registers the listeners that ClientHandler calls for progress and
     * completion replies.
     */
    public void checkDownloadProgress(final Listenner onCheckDownload, final Listenner onDownloadCompleted) {
        Log.i("UpdateService", "UpdateServiceChecker.checkDownloadProgress");
        _onCheckDownload = onCheckDownload;
        _onDownloadCompleted = onDownloadCompleted;
    }

    private class UpdateServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName className, IBinder binderMessenger) {
            Log.i("UpdateService", "UpdateServiceConnection.onServiceConnected");
            _server_messenger = new Messenger(binderMessenger);
            // The handler runs on the main looper, so reply handling and every listener run on the
            // UI thread.
            _client_messenger = new Messenger(new ClientHandler(_context.getMainLooper()));

            // Called right after both messengers are set. connect must be given a non-null
            // listener.
            _onServiceConnectedListenner.onReply();
        }

        public void onServiceDisconnected(ComponentName className) {
            // The messengers are not cleared here, so later sends go to a dead binder and fail.
            Log.i("UpdateService", "UpdateServiceConnection.onServiceDisconnected");
        }
    }

    private class ClientHandler extends Handler {
        public ClientHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            if (msg == null) {
                Log.e("UpdateServiceCheck", "ClientHandler.handleMessage.. msg==null ");
                return;
            }

            try {
                Log.i("UpdateService", "UpdateServiceChecker._handleMessage msg:" + msg.what);
                // Any exception, including one thrown by a listener, is printed here, so one bad
                // reply does not stop later ones from being handled.
                _handleMessage(msg);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void _handleMessage(final Message msg) throws Exception {

            if (msg.what == MSG_Check_Result) {
                // arg1 carries the service state, so getServiceState reflects it before the
                // listener runs.
                _server_state = msg.arg1;

                if (_onCheckListenner != null) _onCheckListenner.onReply();
            } else if (msg.what == MSG_Begin_Download_Result) {
                _server_state = msg.arg1;

                if (_onBeginDownload != null) _onBeginDownload.onReply();
            } else if (msg.what == MSG_Check_Download_Progress_Result) {
                 // arg1 carries the progress value, which getDownloadProgress returns.
                 _download_progress = msg.arg1;

                if (_onCheckDownload != null) {
                    _onCheckDownload.onReply();
                }
            } else if(msg.what == MSG_Download_Completed_Result){
                //下载完成通知
                _info = msg.getData().getString("file");

                if(_onDownloadCompleted!=null)
                    _onDownloadCompleted.onReply();
            }

        }
    }

    public interface Listenner {
        public void onReply();
    }
}
