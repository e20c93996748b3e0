/*
 * Hosts a UserFragment under a title bar with a back action, and on each resume checks the
 * "restart_app" preference, relaunching the app from its launch intent when it equals 1.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;

public class UserActivity extends EasyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_custom_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        // Both fragment arguments are passed as "0"; the fragment is committed at once and kept
        // off the back stack, so back leaves the activity instead of removing the fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.user_activity, new UserFragment().put("showDaogouPartner", "0").put("canExchangeVip", "0")).disallowAddToBackStack().commitNowAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the restart check when the activity is already destroyed.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // Relaunch the app when a restart has been requested
        int restartApp = PreferencesUtils.get(activity, "restart_app", 0);
        if (restartApp == 1) {
            // The flag is reset before relaunching so the new launch does not trigger another
            // restart on its own resume.
            PreferencesUtils.set(activity, "restart_app", 0);
            // FLAG_ACTIVITY_CLEAR_TASK starts the launch activity in a cleared task instead of on
            // top of this screen, which finish() then closes.
            Intent intent = PackageManagerUtils.getLaunchIntentForPackage(activity, activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
