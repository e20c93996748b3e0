// Stand-in for the maker's app framework (cn.drabevex.easyandroid): short toasts.
package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, CharSequence message) {
        if (context == null) {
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
