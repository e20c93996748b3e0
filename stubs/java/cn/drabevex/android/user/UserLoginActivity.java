// Stand-in for the maker's user library (cn.drabevex.android.user.UserLoginActivity): no sign-in
// service is used; the phone number typed in becomes the user kept on the device.
package cn.drabevex.android.user;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;

/**
 * Shows the "tips" extra above a phone field (tag "user_login_phone") and a login button (tag
 * "user_login_submit"). An 11 digit mobile number signs in, takes the user's employee type from the
 * server, and finishes with RESULT_OK; Back leaves with RESULT_CANCELED.
 */
public class UserLoginActivity extends EasyActivity {
    private EditText mPhoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout body = setPageContentView(R.string.user_login_title);
        String tips = getIntent().getStringExtra("tips");
        if (!TextUtils.isEmpty(tips)) {
            TextView tipsView = new TextView(this);
            tipsView.setText(tips);
            tipsView.setPadding(0, 0, 0, DimenUtils.dp2px(this, 16));
            body.addView(tipsView);
        }

        mPhoneView = new EditText(this);
        mPhoneView.setTag("user_login_phone");
        mPhoneView.setHint(R.string.user_login_phone_hint);
        mPhoneView.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneView.setSingleLine(true);
        body.addView(mPhoneView);

        Button submit = new Button(this);
        submit.setTag("user_login_submit");
        submit.setText(R.string.user_login_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        body.addView(submit);
    }

    private void login() {
        String phone = mPhoneView.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            ToastUtils.show(activity, R.string.user_login_phone_error);
            return;
        }
        UserBaseUtils.setCurUser(activity, new UserBase(phone));
        UserBaseUtils.refreshCurUser(activity, () -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
