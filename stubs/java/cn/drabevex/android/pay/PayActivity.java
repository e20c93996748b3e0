// Stand-in for the maker's pay library (cn.drabevex.android.pay.PayActivity): no payment service is
// used, so an order is never paid.
package cn.drabevex.android.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;

/**
 * Shows the order of the extras orderPrefix, orderId, subject, body and payPrice. Paying answers
 * unpaid: the screen always finishes with RESULT_CANCELED.
 */
public class PayActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        LinearLayout body = setPageContentView(R.string.pay_title);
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
