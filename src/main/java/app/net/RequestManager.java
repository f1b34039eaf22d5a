/*
 * Sends usage reports to the ad server, each on a new thread so the caller never waits on the
 * network. Each public method starts a task. The tests show these tasks POST JSON through
 * upRequest to Const.BASE_URL plus a path. The constructor writes the activity and channel into
 * static fields, so they are shared by every instance.
 */
package app.net;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 上报入口：每个上报任务在后台线程中执行
 *
 */

public class RequestManager {
    private static final String TAG = "RequestManager";

    /**
     * Static, so constructing a second manager replaces the activity and channel for every earlier
     * one too.
     */
    static Activity mActivity;
    static String mChannel;

    public RequestManager(Activity activity, String channel) {
        mActivity = activity;
        mChannel = channel;
    }

    public void uploadCount() {
        // Each call starts a fresh, unpooled thread. Calls are neither ordered nor merged, so two
        // quick calls start two threads.
        new Thread(new CountUploadTask(this)).start();
    }

    public void reportClick() {
        new Thread(new ClickReportTask(this)).start();
    }

    public void uploadParam() {
        new Thread(new ParamUploadTask(this)).start();
    }

    /**
     * POSTs the json as UTF-8 to Const.BASE_URL plus the path. A failure is logged, never thrown.
     */
    final void upRequest(JSONObject jsonObject, String path) {
        HttpURLConnection conn = null;
        try {
            // BASE_URL is read on every call, so a value set beforehand is used. The path must
            // begin with a slash because the base has none at its end.
            conn = (HttpURLConnection) new URL(Const.BASE_URL + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                // The body is the JSON text in UTF-8, which matches the charset named in the
                // Content-Type header.
                out.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reading the code completes the exchange. A non-200 answer is only logged, and the
            // caller never learns of it.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                Log.w(TAG, path + " answered " + code);
        } catch (IOException e) {
            // A refused connection or a failed write ends here. The test that stops the server
            // first expects this "failed" log.
            Log.w(TAG, path + " failed", e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
