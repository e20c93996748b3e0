/*
 * Hosts the employee-add form for one store. onCreate finishes at once when no current user is
 * returned or the Intent has no storeId, and otherwise hands that storeId to an
 * EmployeeAddFragment.
 */
package cn.drabevex.exam.mbti.employee;

import android.os.Bundle;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.BundleUtils;

public class EmployeeAddActivity extends EasyActivity {

    private String mStoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserBaseUtils.getCurUser(this) == null) {
            finish();
            return;
        }
        mStoreId = BundleUtils.getExtra(getIntent(), "storeId", "");
        // TextUtils.isEmpty treats null and "" alike, so an absent or blank id ends the activity
        // before any layout is set.
        if (TextUtils.isEmpty(mStoreId)) {
            finish();
            return;
        }

        setContentView(R.layout.blank_activity);
        // The commit runs now, so the fragment is attached before onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.blank_activity, new EmployeeAddFragment().put("storeId", mStoreId))
                .disallowAddToBackStack()
                .commitNowAllowingStateLoss();
    }

}
