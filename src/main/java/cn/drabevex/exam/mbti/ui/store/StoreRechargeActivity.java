/*
 * Shows the purchasable "exam_combo" goods in a two-column grid and lets the user pick one, then
 * orders it and hands the order off for payment. onInitData loads the list and selects the last
 * item by default. Tapping a card changes the shared mSelectPosition, and the submit button reads
 * that same index to find the goods to order. A successful order starts the pay screen with
 * request code 20081, and onActivityResult finishes this screen with RESULT_OK only when that
 * request returns OK.
 */
package cn.drabevex.exam.mbti.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserVipHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Consumer;

import java.lang.reflect.Type;
import java.util.List;

public class StoreRechargeActivity extends EasyActivity {
    private CommonAdapter<JsonObject> mAdapter;
    private LoadingLayout mLoading;
    /**
     * Index of the highlighted card in the adapter. Bind-time highlighting and the submit button
     * both read it. onInitData resets it after each load.
     */
    private int mSelectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_recharge);
        TitleBar mTitleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mLoading = ViewFindUtils.findView(activity, R.id.loading_layout);
        RecyclerView recyclerView = ViewFindUtils.findView(activity, R.id.recyclerView);

        mTitleBar.setTitle(R.string.text_title_recharge);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

        recyclerView.setLayoutManager(new GridLayoutManager(activity,2));
        recyclerView.setAdapter(mAdapter = new CommonAdapter<JsonObject>(activity, R.layout.activity_store_recharge_item) {
            @Override
            public void convert(ViewHolder viewHolder, JsonObject item, int position) {
                if (item != null) {
                    viewHolder.setText(R.id.item_goods_name, GsonUtils.get(item, "goodsName", ""));
                    viewHolder.setText(R.id.item_sale_price, "￥" + GsonUtils.get(item, "salePrice", ""));
                    TextView txtOriginalPrice = viewHolder.getView(R.id.item_original_price);
                    // When goodsRecommend has text, that text takes the original-price slot.
                    // Otherwise the slot shows "原价￥" plus originalPrice with a strike-through.
                    if (!TextUtils.isEmpty(GsonUtils.get(item, "goodsRecommend", ""))) {
                        viewHolder.setTextFt(R.id.item_original_price, GsonUtils.get(item, "goodsRecommend", ""));
                        // Setting the flags to anti-alias alone clears any strike-through from the
                        // other branch. This matters because recycled views would otherwise keep
                        // it.
                        txtOriginalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    } else {
                        viewHolder.setText(R.id.item_original_price, "原价￥" + GsonUtils.get(item, "originalPrice", ""));
                        txtOriginalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    // Only the card whose position equals mSelectPosition is marked selected, so a
                    // value of -1 marks none.
                    viewHolder.setSelected(R.id.user_vip_recyclerview1_item_layout, mSelectPosition == position);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The clicked position is stored, and notifyDataSetChanged rebinds
                            // every card. This moves the single highlight from the old card to the
                            // new one.
                            mSelectPosition = position;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        ViewFindUtils.setOnClickListener(activity, R.id.btn_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each guard below returns silently with no message: rapid repeat taps, no current
                // user, no item at the selected index, and isVip21 being true.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (UserBaseUtils.getCurUser(activity) == null) {
                    return;
                }
                // The analytics event is sent once the user guard passes, even if a later guard
                // then stops the purchase.
                AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_VIP_BUY_NOW");
                JsonObject item = mAdapter.getItem(mSelectPosition);
                if (item == null) {
                    return;
                }
                if (UserBaseUtils.isVip21(activity)) {
                    return;
                }
                String goodsId = GsonUtils.get(item, "goodsId", "");
                LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_submitting).show(activity);
                // Creates an order for the selected goodsId. The callback dismisses the loading
                // dialog before checking the response.
                UserVipHttpClient.vipUserOrderAdd(activity, goodsId, "1", "", "", new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        // A null response, or one without a "code" field, is dropped without a
                        // toast.
                        if (jsonObject == null || !jsonObject.has("code")) {
                            return;
                        }
                        // The server message is shown whatever the code is, but only code 0
                        // continues to payment.
                        ToastUtils.show(activity, GsonUtils.get(jsonObject, "message", ""));
                        if (GsonUtils.get(jsonObject, "code", -1) != 0) {
                            return;
                        }
                        JsonObject json = GsonUtils.getJsonObject(jsonObject, "data");
                        String orderPrefix = GsonUtils.get(json, "orderPrefix", "");
                        String orderId = GsonUtils.get(json, "orderId", "");
                        String subject = GsonUtils.get(json, "subject", "");
                        String body = GsonUtils.get(json, "body", "");
                        String payPrice = GsonUtils.get(json, "payPrice", "");
                        // Builds a query-style string from the order fields, appended as they
                        // arrive. For example, prefix "VIP" and id "123" give
                        // "orderPrefix=VIP&orderId=123&subject=…&body=…&payPrice=…".
                        String extra = new Spanny().append("orderPrefix=")
                                .append(orderPrefix).append("&orderId=")
                                .append(orderId).append("&subject=")
                                .append(subject).append("&body=")
                                .append(body).append("&payPrice=")
                                .append(payPrice)
                                .toString();
                        // Starts the pay activity by class name with this string as its extra.
                        // Request code 20081 is the value onActivityResult checks for.
                        EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.pay.PayActivity", extra, "", "", 20081);
                    }
                });
            }
        });
        ViewFindUtils.setOnClickListener(activity, R.id.btn_order_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_VIP_ORDER_LIST");
                // Opens the order list page on the configured server, filtered to the same
                // "exam_combo" goods type this screen lists.
                EasyTypeAction.startAction(activity, "", "url", EasyPreferences.getServerUrl(activity) + "/user/vipUserOrderList?payGoodsType=exam_combo");
            }
        });

        UserBaseUtils.getCurUser(activity);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // The loading view stays up until the callback either hides it or replaces it with an
        // error.
        mLoading.showLoadingText("");
        UserVipHttpClient.vipUserGoodsList(activity, "exam_combo", new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                // On a null response or a non-zero code, the server message is shown with a
                // tap-to-retry action that runs onInitData again.
                if (jsonObject == null || GsonUtils.get(jsonObject, "code", -1) != 0) {
                    mLoading.showText(GsonUtils.get(jsonObject, "message", ""), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onInitData();
                        }
                    });
                    return;
                }
                mLoading.hide();
                Type type = new TypeToken<List<JsonObject>>(){}.getType();
                List<JsonObject> list = new Gson().fromJson(GsonUtils.getJsonArray(jsonObject, "data"), type);
                // Selects the last item by default, so three goods give position 2. An empty list
                // gives -1, and then no card is highlighted.
                mSelectPosition = list.size() - 1;
                mAdapter.setItems(list);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pay screen's OK result closes this screen. It forwards RESULT_OK to whoever
        // opened it, and any other result leaves the user here.
        if (requestCode == 20081 && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
