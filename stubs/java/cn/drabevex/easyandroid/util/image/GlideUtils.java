// Stand-in for the maker's app framework (cn.drabevex.easyandroid): hands image loads to the real
// Glide package.
package cn.drabevex.easyandroid.util.image;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideUtils {

    /**
     * Glide's request manager for the context; a destroyed or finishing activity loads through the
     * application instead, since Glide refuses those.
     */
    public static RequestManager with(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return Glide.with(activity.getApplicationContext());
            }
        }
        return Glide.with(context);
    }
}
