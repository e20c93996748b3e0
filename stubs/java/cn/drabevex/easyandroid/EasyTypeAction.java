// Stand-in for the maker's app framework (cn.drabevex.easyandroid): starts a target named by type:
// "class" starts the activity class of that name with the "k=v&k=v" extras as string extras, under
// the request code; "url" opens the address in EasyWebActivity.
package cn.drabevex.easyandroid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.drabevex.easyandroid.util.LogUtils;

public class EasyTypeAction {
    public static boolean startAction(Activity activity, String title, String type, String target) {
        return startAction(activity, title, type, target, "", "", "", -1);
    }

    /**
     * Starts the target; requestCode -1 asks no result. The two fields after the extras are empty
     * in every call and are not read. False when nothing could be started.
     */
    public static boolean startAction(Activity activity, String title, String type, String target, String extras,
                                      String unused1, String unused2, int requestCode) {
        if (activity == null || TextUtils.isEmpty(target)) {
            return false;
        }
        Intent intent;
        if ("url".equals(type)) {
            intent = new Intent(activity, EasyWebActivity.class).putExtra("url", target).putExtra("title", title);
        } else if ("class".equals(type)) {
            try {
                intent = new Intent(activity, Class.forName(target));
            } catch (ClassNotFoundException e) {
                LogUtils.e(e, "no class " + target);
                return false;
            }
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
        } else {
            return false;
        }
        putExtras(intent, extras);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Each "k=v" part of "k=v&k=v" as a string extra; the value is everything after the first '='.
     */
    static void putExtras(Intent intent, String extras) {
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        for (String pair : extras.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }
}
