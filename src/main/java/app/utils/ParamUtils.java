/*
 * Builds the JSON bodies for reports from the application context. That context is held by a
 * lazily created, process-wide singleton. requestPara starts from the object that countPara
 * returns and adds keys to it, so every report carries the channel, package and Android ID keys.
 */
package app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报参数：渠道、包名、设备信息
 *
 */

public final class ParamUtils {
    private static ParamUtils instance;
    private final Context context;

    private ParamUtils(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity passed in is
        // not stored by the singleton.
        this.context = context.getApplicationContext();
    }

    public static synchronized ParamUtils getInstance(Context context) {
        // Only the first call's context is used, and later arguments are ignored. Because the
        // method is synchronized, concurrent first calls still build only one instance.
        if (instance == null)
            instance = new ParamUtils(context);
        return instance;
    }

    /**
     * The channel, the app's package name and the device's Android ID.
     */
    public JSONObject countPara(String channel) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("packageName", context.getPackageName());
            // ANDROID_ID can be null. JSONObject.put with a null value removes the key, so the
            // field is then absent.
            json.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * The count parameters plus the device model, the Android release and the app's version name.
     */
    public JSONObject requestPara(String channel) {
        JSONObject json = countPara(channel);
        try {
            json.put("model", Build.MODEL);
            json.put("release", Build.VERSION.RELEASE);
            // This put comes last, so a NameNotFoundException drops only versionName.
            json.put("versionName", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
        }
        return json;
    }
}
