// Stand-in for the maker's user library (cn.drabevex.android.user): the current user and VIP state.
package cn.drabevex.android.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

/**
 * Keeps the signed-in user in SharedPreferences, with the employee type of the server's user record.
 * VIP is a billing service that is not rebuilt: nobody is ever VIP.
 */
public class UserBaseUtils {
    private static final String PREFS = "user_base";
    private static final String KEY_USER = "cur_user";

    public static UserBase getCurUser(Context context) {
        return getCurUser(context, false);
    }

    /**
     * @param tipsLogin when nobody is signed in, tell the user to log in first; the callers open
     *                  the login screen themselves
     */
    public static UserBase getCurUser(Context context, boolean tipsLogin) {
        String json = prefs(context).getString(KEY_USER, "");
        UserBase user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserBase.class);
        if (user == null && tipsLogin) {
            ToastUtils.show(context, cn.drabevex.android.R.string.tips_login_first);
        }
        return user;
    }

    public static boolean isVip(Context context) {
        return false;
    }

    public static boolean isVip21(Context context) {
        return false;
    }

    /**
     * Reloads the signed-in user's employee type from the server's user record (0 where the user
     * belongs to no store), then runs done on the main thread; done runs too when nobody is signed
     * in or the server cannot be reached, and the kept record then stays as it was.
     */
    public static void refreshCurUser(Context context, Runnable done) {
        UserBase user = getCurUser(context);
        if (user == null) {
            done.run();
            return;
        }
        EasyHttp.post(context).url("/api/user/userInfo").observeToJson().subscribe(json -> {
            if (GsonUtils.get(json, "code", -1) == 0) {
                user.setEmployeeType(GsonUtils.get(GsonUtils.getJsonObject(json, "data"), "employeeType", 0));
                setCurUser(context, user);
            }
            done.run();
        }, error -> done.run());
    }

    static void setCurUser(Context context, UserBase user) {
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
