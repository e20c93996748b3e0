/*
 * Runs a two-option questionnaire for one paper. It fetches the question list, shows one question
 * per page in a pager the user cannot swipe, writes each choice into the shared JSON array, and
 * uploads every answer when the report button is pressed. The array mData, the 1-based
 * currentIndex and the seconds counter excuteTime are saved to PaperAnswerCacheUtil on each page
 * change and each answer, so an unfinished attempt can be resumed. Data must load before
 * checkCacheAndShowDialog chooses to resume or restart; both paths call refreshPagerAndProgress
 * and then startTimeCounter. QuestionFragment pages call back into this activity for back, answer
 * and report.
 */
package cn.drabevex.exam.mbti.ui.paper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.BindUtils;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.easyandroid.view.viewpager.EasyViewPager;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.adapter.EasyViewPagerFragmentAdapter;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;
import cn.drabevex.exam.mbti.util.MbtiUtils;
import cn.drabevex.exam.mbti.util.PaperAnswerCacheUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class PaperActivity extends EasyActivity {
    private TitleBar mTitleBar;
    private EasyViewPager mViewPager;
    private TextView mProgressText, mTime;
    private ProgressBar mProgressBar;
    private JsonArray mData;
    private LoadingLayout mLoading;
    private EasyViewPagerFragmentAdapter<JsonObject> mPagerAdapter;

    /**
     * currentIndex is the pager position plus one. count is replaced by the fetched array size
     * once data arrives, so its starting value only affects progress shown before that.
     */
    private int currentIndex = 1, count = 93;
    private String mPaperId;
    /**
     * Elapsed seconds: restored from the cache on resume and sent as a string with the upload.
     */
    private long excuteTime = 0L;
    private Disposable mExcuteTimeDisposable;
    
    /**
     * Latch that lets the near-end ad block in onPageSelected run at most once per activity
     * instance.
     */
    private boolean isInterstitialAdShow = false;
    private PaperAnswerCacheUtil mCacheUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);

        // 初始化缓存工具类
        mPaperId = BundleUtils.getExtra(getIntent(), "paperId", "");
        // The cache is keyed by paper id, so the id is read first; a missing extra gives "".
        mCacheUtil = new PaperAnswerCacheUtil(activity, mPaperId);

        mTitleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mViewPager = ViewFindUtils.findView(activity, R.id.viewpager);
        mProgressText = ViewFindUtils.findView(activity, R.id.progressText);
        mTime = ViewFindUtils.findView(activity, R.id.question_time);
        mProgressBar = ViewFindUtils.findView(activity, R.id.progress_bar);
        mLoading = ViewFindUtils.findView(activity, R.id.loading_layout);

        BindUtils.bind(this);
        
        // 初始化标题栏
        mTitleBar.setTitle(BundleUtils.getExtra(getIntent(), "paperTitle", ""));
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

        // Each page gets a new QuestionFragment whose question is passed as JSON text and whose
        // index and count are passed as strings; the fragment parses them back with
        // Integer.parseInt, so they must stay numeric.
        mPagerAdapter = new EasyViewPagerFragmentAdapter<JsonObject>(getSupportFragmentManager()) {
            @Override
            public Fragment getFragment(int position) {
                return new QuestionFragment().put("data", getRealItem(position).toString()).put("index", "" + (position + 1)).put("count", "" + getCount());
            }
        };
        mViewPager.initPagerScroller(0);
        mViewPager.setAdapter(mPagerAdapter);
        // With swiping off, pages change only through setCurrentItem in setAnswer, backClick and
        // refreshPagerAndProgress.
        mViewPager.setScrollable(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change, forward or back, refreshes the progress and saves the cache.
                currentIndex = position + 1;
                mProgressText.setText(currentIndex + "/" + count);
                mProgressBar.setProgress(currentIndex);
                
                // 更新缓存
                mCacheUtil.saveCache(mData, currentIndex, excuteTime);
                // With 93 questions the threshold is 0.8 × 93 = 74.4, so it first fires on
                // question 75. The interstitial is skipped on the "huawei" channel, but the banner
                // loads on every channel.
                if(currentIndex >= count * 0.8 && !isInterstitialAdShow){
                    if(!MbtiUtils.isThisChannel(activity, "huawei")) {
                        new AdPlus().loadInterstitialAd(activity, null);
                    }
                    new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(view, R.id.layout_ad), null);
                    isInterstitialAdShow = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setThemeColor(R.id.activity_question_layout);
    }


    @Override
    public void onInitData() {
        // 1. 先获取题目数据
        mLoading.showLoadingText("");
        MbtiHttpClient.getQuestionList(activity, mPaperId)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) {
                        // A response after the screen was left starts no timer.
                        if (isDestroyed()) {
                            return;
                        }
                        // A missing "code" defaults to 0 and counts as success. On any other code
                        // the message is shown with a tap-to-retry that reruns onInitData.
                        if (GsonUtils.get(jsonObject, "code", 0) == 0) {
                            mLoading.hide();
                            mData = GsonUtils.getJsonArray(jsonObject, "data");
                            // count is set before the cache check so progress text and the bar
                            // maximum use the real size.
                            count = mData.size();
                            mProgressBar.setMax(count);
                            mProgressText.setText(currentIndex + "/" + count);
                            
                            // 检查是否有缓存
                            checkCacheAndShowDialog();
                        } else {
                            mLoading.showText(GsonUtils.get(jsonObject, "message", ""), new View.OnClickListener() {
                                public void onClick(View v) {
                                    onInitData();
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A request error shows the throwable's message with the same retry.
                        mLoading.showText(throwable.getMessage(), new View.OnClickListener() {
                            public void onClick(View v) {
                                onInitData();
                            }
                        });
                    }
                });

        // 2. 加载广告
        new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(view, R.id.layout_ad), null);
    }

    // 检查缓存并显示对话框
    private void checkCacheAndShowDialog() {
        // The dialog cannot be cancelled, so the user must pick one button, and both buttons start
        // the timer.
        if(!mCacheUtil.hasCache()){
            // 没有缓存，从头开始答题
            refreshPagerAndProgress(1);
            startTimeCounter();
        } else {
            // 有缓存，显示提示对话框
            EasyAlertDialogFragment.newInstance()
                .cancelable(false)
                .title("继续答题")
                .message("检测到您有未完成的答题记录，是否继续上次进度？")
                .positiveButton("继续答题", new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment fragment, int which) {
                        // 继续答题，从缓存恢复
                        recoverProgressFromCache();
                        startTimeCounter();
                    }
                })
                .negativeButton("重新开始", new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment fragment, int which) {
                        // 重新开始，清除缓存
                        mCacheUtil.clearCache();
                        refreshPagerAndProgress(1);
                        startTimeCounter();
                    }
                })
                .show(activity);
        }
    }

    // 从缓存恢复
    private void recoverProgressFromCache() {
        try {
            // Restores the question array from cache, replacing the fetched one along with any
            // stored answers, plus the saved index and elapsed seconds. count keeps the fetched
            // size.
            String cacheData = mCacheUtil.getCacheData();
            LogUtils.e(cacheData);
            int cacheIndex = mCacheUtil.getCacheIndex();
            long cacheTime = mCacheUtil.getCacheTime();
            
            mData = GsonUtils.fromJson(cacheData, JsonArray.class);
            excuteTime = cacheTime;
            refreshPagerAndProgress(cacheIndex);
            
            ToastUtils.show(activity, "已恢复答题进度");
        } catch (Exception e) {

            // If any step throws, the paper falls back to question 1 with whatever mData holds at
            // that point.
            refreshPagerAndProgress(1);
        }
    }

    // 刷新页面和进度
    private void refreshPagerAndProgress(int startIndex){
        // setItems rebuilds the pages from mData's JSON text. The 1-based start index maps to
        // position startIndex - 1, so index 12 opens position 11. The time label shows excuteTime
        // at once, before the first tick.
        currentIndex = startIndex;
        // 刷新页面
        mPagerAdapter.setItems(GsonUtils.fromJsonArray(mData.toString(), JsonObject.class));
        mViewPager.setCurrentItem(currentIndex - 1, false);

        // 刷新进度
        mProgressText.setText(currentIndex + "/" + count);
        mProgressBar.setProgress(currentIndex);
        
        // 更新时间显示
        mTime.setText(MbtiUtils.getCountdown(excuteTime));
    }

    // 启动时间计数器
    private void startTimeCounter(){
        // Disposing the old subscription keeps a single ticker; two live tickers would add two
        // seconds per second.
        if(mExcuteTimeDisposable != null){
            mExcuteTimeDisposable.dispose();
        }
        // A zero initial delay means the first tick adds a second immediately. observeOn moves the
        // updates of excuteTime and mTime to the main thread.
        mExcuteTimeDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(time -> {
            excuteTime++;
            mTime.setText(MbtiUtils.getCountdown(excuteTime));
        });
    }

    public void backClick(){
        // On the first question there is no previous page, so a toast is shown. Otherwise
        // currentIndex - 2 is the previous 0-based position: at question 5 it selects position 3,
        // which is question 4.
        if(currentIndex == 1){
            ToastUtils.show(activity, R.string.text_question_previous_error);
        }else {
            mViewPager.setCurrentItem(currentIndex - 2, false);
        }
    }

    /**
     * Stores the chosen value on the current question with a fixed score of "1", then saves the
     * cache before moving so the answer survives if the app is killed. On the last question
     * (currentIndex == size) the pager stays put, and the fragment shows the report button
     * instead.
     */
    public void setAnswer(String answer) {
        // 1. 更新当前题目的答案
        mData.get(currentIndex - 1).getAsJsonObject().addProperty("answer", answer);
        mData.get(currentIndex - 1).getAsJsonObject().addProperty("score", "1");
        
        // 2. 立即保存缓存
        mCacheUtil.saveCache(mData, currentIndex, excuteTime);

        // 3. 跳转到下一题
        if(currentIndex != mData.size()) {
            mViewPager.setCurrentItem(currentIndex, false);
        }
    }

    // 提交答案后清除缓存
    public void startReport(){
        // 再次保存当前状态
        mCacheUtil.saveCache(mData, currentIndex, excuteTime);

        // 上传答案
        String answer = getUploadAnswer(mData);
        // The state was saved again just before this, so a failed upload still leaves a resumable
        // attempt. The request sends the user id, paper id, compact answer JSON and elapsed
        // seconds.
        MbtiHttpClient.answerAdd(activity, UserBaseUtils.getCurUser(this).getUserId(), mPaperId, answer, excuteTime + "").observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) {
                // Here a missing "code" defaults to -1 and counts as failure, the reverse of the
                // question-list check.
                if (jsonObject == null || GsonUtils.get(jsonObject, "code", -1) != 0) {
                    ToastUtils.show(activity, "答案上传失败，请稍后再试.");
                } else {
                    // 提交成功，清除缓存
                    mCacheUtil.clearCache();
                    
                    // The cache is cleared only on success. answerId falls back to "" if absent.
                    // finish() removes this screen, so Back from the result does not reopen the
                    // finished paper.
                    String answerId = GsonUtils.get(GsonUtils.getJsonObject(jsonObject, "data"), "answerId", "");
                    startActivity(new Intent(activity, PaperResultActivity.class).putExtra("answerId", answerId).putExtra("paperId", mPaperId));
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            // A network failure keeps the cache too, so the attempt can still be resumed.
            @Override
            public void accept(Throwable throwable) {
                // A network failure keeps the cache too.
                ToastUtils.show(activity, "答案上传失败，请稍后再试.");
            }
        });
    }

    /**
     * Builds one {num, answer, score} object per question in array order. Every item must already
     * hold all three fields, because getAsString on an absent field throws.
     */
    private String getUploadAnswer(JsonArray data){
        JsonArray answer = new JsonArray();
        for (int i = 0; i < data.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("num", data.get(i).getAsJsonObject().get("num").getAsString());
            item.addProperty("answer", data.get(i).getAsJsonObject().get("answer").getAsString());
            item.addProperty("score", data.get(i).getAsJsonObject().get("score").getAsString());
            answer.add(item);
        }
        return answer.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker so it no longer writes to this activity's views after destruction.
        if(mExcuteTimeDisposable != null){
            mExcuteTimeDisposable.dispose();
            mExcuteTimeDisposable = null;
        }
    }

    /**
     * One question page. It reads its question from arguments, shows the first two options with
     * their values stored as view tags, and forwards clicks to the hosting PaperActivity.
     */
    public static class QuestionFragment extends EasyFragment implements View.OnClickListener {
        private TextView mReport;
        private int index, count;
        
        /**
         * Seeds display arguments at construction; the adapter's put calls then add data, index
         * and count.
         */
        public QuestionFragment(){
            put("themeColor", "");
            put("title", "");
            put("showTitleBar", "0");
            put("showBackAction", "1");
            put("searchLayoutMode", "");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_question, container, false);

            mReport = ViewFindUtils.findView(view, R.id.btn_report);

            ViewFindUtils.setOnClickListener(view, R.id.btn_back, this);
            ViewFindUtils.setOnClickListener(view, R.id.btn_report, this);
            ViewFindUtils.setOnClickListener(view, R.id.question_option_a, this);
            ViewFindUtils.setOnClickListener(view, R.id.question_option_b, this);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Only options 0 and 1 are read, so each question needs at least two options.
            JsonObject data = GsonUtils.fromJson(BundleUtils.getExtra(getArguments(), "data", ""), JsonObject.class);
            index = Integer.parseInt(BundleUtils.getExtra(getArguments(), "index", ""));
            count = Integer.parseInt(BundleUtils.getExtra(getArguments(), "count", ""));

            JsonArray options = GsonUtils.getJsonArray(data, "options");
            JsonObject a = options.get(0).getAsJsonObject();
            JsonObject b = options.get(1).getAsJsonObject();

            String aValue = GsonUtils.get(a, "value", "");
            String bValue = GsonUtils.get(b, "value", "");

            ViewFindUtils.setTextFt(view, R.id.question_title, GsonUtils.get(data, "title", ""));
            ViewFindUtils.setTextFt(view, R.id.question_option_a, GsonUtils.get(a, "index", "") + "、" + GsonUtils.get(a, "answer", ""));
            ViewFindUtils.setTag(view, R.id.question_option_a, aValue);

            ViewFindUtils.setTextFt(view, R.id.question_option_b, GsonUtils.get(b, "index", "") + "、" + GsonUtils.get(b, "answer", ""));
            ViewFindUtils.setTag(view, R.id.question_option_b, bValue);

            // A stored answer re-checks its option when a page is revisited or restored. On the
            // last page, the report button appears only if an answer already exists.
            String answer = GsonUtils.get(data, "answer", "");
            if(answer.equals(aValue)){
                ViewFindUtils.setChecked(view, R.id.question_option_a, true);
                if(index == count){
                    mReport.setVisibility(View.VISIBLE);
                }
            }else if(answer.equals(bValue)){
                ViewFindUtils.setChecked(view, R.id.question_option_b, true);
                if(index == count){
                    mReport.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The host activity is cast to PaperActivity, so this fragment works only inside it.
            if(v.getId() == R.id.btn_back){
                ((PaperActivity)activity).backClick();
            }else if(v.getId() == R.id.btn_report){
                ((PaperActivity)activity).startReport();
            }else if(v.getId() == R.id.question_option_a || v.getId() == R.id.question_option_b){
                // The tag holds the option value set in onViewCreated. On the last page setAnswer
                // does not advance, so the report button is revealed here.
                String value = (String) v.getTag();

                ((PaperActivity)activity).setAnswer(value);
                if(index == count){
                    mReport.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
