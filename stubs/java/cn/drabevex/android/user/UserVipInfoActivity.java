// Stand-in for the maker's user library (cn.drabevex.android.user.UserVipInfoActivity): the VIP
// screen. VIP is offered through the billing stand-in, which never answers paid, so it is never
// granted.
package cn.drabevex.android.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Lists the goods of type "vip", one button each; a button orders the goods and opens PayActivity.
 */
public class UserVipInfoActivity extends EasyActivity {
    private TextView mStatusView;
    private LinearLayout mBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBody = setPageContentView(R.string.user_vip_title);
        mStatusView = new TextView(this);
        mStatusView.setText(R.string.tips_waiting);
        mBody.addView(mStatusView);
    }

    @Override
    public void onInitData() {
        UserVipHttpClient.vipUserGoodsList(activity, "vip", new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                if (GsonUtils.get(jsonObject, "code", -1) != 0) {
                    mStatusView.setText(GsonUtils.get(jsonObject, "message", ""));
                    return;
                }
                mStatusView.setText(UserBaseUtils.isVip(activity) ? R.string.user_mine_type_vip : R.string.user_vip_not_vip);
                JsonArray goods = GsonUtils.getJsonArray(jsonObject, "data");
                if (goods != null) {
                    for (JsonElement item : goods) {
                        addGoods(item.getAsJsonObject());
                    }
                }
            }
        });
    }

    private void addGoods(final JsonObject goods) {
        Button button = new Button(this);
        button.setText(getString(R.string.user_vip_buy) + " " + GsonUtils.get(goods, "goodsName", "") + " ￥" + GsonUtils.get(goods, "salePrice", ""));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order(GsonUtils.get(goods, "goodsId", ""));
            }
        });
        mBody.addView(button);
    }

    private void order(String goodsId) {
        LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
        UserVipHttpClient.vipUserOrderAdd(activity, goodsId, "1", "", "", new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                LoadingDialogFragment.dismissCurrent(activity);
                ToastUtils.show(activity, GsonUtils.get(jsonObject, "message", ""));
                if (GsonUtils.get(jsonObject, "code", -1) == 0) {
                    JsonObject data = GsonUtils.getJsonObject(jsonObject, "data");
                    String extras = "orderPrefix=" + GsonUtils.get(data, "orderPrefix", "")
                            + "&orderId=" + GsonUtils.get(data, "orderId", "")
                            + "&subject=" + GsonUtils.get(data, "subject", "")
                            + "&body=" + GsonUtils.get(data, "body", "")
                            + "&payPrice=" + GsonUtils.get(data, "payPrice", "");
                    EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.pay.PayActivity", extras, "", "", 20081);
                }
            }
        });
    }
}
