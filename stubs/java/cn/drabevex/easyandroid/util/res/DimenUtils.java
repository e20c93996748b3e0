// Stand-in for the maker's app framework (cn.drabevex.easyandroid): dp to pixels.
package cn.drabevex.easyandroid.util.res;

import android.content.Context;

public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
