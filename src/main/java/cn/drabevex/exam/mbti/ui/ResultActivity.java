/*
 * Shows the outcome of one answered test, picked by the "answerId" extra. onInitData fetches the
 * result, decrypts its data field into answerInfo, and fills the type, name, colour, image, four
 * letter-pair bars and paragraph list from it. The reply's extra block supplies the single-unlock
 * goods kept in unLockOnceGoodsInfo. isOpenDetail then chooses between the detailed-report button
 * and the VIP/unlock area. The unlock button places an order for that goods and forwards the
 * returned order fields to a payment screen, while the VIP button opens the VIP screen for a
 * result.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserVipHttpClient;
import cn.drabevex.android.user.UserVipInfoActivity;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.entity.ResultAnalysisEntity;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;
import cn.drabevex.exam.mbti.util.MbtiUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends EasyActivity implements View.OnClickListener {
    /**
     * Request code for the VIP screen started from onClick.
     */
    private static final int REQUEST_CODE = 1001;
    private TitleBar mTitleBar;
    private TextView mTitle;
    private TextView mType;
    private TextView mDesc;
    private ImageView mImage;
    private RecyclerView mResultAnalysis;
    private RecyclerView mResultContent;
    private LoadingLayout mLoadingLayout;
    /**
     * Answer to show, sent with the result request and as a query parameter to both report pages.
     */
    private String mAnswerId;
    /**
     * Decrypted result payload, assigned only when a fetch comes back with code 0.
     */
    private JsonObject answerInfo;
    /**
     * Goods entry for unlocking this single report, read by the unlock button and the price label;
     * it stays null until a successful fetch assigns it.
     */
    private JsonObject unLockOnceGoodsInfo;
    /**
     * Type code from the decrypted result, also used to build the section heading.
     */
    private String mMbtiType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_result);
        mTitleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mTitle = ViewFindUtils.findView(activity, R.id.text_result_title);
        mType = ViewFindUtils.findView(activity, R.id.text_result_type);
        mDesc = ViewFindUtils.findView(activity, R.id.text_result_desc);
        mImage = ViewFindUtils.findView(activity, R.id.result_image);
        mResultAnalysis = ViewFindUtils.findView(activity, R.id.result_analysis);
        mResultContent = ViewFindUtils.findView(activity, R.id.result_content);
        mLoadingLayout = ViewFindUtils.findView(activity, R.id.loading_layout);

        mTitleBar.setTitle(R.string.text_title_result);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

        // Falls back to "0" when the extra is absent, and the request and report links are then
        // built with that value.
        mAnswerId = BundleUtils.getExtra(getIntent(), "answerId", "0");

        mResultContent.setLayoutManager(new LinearLayoutManager(activity));

        ViewFindUtils.setOnClickListener(activity, R.id.btn_detail, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_vip, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_test, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_unlock, this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_detail) {
            // Both report buttons open the same server page in the in-app web view; this one
            // leaves out the t=test parameter that btn_test adds.
            String url = EasyPreferences.getServerUrl(activity) + "/exam/testReport?answerId=" + mAnswerId;
            startActivity(new Intent(activity, EasyWebActivity.class).putExtra("url", url));
        }else if(v.getId() == R.id.btn_vip) {
            // The VIP screen's result comes back under REQUEST_CODE; canExchangeVip is passed as
            // the string "0".
            startActivityForResult(new Intent(activity, UserVipInfoActivity.class).putExtra("canExchangeVip", "0"), REQUEST_CODE);
        }else if(v.getId() == R.id.btn_unlock) {
            String unLockGoodsId = GsonUtils.get(unLockOnceGoodsInfo, "goodsId", "");
            // The blocking dialog stays up until the order callback runs, which dismisses it
            // first, before any early return.
            LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_submitting).show(activity);
            UserVipHttpClient.vipUserOrderAdd(activity, unLockGoodsId, "1", "", "", new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject jsonObject) {
                    LoadingDialogFragment.dismissCurrent(activity);
                    // A null reply or one without a code ends here silently once the dialog is
                    // gone; any reply with a code shows its message as a toast, whether it
                    // succeeded or not.
                    if (jsonObject == null || !jsonObject.has("code")) {
                        return;
                    }
                    ToastUtils.show(activity, GsonUtils.get(jsonObject, "message", ""));
                    if (GsonUtils.get(jsonObject, "code", -1) == 0) {
                        // Only code 0 goes on: the data object carries the order fields, joined
                        // into a query-style string such as
                        // orderPrefix=A&orderId=7&subject=S&body=B&payPrice=9.9 for the payment
                        // screen.
                        jsonObject = GsonUtils.getJsonObject(jsonObject, "data");
                        String orderPrefix = GsonUtils.get(jsonObject, "orderPrefix", "");
                        String orderId = GsonUtils.get(jsonObject, "orderId", "");
                        String subject = GsonUtils.get(jsonObject, "subject", "");
                        String body = GsonUtils.get(jsonObject, "body", "");
                        String payPrice = GsonUtils.get(jsonObject, "payPrice", "");
                        String payParams = new Spanny().append("orderPrefix=").append(orderPrefix).append("&orderId=").append(orderId)
                                .append("&subject=").append(subject).append("&body=").append(body)
                                .append("&payPrice=").append(payPrice).toString();
                        EasyTypeAction.startAction(activity, "","class", "cn.drabevex.android.pay.PayActivity", payParams, "", "", 20081);
                    }
                }
            });
        }else if(v.getId() == R.id.btn_test) {
            String url = EasyPreferences.getServerUrl(activity) + "/exam/testReport?t=test&answerId=" + mAnswerId;
            startActivity(new Intent(activity, EasyWebActivity.class).putExtra("url", url));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the inherited hasInit flag on every resume, including returns from the VIP,
        // report and payment screens opened here.
        hasInit = false;
    }

    @Override
    public void onInitData() {
        // Shows the loading state before each request, including retries started from the error
        // views below.
        mLoadingLayout.showLoadingText("");
        MbtiHttpClient.getPaperResult(activity, mAnswerId + "").observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) {
                // The code is read with 0 as its fallback, so a reply without a code field is
                // handled as success.
                if(GsonUtils.get(jsonObject, "code", 0) == 0) {
                    mLoadingLayout.hide();
                    // The data field holds a string that EasyJinUtils.aesDecrypt decrypts before
                    // it is parsed into answerInfo; the statistics, type, name, colour,
                    // description, image and paragraphs all come from this object.
                    answerInfo = GsonUtils.fromJson(EasyJinUtils.aesDecrypt(GsonUtils.get(jsonObject, "data", "")), JsonObject.class);
                    JsonObject extra = GsonUtils.getJsonObject(jsonObject, "extra");
                    // The goods info comes from the outer reply's extra object, not from the
                    // decrypted data.
                    unLockOnceGoodsInfo = GsonUtils.getJsonObject(extra, "unLockOnceGoodsInfo");
                    initAnalysis(GsonUtils.getJsonObject(answerInfo, "statistics"));
                    mMbtiType = GsonUtils.get(answerInfo, "mbtiType", "");
                    ViewFindUtils.setTextFt(view, R.id.text_result_type, mMbtiType);
                    ViewFindUtils.setTextFt(view, R.id.text_type_title, mMbtiType + "性格特点");
                    ViewFindUtils.setTextFt(view, R.id.text_result_title, GsonUtils.get(answerInfo, "mbtiName", ""));
                    // mbtiColor is turned into a colour by MbtiUtils.parseColor and applied to the
                    // type text only.
                    ViewFindUtils.setTextColor(view, R.id.text_result_type, MbtiUtils.parseColor(activity, GsonUtils.get(answerInfo, "mbtiColor", "")));
                    ViewFindUtils.setTextFt(view, R.id.text_result_desc, GsonUtils.get(answerInfo, "mbtiDesc", ""));
                    GlideUtils.with(activity).load(GsonUtils.get(answerInfo, "mbtiImage", "")).placeholder(R.drawable.image_default).into((ImageView) ViewFindUtils.findView(view, R.id.result_image));
                    // mbtiContent is a JSON array of strings; Gson turns it into a List<String>,
                    // one paragraph per item, for the content adapter.
                    Type type = new TypeToken<List<String>>(){}.getType();
                    JsonArray jsonArray = GsonUtils.getJsonArray(answerInfo, "mbtiContent");
                    mResultContent.setAdapter(new ResultContentAdapter(activity, R.layout.activity_paper_result_content_item, new Gson().fromJson(jsonArray, type)));

                    // The unlock label shows salePrice from the goods info, or "10" when that key
                    // gives nothing.
                    ViewFindUtils.setTextFt(view, R.id.btn_unlock, "支付" + GsonUtils.get(unLockOnceGoodsInfo, "salePrice", "10") + "元查看本次测试详细报告");

                    // One of the two is shown and the other hidden: the detail button when the
                    // report is open to this user, otherwise the VIP and unlock layout.
                    if(isOpenDetail(answerInfo)) {
                        ViewFindUtils.setVisible(activity, R.id.btn_detail, true);
                        ViewFindUtils.setVisible(activity, R.id.layout_unlock_vip, false);
                    } else {
                        ViewFindUtils.setVisible(activity, R.id.btn_detail, false);
                        ViewFindUtils.setVisible(activity, R.id.layout_unlock_vip, true);
                    }
                } else {
                    // On a non-zero code the loading layout shows the server message, or a
                    // no-network text when there is none, and a tap calls onInitData again; the
                    // error consumer below does the same with the exception message.
                    mLoadingLayout.showText(GsonUtils.get(jsonObject, "message", getString(cn.drabevex.android.R.string.tips_no_network)), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ResultActivity.this.onInitData();
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mLoadingLayout.showText(throwable.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResultActivity.this.onInitData();
                    }
                });
            }
        });

        // The banner request is made right after subscribing, on every onInitData call including
        // retries, whatever the result request returns.
        new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(view, R.id.layout_ad), null);
    }

    /**
     * Builds one row per letter pair, in the order E/I, S/N, T/F, J/P; the first letter of each
     * pair is the left value and a missing count reads as 0. Each row carries its own title, side
     * names, left and right bar drawables and highlight colour.
     */
    private void initAnalysis(JsonObject statistics) {
        List<ResultAnalysisEntity> analyses = new ArrayList<>();
        analyses.add(new ResultAnalysisEntity(getResources().getString(R.string.result_analysis_mind), getResources().getString(R.string.result_analysis_mind_left), getResources().getString(R.string.result_analysis_mind_right), GsonUtils.get(statistics, "E", 0), GsonUtils.get(statistics, "I", 0), R.drawable.progress_bar_mind_left, R.drawable.progress_bar_mind_right, R.color.result_analysis_mind_color));
        analyses.add(new ResultAnalysisEntity(getResources().getString(R.string.result_analysis_energy), getResources().getString(R.string.result_analysis_energy_left), getResources().getString(R.string.result_analysis_energy_right), GsonUtils.get(statistics, "S", 0), GsonUtils.get(statistics, "N", 0), R.drawable.progress_bar_energy_left, R.drawable.progress_bar_energy_right, R.color.result_analysis_energy_color));
        analyses.add(new ResultAnalysisEntity(getResources().getString(R.string.result_analysis_nature), getResources().getString(R.string.result_analysis_nature_left), getResources().getString(R.string.result_analysis_nature_right), GsonUtils.get(statistics, "T", 0), GsonUtils.get(statistics, "F", 0), R.drawable.progress_bar_nature_left, R.drawable.progress_bar_nature_right, R.color.result_analysis_nature_color));
        analyses.add(new ResultAnalysisEntity(getResources().getString(R.string.result_analysis_tactics), getResources().getString(R.string.result_analysis_tactics_left), getResources().getString(R.string.result_analysis_tactics_right), GsonUtils.get(statistics, "J", 0), GsonUtils.get(statistics, "P", 0), R.drawable.progress_bar_tactics_left, R.drawable.progress_bar_tactics_right, R.color.result_analysis_tactics_color));

        mResultAnalysis.setLayoutManager(new LinearLayoutManager(activity));
        mResultAnalysis.setAdapter(new ResultAnalysisAdapter(activity, R.layout.activity_paper_result_analysis_item, analyses));

    }

    /**
     * The report is open when any one of these holds: store-review mode in EasyPreferences, a VIP
     * user, a storeId that is neither empty nor "0", or unlocked equal to "1". Because && binds
     * tighter than ||, the two storeId checks act as one condition; storeId "12" opens the report,
     * while "" or "0" leave it to the other checks.
     */
    private boolean isOpenDetail(JsonObject answerInfo) {
        return EasyPreferences.isStoreVerify(activity) || UserBaseUtils.isVip(activity)
                || !TextUtils.isEmpty(GsonUtils.get(answerInfo, "storeId", "0")) && !"0".equals(GsonUtils.get(answerInfo, "storeId", "0"))
                || "1".equals(GsonUtils.get(answerInfo, "unlocked", "0"));
    }

    public class ResultAnalysisAdapter extends CommonAdapter<ResultAnalysisEntity> {

        public ResultAnalysisAdapter(EasyActivity activity, @LayoutRes int layoutResId, List<ResultAnalysisEntity> datas) {
            super(activity, layoutResId, datas);
        }

        @Override
        public void convert(ViewHolder holder, ResultAnalysisEntity data, int position) {
            // Left share as a whole percent, truncated. E=30 and I=10 give 30*100/40 = 75. E=1 and
            // I=2 give 33. No counts on either side give an even 50.
            int progress = data.getLeftValue() + data.getRightValue() == 0 ? 50 : data.getLeftValue() * 100 / (data.getLeftValue() + data.getRightValue());
            holder.setTextFt(R.id.item_title, data.getTitle());
            holder.setTextFt(R.id.item_name_left, data.getLeftName());
            holder.setTextFt(R.id.item_name_right, data.getRightName());
            ProgressBar progressBar = holder.getView(R.id.progress_bar);
            progressBar.setProgress(progress);
            // Ties go left: at 50 the check is 50 >= 50. At 49 the right drawable is used and only
            // the right name is recoloured.
            if (progress >= 100 - progress) {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, data.getLeftDrawable()));
                holder.setTextColor(R.id.item_name_left, getResources().getColor(data.getTextColor()));
            } else {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, data.getRightDrawable()));
                holder.setTextColor(R.id.item_name_right, getResources().getColor(data.getTextColor()));
            }
        }

    }

    public static class ResultContentAdapter extends CommonAdapter<String> {

        public ResultContentAdapter(EasyActivity activity, @LayoutRes int layoutResId, List<String> datas) {
            super(activity, layoutResId, datas);
        }

        @Override
        public void convert(ViewHolder holder, String data, int position) {
            // Empty or null paragraphs clear the row, which may be a recycled one.
            if (!TextUtils.isEmpty(data)) {
                // the two leading characters are drawn transparent to act as an indent
                SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + data + "。");
                ForegroundColorSpan transparentSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                // The span covers indices 0 and 1 only, so the paragraph and the mark appended
                // after it keep the row's own colour.
                builder.setSpan(transparentSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.setTextFt(R.id.item_content, builder);
            } else {
                holder.setTextFt(R.id.item_content, "");
            }
        }

    }
}
