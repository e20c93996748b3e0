/*
 * Shows the outcome of one finished test, chosen by the answerId extra. onCreate only binds views
 * and click handlers. onInitData fetches the result and passes its data string through
 * EasyJinUtils.aesDecrypt into answerInfo. It then fills the title, type, colour, description,
 * image, four score bars and content list. answerInfo and unLockOnceGoodsInfo are fields set there
 * and read later: isOpenDetail decides between the report button and the unlock/VIP block, and the
 * unlock click takes goodsId from the offer to place an order whose reply becomes a query string
 * for a pay screen.
 */
package cn.drabevex.exam.mbti.ui.paper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.easyjni.EasyJinUtils;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.entity.ResultAnalysisEntity;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;
import cn.drabevex.exam.mbti.util.MbtiUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PaperResultActivity extends EasyActivity implements View.OnClickListener {
    /**
     * Request code sent with the VIP screen launch in onClick.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Answer to show, read from the "answerId" extra with "0" when absent, and appended to both
     * report URLs.
     */
    private String mAnswerId;
    private TitleBar mTitleBar;
    private TextView mTitle;
    private TextView mType;
    private TextView mDesc;
    private ImageView mImage;
    private RecyclerView mResultAnalysis;
    private RecyclerView mResultContent;
    private LoadingLayout mLoadingLayout;
    /**
     * Type code from the last successful load, written into two text views.
     */
    private String mMbtiType;
    /**
     * Result payload parsed in onInitData; it stays null until a load succeeds.
     */
    private JsonObject answerInfo;
    /**
     * Offer for unlocking this one result, taken from the reply's extra object. Its goodsId feeds
     * the order and its salePrice the unlock button text. It stays null until a load succeeds.
     */
    private JsonObject unLockOnceGoodsInfo;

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

        mAnswerId = BundleUtils.getExtra(getIntent(), "answerId", "0");
        // mResultAnalysis gets its layout manager in initAnalysis instead, once per successful
        // load.
        mResultContent.setLayoutManager(new LinearLayoutManager(activity));

        ViewFindUtils.setOnClickListener(activity, R.id.btn_detail, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_vip, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_test, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_unlock, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_detail) {
            // The base URL comes from preferences, so the report page follows whichever server is
            // configured there.
            String url = EasyPreferences.getServerUrl(activity) + "/exam/testReport?answerId=" + mAnswerId;
            startActivity(new Intent(activity, EasyWebActivity.class).putExtra("url", url));
        } else if (v.getId() == R.id.btn_vip) {
            // Started for a result under REQUEST_CODE, with the extra passed as the string "0".
            startActivityForResult(new Intent(activity, UserVipInfoActivity.class).putExtra("canExchangeVip", "0"), REQUEST_CODE);
        } else if (v.getId() == R.id.btn_unlock) {
            // An empty goodsId is sent when the offer has none.
            String goodsId = GsonUtils.get(unLockOnceGoodsInfo, "goodsId", "");
            // The dialog opens before the request and is dismissed first thing in the reply
            // handler, whatever the reply says.
            LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_submitting).show(activity);
            // Only a success Consumer is passed, and the dismiss inside it is the only one in this
            // method.
            UserVipHttpClient.vipUserOrderAdd(activity, goodsId, "1", "", "", new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject jsonObject) throws Throwable {
                    LoadingDialogFragment.dismissCurrent(activity);
                    // Replies without a code do nothing beyond closing the dialog. Any reply with
                    // a code shows its message, whether it succeeded or not.
                    if (jsonObject != null && jsonObject.has("code")) {
                        ToastUtils.show(activity, GsonUtils.get(jsonObject, "message", ""));
                        int code = GsonUtils.get(jsonObject, "code", -1);
                        // Only code 0 goes on to payment. Other codes stop after the toast.
                        if (code == 0) {
                            JsonObject data = GsonUtils.getJsonObject(jsonObject, "data");
                            String orderPrefix = GsonUtils.get(data, "orderPrefix", "");
                            String orderId = GsonUtils.get(data, "orderId", "");
                            String subject = GsonUtils.get(data, "subject", "");
                            String body = GsonUtils.get(data, "body", "");
                            String payPrice = GsonUtils.get(data, "payPrice", "");
                            // Joins the order fields in fixed order with values appended as given,
                            // for example orderPrefix=A&orderId=7&subject=S&body=B&payPrice=9.9.
                            String payUrl = new Spanny()
                                    .append("orderPrefix=").append(orderPrefix)
                                    .append("&orderId=").append(orderId)
                                    .append("&subject=").append(subject)
                                    .append("&body=").append(body)
                                    .append("&payPrice=").append(payPrice)
                                    .toString();
                            // The pay screen is named by a class-name string, not a class
                            // reference, and payUrl is handed to it as the argument.
                            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.pay.PayActivity", payUrl, "", "", 20081);
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.btn_test) {
            // Same report page as btn_detail, with t=test added before answerId.
            String url = EasyPreferences.getServerUrl(activity) + "/exam/testReport?t=test&answerId=" + mAnswerId;
            startActivity(new Intent(activity, EasyWebActivity.class).putExtra("url", url));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the inherited hasInit flag on every resume, including returns from the VIP and
        // pay screens started here.
        hasInit = false;
    }

    @Override
    public void onInitData() {
        // Shows the loading state. Every retry tapped on the error views below starts here again.
        mLoadingLayout.showLoadingText("");
        MbtiHttpClient.getPaperResult(activity, mAnswerId)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Throwable {
                        // A missing code counts as 0, so a reply with no code field takes the
                        // success path.
                        if (GsonUtils.get(jsonObject, "code", 0) == 0) {
                            mLoadingLayout.hide();
                            // data holds a string, not an object. It is run through aesDecrypt and
                            // only then parsed as JSON into answerInfo.
                            String data = GsonUtils.get(jsonObject, "data", "");
                            answerInfo = GsonUtils.fromJson(EasyJinUtils.aesDecrypt(data), JsonObject.class);
                            JsonObject extra = GsonUtils.getJsonObject(jsonObject, "extra");
                            unLockOnceGoodsInfo = GsonUtils.getJsonObject(extra, "unLockOnceGoodsInfo");

                            // Per-letter counts that feed the four bars built by initAnalysis.
                            JsonObject statistics = GsonUtils.getJsonObject(answerInfo, "statistics");
                            initAnalysis(statistics);

                            mMbtiType = GsonUtils.get(answerInfo, "mbtiType", "");
                            ViewFindUtils.setTextFt(view, R.id.text_result_type, mMbtiType);
                            ViewFindUtils.setTextFt(view, R.id.text_type_title, mMbtiType + "性格特点");
                            ViewFindUtils.setTextFt(view, R.id.text_result_title, GsonUtils.get(answerInfo, "mbtiName", ""));
                            // The colour string from the reply goes through MbtiUtils.parseColor
                            // and tints only the type text.
                            ViewFindUtils.setTextColor(view, R.id.text_result_type, MbtiUtils.parseColor(activity, GsonUtils.get(answerInfo, "mbtiColor", "")));
                            ViewFindUtils.setTextFt(view, R.id.text_result_desc, GsonUtils.get(answerInfo, "mbtiDesc", ""));
                            GlideUtils.with(activity)
                                    .load(GsonUtils.get(answerInfo, "mbtiImage", ""))
                                    .placeholder(R.drawable.image_default)
                                    .into((ImageView) ViewFindUtils.findView(view, R.id.result_image));

                            // The TypeToken keeps List<String> at runtime so Gson parses
                            // mbtiContent into strings. Each string becomes one row of
                            // mResultContent.
                            Type typeList = new TypeToken<List<String>>() {}.getType();
                            List<String> contentList = new Gson().fromJson(GsonUtils.getJsonArray(answerInfo, "mbtiContent"), typeList);
                            mResultContent.setAdapter(new ResultContentAdapter(activity, R.layout.activity_paper_result_content_item, contentList));

                            // The price falls back to "10" when the offer has no salePrice.
                            ViewFindUtils.setTextFt(view, R.id.btn_unlock, "支付" + GsonUtils.get(unLockOnceGoodsInfo, "salePrice", "10") + "元查看本次测试详细报告");

                            // Exactly one of the report button and the unlock/VIP block ends up
                            // visible.
                            if (isOpenDetail(answerInfo)) {
                                ViewFindUtils.setVisible(activity, R.id.btn_detail, true);
                                ViewFindUtils.setVisible(activity, R.id.layout_unlock_vip, false);
                            } else {
                                ViewFindUtils.setVisible(activity, R.id.btn_detail, false);
                                ViewFindUtils.setVisible(activity, R.id.layout_unlock_vip, true);
                            }
                        } else {
                            // For a non-zero code, shows the reply's message, or the no-network
                            // text when there is none, and a tap reruns onInitData.
                            mLoadingLayout.showText(GsonUtils.get(jsonObject, "message", getString(cn.drabevex.android.R.string.tips_no_network)), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onInitData();
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Shows the throwable's message for request failures. In RxJava's lambda
                        // subscriber, an exception thrown inside the success Consumer above, such
                        // as from parsing, is also routed here.
                        mLoadingLayout.showText(throwable.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onInitData();
                            }
                        });
                    }
                });

        // The banner loads on every call, retries included, whatever the request's outcome.
        new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(view, R.id.layout_ad), null);
    }

    /**
     * Builds four rows in fixed order, each pairing opposite letters: E/I, S/N, T/F, J/P. The
     * first letter is the left value, and letters absent from data count as 0.
     */
    private void initAnalysis(JsonObject data) {
        List<ResultAnalysisEntity> analysisList = new ArrayList<>();
        analysisList.add(new ResultAnalysisEntity(getResources().getString(R.string.result_analysis_mind),
                getResources().getString(R.string.result_analysis_mind_left),
                getResources().getString(R.string.result_analysis_mind_right),
                GsonUtils.get(data, "E", 0),
                GsonUtils.get(data, "I", 0),
                R.drawable.progress_bar_mind_left,
                R.drawable.progress_bar_mind_right,
                R.color.result_analysis_mind_color
        ));
        analysisList.add(new ResultAnalysisEntity(getResources().getString(R.string.result_analysis_energy),
                getResources().getString(R.string.result_analysis_energy_left),
                getResources().getString(R.string.result_analysis_energy_right),
                GsonUtils.get(data, "S", 0),
                GsonUtils.get(data, "N", 0),
                R.drawable.progress_bar_energy_left,
                R.drawable.progress_bar_energy_right,
                R.color.result_analysis_energy_color
        ));
        analysisList.add(new ResultAnalysisEntity(getResources().getString(R.string.result_analysis_nature),
                getResources().getString(R.string.result_analysis_nature_left),
                getResources().getString(R.string.result_analysis_nature_right),
                GsonUtils.get(data, "T", 0),
                GsonUtils.get(data, "F", 0),
                R.drawable.progress_bar_nature_left,
                R.drawable.progress_bar_nature_right,
                R.color.result_analysis_nature_color
        ));

        analysisList.add(new ResultAnalysisEntity(getResources().getString(R.string.result_analysis_tactics),
                getResources().getString(R.string.result_analysis_tactics_left),
                getResources().getString(R.string.result_analysis_tactics_right),
                GsonUtils.get(data, "J", 0),
                GsonUtils.get(data, "P", 0),
                R.drawable.progress_bar_tactics_left,
                R.drawable.progress_bar_tactics_right,
                R.color.result_analysis_tactics_color
        ));

        // The layout manager and adapter are replaced on every load, so a retry shows a freshly
        // built list.
        mResultAnalysis.setLayoutManager(new LinearLayoutManager(activity));
        mResultAnalysis.setAdapter(new ResultAnalysisAdapter(activity, R.layout.activity_paper_result_analysis_item, analysisList));
    }

    /**
     * Detail is open when any one of these holds: the store verification flag, a VIP user, a
     * storeId that is neither empty nor "0", or unlocked equal to "1". Because && binds tighter
     * than ||, the two storeId checks act as a single clause.
     */
    private boolean isOpenDetail(JsonObject answerInfo) {
        return EasyPreferences.isStoreVerify(activity)
                || UserBaseUtils.isVip(activity)
                || !TextUtils.isEmpty(GsonUtils.get(answerInfo, "storeId", "0")) && !"0".equals(GsonUtils.get(answerInfo, "storeId", "0"))
                || "1".equals(GsonUtils.get(answerInfo, "unlocked", "0"));
    }

    /**
     * Draws one letter pair per row. The bar's progress is the left side's percentage, and the
     * larger side's drawable and name colour are used.
     */
    public class ResultAnalysisAdapter extends CommonAdapter<ResultAnalysisEntity> {
        public ResultAnalysisAdapter(EasyActivity activity, int layoutId, List<ResultAnalysisEntity> list) {
            super(activity, layoutId, list);
        }

        @Override
        public void convert(ViewHolder holder, ResultAnalysisEntity resultAnalysisEntity, int position) {
            int leftValue = resultAnalysisEntity.getLeftValue();
            int rightValue = resultAnalysisEntity.getRightValue();
            int total = leftValue + rightValue;
            // Integer division floors the share, so counts of 2 and 1 give 200 / 3 = 66, and the
            // right side shows the remaining 34. No counts on either side give an even 50.
            int leftRate = total == 0 ? 50 : leftValue * 100 / total;
            holder.setTextFt(R.id.item_title, resultAnalysisEntity.getTitle());

            holder.setTextFt(R.id.item_name_left, resultAnalysisEntity.getLeftName());
            holder.setTextFt(R.id.item_name_right, resultAnalysisEntity.getRightName());
            ProgressBar progressBar = holder.getView(R.id.progress_bar);
            progressBar.setProgress(leftRate);
            // Ties go to the left. Counts of 1 and 1 give 50, and 50 >= 50 picks the left
            // drawable. Only the winning side's name has its colour set here.
            if (leftRate >= 100 - leftRate) {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, resultAnalysisEntity.getLeftDrawable()));
                holder.setTextColor(R.id.item_name_left, getResources().getColor(resultAnalysisEntity.getTextColor()));
            } else {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, resultAnalysisEntity.getRightDrawable()));
                holder.setTextColor(R.id.item_name_right, getResources().getColor(resultAnalysisEntity.getTextColor()));
            }
        }
    }

    /**
     * Static because convert uses nothing from the activity beyond the strings it is given.
     */
    public static class ResultContentAdapter extends CommonAdapter<String> {
        public ResultContentAdapter(EasyActivity activity, int layoutId, List<String> list) {
            super(activity, layoutId, list);
        }

        @Override
        public void convert(ViewHolder holder, String s, int position) {
            // Empty items clear the row, which may be a recycled one. Non-empty ones get the
            // prefix and a trailing "。" added.
            if (!TextUtils.isEmpty(s)) {
                // the two leading characters are made transparent to act as an indent
                SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + s + "。");
                // Transparent text keeps the prefix's width but hides its characters.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                // The span covers indices 0 to 2, exactly the two prefix characters.
                // INCLUSIVE_EXCLUSIVE means text inserted at the very start would also turn
                // transparent.
                builder.setSpan(foregroundColorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.setTextFt(R.id.item_content, builder);
            } else {
                holder.setTextFt(R.id.item_content, "");
            }
        }
    }
}
