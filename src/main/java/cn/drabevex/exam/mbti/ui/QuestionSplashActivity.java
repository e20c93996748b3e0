/*
 * Shows the intro screen for one paper, read from the JSON string in the "paper" extra, and lets
 * the start button go ahead only for a logged-in user. With a user, the button passes the paper id
 * and title to QuestionActivity and closes this screen. Without one, it opens the login screen
 * through EasyTypeAction, passing a tips parameter.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.entity.PaperEntity;

public class QuestionSplashActivity extends EasyActivity {
    private TitleBar mTitleBar;
    private PaperEntity mPaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_prepare);
        mTitleBar = ViewFindUtils.findView(activity, R.id.titlebar);

        mPaper = GsonUtils.fromJson(getIntent().getStringExtra("paper"), PaperEntity.class);
        // A missing or unparsable extra leaves no paper to show, so the screen closes before any
        // view is filled; returning here also means the click handler below is never registered.
        if(mPaper == null) {
            finish();
            return;
        }

        mTitleBar.setTitleFt(R.string.text_title_question);
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));
        ViewFindUtils.setTextFt(activity, R.id.question_title, mPaper.getPaperTitle());
        ViewFindUtils.setTextFt(activity, R.id.question_desc, mPaper.getPaperDesc());
        setThemeColor(R.id.activity_question_splash_layout);

        ViewFindUtils.setOnClickListener(activity, R.id.btn_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserBaseUtils.getCurUser(activity, true) != null) {
                    startActivity(new Intent(activity, QuestionActivity.class)
                            .putExtra("paperId", mPaper.getPaperId())
                            .putExtra("paperTitle", mPaper.getPaperTitle()));
                    // Finishing removes the intro from the back stack, so Back from the questions
                    // does not return here.
                    activity.finish();
                } else {
                    EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserLoginActivity", "tips=" + getString(R.string.text_login_tips), "", "", 20051);
                }
            }
        });
    }
}
