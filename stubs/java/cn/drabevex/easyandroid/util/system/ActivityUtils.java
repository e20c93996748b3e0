// Stand-in for the maker's app framework (cn.drabevex.easyandroid): activity state and intent checks.
package cn.drabevex.easyandroid.util.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    /**
     * True for a missing activity, or one that is finishing or destroyed.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True when some activity on the device answers the intent.
     */
    public static boolean hasIntentActivity(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
