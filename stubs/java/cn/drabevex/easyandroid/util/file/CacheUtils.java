// Stand-in for the maker's app framework (cn.drabevex.easyandroid): the app's cache folders.
package cn.drabevex.easyandroid.util.file;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    /**
     * A "tmp" folder in the external cache (the internal cache when there is none), created on
     * demand.
     */
    public static File getCacheTmpDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "tmp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
