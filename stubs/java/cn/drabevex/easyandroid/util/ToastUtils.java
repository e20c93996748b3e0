// Stand-in for the maker's app framework (cn.drabevex.easyandroid): short toasts, shown on the
// main thread whatever thread asks.
package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, CharSequence message) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(context, message));
            return;
        }
        Toast.makeText(context.getApplicationContext(), message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }
}
