// Stand-in for the maker's app framework (cn.drabevex.easyandroid.http.EasyHttp): starts a form POST
// to the configured server.
package cn.drabevex.easyandroid.http;

import android.content.Context;

public class EasyHttp {

    public static EasyHttpPost post(Context context) {
        return new EasyHttpPost(context);
    }
}
