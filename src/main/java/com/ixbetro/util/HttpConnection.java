/*
 * Sends a form-encoded POST and hands the status and body to a listener. create stores the URL,
 * the pairs and the listener, and exec runs post on a new thread or on the caller's. post encodes
 * the pairs and sends them with 15-second connect and read timeouts. It reads the reply body and
 * always ends with one call to the listener.
 */
package com.ixbetro.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 表单POST请求, 结果通过 CallbackListener 返回 (连接失败时 code 为 -1)
 */
public class HttpConnection {

    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final List<NameValuePair> params;
    private final CallbackListener listener;

    private HttpConnection(String url, List<NameValuePair> params, CallbackListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public static HttpConnection create(String url, List<NameValuePair> params, CallbackListener listener) {
        return new HttpConnection(url, params, listener);
    }

    /**
     * @param async true 时在新线程中请求, 否则在调用线程中请求
     */
    public void exec(boolean async) {
        // With async, the listener is called on that new thread rather than on the caller's.
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    post();
                }
            }).start();
        } else {
            post();
        }
    }

    private void post() {
        int code = -1;
        String body = null;
        try {
            StringBuilder form = new StringBuilder();
            // Example: uuid=dev1 and qdKey=a b give uuid=dev1&qdKey=a+b; a null value is sent as
            // the text null.
            for (NameValuePair pair : params) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            code = conn.getResponseCode();
            // Codes of 400 and above read the error stream, which may be null; the body is then
            // empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0;) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            body = buf.toString("UTF-8");
            conn.disconnect();
        } catch (Exception e) {
            Log.e("HttpConnection", "post " + url, e);
        }
        // A failure before the status arrives leaves code -1 and body null. A failure while
        // reading the body passes the real code with a null body.
        listener.callBack(code, body);
    }

    public interface CallbackListener {
        void callBack(int code, String body);
    }
}
