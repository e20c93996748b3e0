// Stand-in for the maker's ad library (cn.drabevex.adplus.AdPlusUtils): settings of the ad library.
package cn.drabevex.adplus;

import android.content.Context;

public class AdPlusUtils {
    private static boolean debugEnable;

    /** Kept only: the stand-in loads no ads to debug. */
    public static void setDebugEnable(Context context, boolean enable) {
        debugEnable = enable;
    }
}
