// Stand-in for the maker's pay library (cn.drabevex.android.pay.PayActivity): no payment service is
// used, so an order is never paid.
package cn.drabevex.android.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * Shows the order of the extras orderPrefix, orderId, subject, body and payPrice. Paying answers
 * unpaid: the screen always finishes with RESULT_CANCELED.
 */
public class PayActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        int padding = DimenUtils.dp2px(this, 16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(this, R.color.easy_activity_background));

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.pay_title);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, padding, padding, padding);
        root.addView(body);
        addLine(body, extra("subject"));
        addLine(body, extra("body"));
        addLine(body, getString(R.string.pay_order_no, extra("orderPrefix") + extra("orderId")));
        addLine(body, getString(R.string.pay_price, extra("payPrice")));

        Button submit = new Button(this);
        submit.setText(R.string.pay_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(activity, R.string.pay_unpaid);
                finish();
            }
        });
        body.addView(submit);
        setContentView(root);
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    private void addLine(LinearLayout body, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setPadding(0, 0, 0, DimenUtils.dp2px(this, 8));
        body.addView(line);
    }
}
