// Stand-in for the maker's app framework (cn.drabevex.easyandroid): the app's settings. The server
// address is a setting: a preference written by setServerUrl (the start command and tests call it)
// or else the application's <meta-data android:name="EASY_SERVER_URL">; no address lives in code.
package cn.drabevex.easyandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.drabevex.easyandroid.util.PreferencesUtils;

public class EasyPreferences {
    public static final String KEY_SERVER_URL = "easy_server_url";
    public static final String KEY_STORE_VERIFY = "easy_store_verify";

    /**
     * The server's base address without a trailing slash, or "" when none is set.
     */
    public static String getServerUrl(Context context) {
        String url = PreferencesUtils.getPreferences(context).getString(KEY_SERVER_URL, null);
        if (TextUtils.isEmpty(url)) {
            Object value = getMetaData(context, "EASY_SERVER_URL");
            url = value == null ? "" : value.toString();
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Points the app at a server; null or "" falls back to the manifest's address.
     */
    public static void setServerUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            PreferencesUtils.getPreferences(context).edit().remove(KEY_SERVER_URL).apply();
        } else {
            PreferencesUtils.getPreferences(context).edit().putString(KEY_SERVER_URL, url).apply();
        }
    }

    /**
     * The "store verify" switch: the preference "easy_store_verify" when set, else the
     * meta-data "EASY_STORE_VERIFY", else false.
     */
    public static boolean isStoreVerify(Context context) {
        if (PreferencesUtils.getPreferences(context).contains(KEY_STORE_VERIFY)) {
            return PreferencesUtils.getPreferences(context).getBoolean(KEY_STORE_VERIFY, false);
        }
        Object value = getMetaData(context, "EASY_STORE_VERIFY");
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    static Object getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
