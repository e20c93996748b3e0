/*
 * Runs one timed questionnaire. onInitData fetches the questions for the paper id passed in,
 * stores them in mData and feeds one QuestionFragment per question to a pager that cannot be
 * swiped. Each fragment calls back into backClick, setAnswer and startReport, which all depend on
 * currentIndex, the 1-based question number that the page listener keeps in step. Answers are
 * written into the question objects in mData, and startReport uploads them with the seconds
 * counted by a one-second timer before opening the result screen. onDestroy disposes the timer and
 * resets the count.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.BindUtils;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.easyandroid.view.viewpager.EasyViewPager;
import cn.drabevex.exam.mbti.adapter.EasyViewPagerFragmentAdapter;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;
import cn.drabevex.exam.mbti.util.MbtiUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class QuestionActivity extends EasyActivity {

    private TitleBar mTitleBar;
    private EasyViewPager mViewPager;
    private LoadingLayout mLoading;
    private EasyViewPagerFragmentAdapter<JsonObject> mPagerAdapter;
    /**
     * The 1-based question number; pager positions are 0-based, so position is currentIndex - 1
     * throughout.
     */
    private int currentIndex = 1;
    /**
     * A placeholder total used until the question list arrives, when it is replaced by the number
     * of questions received.
     */
    private int count = 93;
    private JsonArray mData;
    private String mPaperId;

    private TextView mProgressText;
    private TextView mTime;
    private ProgressBar mProgressBar;
    private Disposable mExcuteTimeDisposable;
    /**
     * Seconds since the questions loaded, incremented by the timer and sent with the answers.
     */
    private long excuteTime = 0;
    /**
     * A one-shot guard, so the ads near the end load only the first time the threshold is crossed
     * and not on every later page.
     */
    private boolean isInterstitialAdShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paper);
        mTitleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mViewPager = ViewFindUtils.findView(activity, R.id.viewpager);
        mProgressText = ViewFindUtils.findView(activity, R.id.progressText);
        mTime = ViewFindUtils.findView(activity, R.id.question_time);
        mProgressBar = ViewFindUtils.findView(activity, R.id.progress_bar);
        mLoading = ViewFindUtils.findView(activity, R.id.loading_layout);
        BindUtils.bind(this);

        mPaperId=BundleUtils.getExtra(getIntent(),"paperId","");
        mTitleBar.setTitle(BundleUtils.getExtra(getIntent(),"paperTitle",""));

        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

        mPagerAdapter = new EasyViewPagerFragmentAdapter<JsonObject>(getSupportFragmentManager()) {
            @Override
            public Fragment getFragment(int position) {
                // Arguments are passed as strings: the question's JSON, its 1-based number and the
                // total, which the fragment parses back.
                return new QuestionFragment()
                        .put("data", getRealItem(position).toString())
                        .put("index", (position + 1) + "")
                        .put("count", getCount() + "");
            }
        };
        mViewPager.initPagerScroller(0);
        mViewPager.setAdapter(mPagerAdapter);
        // Swiping is off, so pages change only through setCurrentItem in setAnswer and backClick,
        // and a question cannot be skipped by gesture.
        mViewPager.setScrollable(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position + 1;
                mProgressText.setText(currentIndex+"/" + count);
                mProgressBar.setProgress(currentIndex);

                // Show ads once the user has passed 80% of the questions
                if((currentIndex>=(count*0.8))
                        &&!isInterstitialAdShow){
                    // The interstitial is skipped on the huawei channel, but the banner below
                    // still loads.
                    if(!MbtiUtils.isThisChannel(activity,"huawei")){
                        new AdPlus().loadInterstitialAd(activity,null);
                    }

                    new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(QuestionActivity.this.view, R.id.layout_ad),null);

                    isInterstitialAdShow=true;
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
        mLoading.showLoadingText("");

        MbtiHttpClient.getQuestionList(activity,mPaperId).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) {
                // A response after the screen was left starts no timer.
                if(isDestroyed()){
                    return;
                }
                // A reply with no code defaults to 0 here and is treated as success.
                if(GsonUtils.get(jsonObject,"code",0)==0){
                    mLoading.hide();
                    mData = GsonUtils.getJsonArray(jsonObject, "data");
                    currentIndex = 1;
                    count = mData.size();
                    mProgressText.setText(currentIndex+"/" + count);
                    mProgressBar.setProgress(currentIndex);
                    mProgressBar.setMax(count);
                    // The pager gets copies parsed from mData's text, so later answers are written
                    // to mData and not to the adapter's items.
                    mPagerAdapter.setItems(GsonUtils.fromJsonArray(mData.toString(),JsonObject.class));

                    // The timer starts with no delay and ticks every second on the main thread
                    // because it updates mTime; the first tick fires at once, so the display shows
                    // 1 second straight away.
                    mExcuteTimeDisposable = Observable.interval(0,1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            excuteTime++;
                            mTime.setText(MbtiUtils.getCountdown(excuteTime));
                        }
                    });
                }else{
                    mLoading.showText(GsonUtils.get(jsonObject,"message",""), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onInitData();
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mLoading.showText(throwable.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onInitData();
                    }
                });
            }
        });

        // The banner request runs on every call, whether or not the question request succeeds.
        new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(view, R.id.layout_ad),null);
    }

    public void backClick() {
        // On the first question there is no earlier page, so only a toast shows.
        if (currentIndex == 1) {
            ToastUtils.show(activity, R.string.text_question_previous_error);
        } else {
            // Question k sits at position k-1, so k-2 is the previous question; from question 5
            // this moves to position 3, which is question 4.
            mViewPager.setCurrentItem(currentIndex - 2, false);
        }
    }

    public void setAnswer(String answer) {
        // Records the chosen option value and a fixed score of "1" on the current question in
        // mData, overwriting any earlier choice if the user went back.
        mData.get(currentIndex - 1).getAsJsonObject().addProperty("answer", answer);
        mData.get(currentIndex - 1).getAsJsonObject().addProperty("score", "1");

        // Advances by passing currentIndex as the position, which is the next question; on the
        // last question the pager stays put and the fragment shows the report button instead.
        if(currentIndex!=mData.size()){
            mViewPager.setCurrentItem(currentIndex, false);
        }
    }

    public void startReport() {
        String uploadAnswer= getUploadAnswer(mData);

        // The elapsed seconds are sent as a string, together with the user id, the paper id and
        // the answers JSON.
        MbtiHttpClient.answerAdd(activity, UserBaseUtils.getCurUser(this).getUserId(), mPaperId, uploadAnswer,excuteTime+"").observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) {
                        // Only code 0 counts as success, and a missing code defaults to -1. On
                        // success this screen finishes, so going back does not return to the
                        // completed questionnaire.
                        if(jsonObject!=null&&GsonUtils.get(jsonObject,"code",-1)==0){
                            String answerId=GsonUtils.get(GsonUtils.getJsonObject(jsonObject,"data"),"answerId","");
                            startActivity(new Intent(activity,ResultActivity.class)
                                    .putExtra("answerId",answerId)
                                    .putExtra("paperId",mPaperId)
                            );
                            finish();
                        }else{
                            ToastUtils.show(activity,"答案上传失败，请稍后再试.");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.show(activity,"答案上传失败，请稍后再试.");
                    }
                });
    }

    private String getUploadAnswer(JsonArray answers){
        JsonArray uploadArray=new JsonArray();
        // Every question must already hold num, answer and score; for one without them, get
        // returns null and getAsString then throws. The output has one {num, answer, score} object
        // per question, in question order.
        for(JsonElement jsonElement:answers){
            JsonObject uploadJson=new JsonObject();
            uploadJson.addProperty("num",jsonElement.getAsJsonObject().get("num").getAsString());
            uploadJson.addProperty("answer",jsonElement.getAsJsonObject().get("answer").getAsString());
            uploadJson.addProperty("score",jsonElement.getAsJsonObject().get("score").getAsString());
            uploadArray.add(uploadJson);
        }
        return uploadArray.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the timer from touching views after the screen is gone.
        if(mExcuteTimeDisposable!=null){
            mExcuteTimeDisposable.dispose();
            mExcuteTimeDisposable=null;
            excuteTime=0;
        }
    }
}
