// Stand-in for the maker's app framework (cn.drabevex.easyandroid): its analytics wrapper. The
// analytics service is not rebuilt; events are written to the log.
package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;

import cn.drabevex.easyandroid.util.LogUtils;

public class AppAgentUtils {

    public static void onEvent(Context context, String eventId, String value) {
        LogUtils.i("AppAgent", eventId + ":" + value);
    }
}
