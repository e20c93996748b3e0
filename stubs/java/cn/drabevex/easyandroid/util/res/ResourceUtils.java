// Stand-in for the maker's app framework (cn.drabevex.easyandroid): resource ids looked up by name
// in the app's package (0 when there is none).
package cn.drabevex.easyandroid.util.res;

import android.content.Context;

public class ResourceUtils {

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
