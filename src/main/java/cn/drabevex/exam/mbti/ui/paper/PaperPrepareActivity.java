/*
 * Shows a paper's title and description from a JSON "paper" extra. When start is pressed, it opens
 * PaperActivity with that paper's id and title if getCurUser returns a user, or otherwise starts
 * the login screen.
 */
package cn.drabevex.exam.mbti.ui.paper;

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

public class PaperPrepareActivity extends EasyActivity {
    private PaperEntity mPaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_prepare);
        TitleBar bar =  ViewFindUtils.findView(activity, R.id.titlebar);

        // If the extra is missing or does not parse to an entity, the screen closes before
        // touching any views.
        mPaper = GsonUtils.fromJson(getIntent().getStringExtra("paper"), PaperEntity.class);
        if(mPaper == null){
            finish();
            return;
        }

        bar.setTitleFt(R.string.text_title_question);
        bar.setLeftAction(new TitleBar.BackAction(this));
        
        ViewFindUtils.setTextFt(activity, R.id.question_title, mPaper.getPaperTitle());
        ViewFindUtils.setTextFt(activity, R.id.question_desc, mPaper.getPaperDesc());
        setThemeColor(R.id.activity_question_splash_layout);

        ViewFindUtils.setOnClickListener(activity, R.id.btn_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id and title are passed on; PaperActivity fetches the questions itself.
                if(UserBaseUtils.getCurUser(activity, true) != null){
                    // 转到答题界面
                    startActivity(new Intent(activity, PaperActivity.class)
                            .putExtra("paperId", mPaper.getPaperId())
                            .putExtra("paperTitle", mPaper.getPaperTitle())
                    );
                    // Finishing here means Back from the questionnaire does not return to this
                    // intro screen.
                    activity.finish();
                }else{
                    // This screen stays open on the login path, so the user can press start again
                    // after logging in.
                    EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserLoginActivity", "tips=" + getString(R.string.text_login_tips), "", "", 20051);
                }
            }
        });
    }
}
