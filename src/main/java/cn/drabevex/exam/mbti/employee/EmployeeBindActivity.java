/*
 * Hosts the employee-bind form. onCreate finishes at once when no current user is returned, and
 * otherwise sets the blank layout and synchronously places an EmployeeBindFragment, which takes no
 * store id.
 */
package cn.drabevex.exam.mbti.employee;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;

public class EmployeeBindActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserBaseUtils.getCurUser(this) == null) {
            finish();
            return;
        }

        setContentView(R.layout.blank_activity);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.blank_activity, new EmployeeBindFragment())
                .disallowAddToBackStack()
                .commitNowAllowingStateLoss();
    }

}
