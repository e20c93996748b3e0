// Stand-in for the maker's app framework (cn.drabevex.easyandroid): string extras of an intent or a
// bundle, with a default for a missing bundle or key.
package cn.drabevex.easyandroid.util;

import android.content.Intent;
import android.os.Bundle;

public class BundleUtils {

    public static String getExtra(Intent intent, String key, String defValue) {
        return intent == null ? defValue : getExtra(intent.getExtras(), key, defValue);
    }

    public static String getExtra(Bundle bundle, String key, String defValue) {
        if (bundle == null || !bundle.containsKey(key)) {
            return defValue;
        }
        Object value = bundle.get(key);
        return value == null ? defValue : String.valueOf(value);
    }
}
