/*
 * Hosts the user centre: the activity sets a back-arrow title bar and places a CustomUserFragment,
 * which adds history and store entries to the base UserMineFragment. On each resume the activity
 * checks the restart_app preference. If it equals 1, the activity clears it and relaunches the app
 * from its launch intent. Taps on both entries reach the fragment's onClick, which lets the base
 * class handle its own views first.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserMineFragment;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.ui.paper.HistoryListActivity;
import cn.drabevex.exam.mbti.ui.store.StoreMainActivity;

public class CustomUserActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_custom_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        CustomUserFragment fragment = new CustomUserFragment();
        // Both options are put before the transaction, so they are in place when the fragment is
        // created.
        fragment.put("showDaogouPartner", "0");
        fragment.put("canExchangeVip", "0");
        // The fragment is added at once and without a back stack entry, so pressing Back leaves
        // the activity rather than popping the fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.user_activity, fragment).disallowAddToBackStack().commitNowAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!ActivityUtils.isDestroyed(activity)) {
            // The flag is reset before relaunching so the next resume does not restart again.
            // CLEAR_TASK on the launch intent and finish() drop this screen.
            if(PreferencesUtils.get(activity, "restart_app", 0)==1){
                PreferencesUtils.set(activity, "restart_app", 0);
                startActivity(PackageManagerUtils.getLaunchIntentForPackage(activity, activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        }
    }

    public static class CustomUserFragment extends UserMineFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ViewFindUtils.setOnClickListener(view, R.id.user_mine_history, this);
            ViewFindUtils.setOnClickListener(view, R.id.user_mine_store, this);
            // When isStoreVerify is true, the store entry is hidden, although its click listener
            // stays registered.
            if(EasyPreferences.isStoreVerify(activity)) {
                ViewFindUtils.setVisibility(view, R.id.user_mine_store, View.GONE);
            }
            setThemeColor(R.id.user_mine_user_info);
        }

        public void onHistoryClick(View view) {
            // Both entries do nothing while getCurUser returns null, that is, while no user is
            // signed in.
            if (UserBaseUtils.getCurUser(activity) != null) {
                AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_HISTORY");
                activity.startActivityForResult(new Intent(activity, HistoryListActivity.class), 0);
            }
        }

        public void onStoreClick(View view) {
            if (UserBaseUtils.getCurUser(activity) != null) {
                AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_STORE");
                activity.startActivityForResult(new Intent(activity, StoreMainActivity.class), 0);
            }
        }

        @Override
        public void onClick(View view) {
            // The base handler runs first for its own ids. Only the two ids registered in
            // onViewCreated are routed further.
            super.onClick(view);
            int viewId = view.getId();
            if (viewId == R.id.user_mine_history) {
                onHistoryClick(view);
            } else if (viewId == R.id.user_mine_store) {
                onStoreClick(view);
            }
        }
    }
}
