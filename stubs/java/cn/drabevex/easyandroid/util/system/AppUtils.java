// Stand-in for the maker's app framework (cn.drabevex.easyandroid): whether an app is installed.
package cn.drabevex.easyandroid.util.system;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean hasInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
