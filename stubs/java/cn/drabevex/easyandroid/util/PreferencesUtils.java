// Stand-in for the maker's app framework (cn.drabevex.easyandroid): values kept in the app's
// default shared preferences.
package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int get(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void set(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
