// Stand-in for the maker's app framework (cn.drabevex.easyandroid): logging through android.util.Log.
package cn.drabevex.easyandroid.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "EasyAndroid";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable, String message) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
