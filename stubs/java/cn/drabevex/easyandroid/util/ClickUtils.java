// Stand-in for the maker's app framework (cn.drabevex.easyandroid): drops a tap that follows the
// previous one too closely.
package cn.drabevex.easyandroid.util;

import android.os.SystemClock;

public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long sLastClickTime = -MIN_INTERVAL;

    /**
     * True when the previous accepted tap was less than half a second ago (a clock that went back
     * counts as a new start).
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= sLastClickTime && now - sLastClickTime < MIN_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
