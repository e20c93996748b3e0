// Stand-in for the maker's app framework (cn.drabevex.easyandroid): the app's settings. The server
// address is a setting: a preference written by setServerUrl (the start command and tests call it)
// or else the application's <meta-data android:name="EASY_SERVER_URL">; no address lives in code.
package cn.drabevex.easyandroid;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

public class EasyPreferences {
    private static final String KEY_SERVER_URL = "easy_server_url";

    /**
     * The server's base address without a trailing slash, or "" when none is set.
     */
    public static String getServerUrl(Context context) {
        String url = PreferencesUtils.getPreferences(context).getString(KEY_SERVER_URL, null);
        if (TextUtils.isEmpty(url)) {
            url = PackageManagerUtils.getMetaDataValue(context, "EASY_SERVER_URL");
        }
        return url == null ? "" : url.replaceAll("/+$", "");
    }

    /**
     * Points the app at a server; null or "" falls back to the manifest's address.
     */
    public static void setServerUrl(Context context, String url) {
        PreferencesUtils.getPreferences(context).edit().putString(KEY_SERVER_URL, url).apply();
    }

    /**
     * The "store verify" switch: the meta-data "EASY_STORE_VERIFY" ("true" or "1"), else false.
     */
    public static boolean isStoreVerify(Context context) {
        String value = PackageManagerUtils.getMetaDataValue(context, "EASY_STORE_VERIFY");
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
