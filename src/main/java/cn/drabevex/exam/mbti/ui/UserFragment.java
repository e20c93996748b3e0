/*
 * Extends the user center fragment with a history row and a store row, each opening its screen for
 * result only when UserBaseUtils reports a current user. onViewCreated routes clicks on both rows
 * to this fragment, and onClick passes every click to the base class before dispatching these two
 * ids. The store row is hidden once EasyPreferences reports the store as verified.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserMineFragment;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.exam.mbti.R;

public class UserFragment extends UserMineFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewFindUtils.setOnClickListener(view, R.id.user_mine_history, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_mine_store, this);
        // When isStoreVerify is true the store row is removed from layout, so onStoreClick cannot
        // be reached through it.
        if (EasyPreferences.isStoreVerify(activity)) {
            ViewFindUtils.setVisibility(view, R.id.user_mine_store, View.GONE);
        }
        setThemeColor(R.id.user_mine_user_info);
    }

    public void onHistoryClick(View v) {
        // With no current user the click does nothing, and the analytics event is sent only when
        // the screen actually opens.
        if (UserBaseUtils.getCurUser(activity) != null) {
            AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_HISTORY");
            // Started from the host activity with request code 0, so the result is delivered to
            // the activity rather than to this fragment.
            activity.startActivityForResult(new Intent(activity, HistoryActivity.class), 0);
        }
    }

    public void onStoreClick(View v){
        if (UserBaseUtils.getCurUser(activity) != null) {
            AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_STORE");
            activity.startActivityForResult(new Intent(activity, StoreMainActivity.class), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // super runs first for every click; only the history and store ids are then handled here.
        super.onClick(v);
        if (v.getId() == R.id.user_mine_history) {
            onHistoryClick(v);
        } else if (v.getId() == R.id.user_mine_store) {
            onStoreClick(v);
        }
    }
}
