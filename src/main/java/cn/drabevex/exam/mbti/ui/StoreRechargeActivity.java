/*
 * Shows goods of the exam_combo type in a two-column grid, lets the user pick one, and places an
 * order for it. onInitData loads the goods list, selects the last item and hands the list to the
 * adapter. Tapping a cell moves mSelectPosition and rebinds the grid so that only the chosen cell
 * is marked selected. The submit button orders the selected item's goodsId and, on code 0, opens
 * the payment screen with request code 20081. onActivityResult returns RESULT_OK to the caller and
 * closes this screen when that payment request succeeds.
 */
package cn.drabevex.exam.mbti.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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

    private TitleBar mTitleBar;
    private LoadingLayout mLoading;

    private RecyclerView mRecyclerView;
    private CommonAdapter<JsonObject> mAdapter;
    /**
     * Adapter index of the chosen goods, read by convert to mark the selected cell and by the
     * submit button, and written by item taps. It is set to the last index when the list loads, so
     * with 3 goods index 2 starts selected; an empty list makes it -1, and then no cell is marked.
     */
    private int mSelectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_recharge);

        mTitleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mLoading = ViewFindUtils.findView(activity, R.id.loading_layout);

        mRecyclerView = ViewFindUtils.findView(activity, R.id.recyclerView);
        mTitleBar.setTitle(R.string.text_title_recharge);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        mAdapter = new CommonAdapter<JsonObject>(activity, R.layout.activity_store_recharge_item) {
            @Override
            public void convert(ViewHolder holder, JsonObject jsonObject, int position) {
                if (jsonObject != null) {
                    holder.setText(R.id.item_goods_name, GsonUtils.get(jsonObject, "goodsName", ""));
                    holder.setText(R.id.item_sale_price, "￥" + GsonUtils.get(jsonObject, "salePrice", ""));
                    TextView payOriginalPriceTv = holder.getView(R.id.item_original_price);
                    // A non-empty goodsRecommend replaces the original price and is drawn without
                    // strikethrough; otherwise the original price gets the 原价 prefix and is struck
                    // through. Paint flags are set in both branches because RecyclerView reuses
                    // cells, so a struck-through paint would otherwise carry over to a reused
                    // cell.
                    if (!TextUtils.isEmpty(GsonUtils.get(jsonObject, "goodsRecommend", ""))) {
                        holder.setTextFt(R.id.item_original_price, GsonUtils.get(jsonObject, "goodsRecommend", ""));
                        payOriginalPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    } else {
                        holder.setText(R.id.item_original_price, "原价￥" + GsonUtils.get(jsonObject, "originalPrice", ""));
                        payOriginalPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    holder.setSelected(R.id.user_vip_recyclerview1_item_layout, mSelectPosition == position);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the one captured when this cell was bound;
                            // notifyDataSetChanged rebinds every cell, so both the old and the new
                            // selection redraw.
                            mSelectPosition = position;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils reports as too fast are ignored, and nothing happens
                // without a current user.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (UserBaseUtils.getCurUser(activity) == null) {
                    return;
                }
                AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_VIP_BUY_NOW");
                // When no item comes back for the selected index, the tap does nothing further.
                JsonObject data = mAdapter.getItem(mSelectPosition);
                if (data != null) {
                    // Users for whom isVip21 is true stop here, with no message and no order.
                    if (UserBaseUtils.isVip21(activity)) {
                        return;
                    }
                    String goodsId = GsonUtils.get(data, "goodsId", "");
                    LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_submitting).show(activity);
                    // The loading dialog is dismissed first in the callback, before any check, so
                    // it closes on every response that reaches accept.
                    UserVipHttpClient.vipUserOrderAdd(activity, goodsId, "1", "", "", new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject jsonObject) throws Throwable {
                            LoadingDialogFragment.dismissCurrent(activity);
                            // The server message is toasted for any response that has a code,
                            // success or not; only code 0 goes on to payment.
                            if (jsonObject != null && jsonObject.has("code")) {
                                ToastUtils.show(activity, GsonUtils.get(jsonObject, "message", ""));
                                if (GsonUtils.get(jsonObject, "code", -1) == 0) {
                                    JsonObject orderInfo = GsonUtils.getJsonObject(jsonObject, "data");
                                    String orderPrefix = GsonUtils.get(orderInfo, "orderPrefix", "");
                                    String orderId = GsonUtils.get(orderInfo, "orderId", "");
                                    String subject = GsonUtils.get(orderInfo, "subject", "");
                                    String body = GsonUtils.get(orderInfo, "body", "");
                                    String payPrice = GsonUtils.get(orderInfo, "payPrice", "");
                                    // The order fields are joined into a query-style string such
                                    // as orderPrefix=A&orderId=7&subject=S&body=B&payPrice=9.9,
                                    // which becomes the parameter passed to PayActivity.
                                    String payParams = new Spanny().append("orderPrefix=").append(orderPrefix)
                                            .append("&orderId=").append(orderId)
                                            .append("&subject=").append(subject)
                                            .append("&body=").append(body)
                                            .append("&payPrice=").append(payPrice)
                                            .toString();
                                    // Request code 20081 must match the check in onActivityResult,
                                    // or a finished payment will not close this screen.
                                    EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.pay.PayActivity", payParams, "", "", 20081);
                                }
                            }
                        }
                    });
                }
            }
        });
        ViewFindUtils.setOnClickListener(activity, R.id.btn_order_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_VIP_ORDER_LIST");
                // Opens the order list page on the configured server, filtered to the same
                // exam_combo goods type that onInitData loads.
                EasyTypeAction.startAction(activity,"","url", EasyPreferences.getServerUrl(activity)+"/user/vipUserOrderList?payGoodsType=exam_combo");
            }
        });
        UserBaseUtils.getCurUser(activity);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // The loading state stays up until the goods list request answers.
        mLoading.showLoadingText("");
        UserVipHttpClient.vipUserGoodsList(activity, "exam_combo", new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                // A null response or a non-zero code shows the server message, with a retry tap
                // that runs onInitData again.
                if (jsonObject == null || GsonUtils.get(jsonObject, "code", -1) != 0) {
                    mLoading.showText(GsonUtils.get(jsonObject, "message", ""), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onInitData();
                        }
                    });
                } else {
                    mLoading.hide();
                    Type type = new TypeToken<List<JsonObject>>() {}.getType();
                    List<JsonObject> data = new Gson().fromJson(GsonUtils.getJsonArray(jsonObject, "data"), type);
                    // The selection is set before setItems, so the first binding of the new list
                    // already marks the last goods as chosen.
                    mSelectPosition = data.size() - 1;
                    mAdapter.setItems(data);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the payment screen finishes this screen and reports
        // RESULT_OK to whoever started it; a cancelled payment leaves the user here.
        if (requestCode == 20081 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
