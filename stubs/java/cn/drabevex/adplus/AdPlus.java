// Stand-in for the maker's ad library (cn.drabevex.adplus.AdPlus): no ad network is used, so no ad
// is ever shown.
package cn.drabevex.adplus;

import android.app.Activity;
import android.view.View;

public class AdPlus {

    /** Told that an ad did not load. */
    public interface AdListener {
        void onAdFailed(String message);
    }

    /** Leaves the container as it is. */
    public void loadBannerAd(Activity activity, View container, AdListener listener) {
        failed(listener);
    }

    public void loadInterstitialAd(Activity activity, AdListener listener) {
        failed(listener);
    }

    private static void failed(AdListener listener) {
        if (listener != null) {
            listener.onAdFailed("no ad available");
        }
    }
}
