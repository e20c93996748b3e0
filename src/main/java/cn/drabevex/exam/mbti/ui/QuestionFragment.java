/*
 * Displays one two-option question inside QuestionActivity's pager and forwards taps back to that
 * activity. The question JSON, its 1-based number and the total arrive as string arguments. Each
 * option view carries that option's value in its tag, and a tap passes the value to setAnswer. The
 * back and report buttons call backClick and startReport directly.
 */
package cn.drabevex.exam.mbti.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.exam.mbti.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class QuestionFragment extends EasyFragment implements View.OnClickListener {
    /**
     * Seeds these string arguments at construction, and the activity adds data, index and count on
     * top of them when it creates the fragment.
     */
    public QuestionFragment() {
        put("themeColor", "");
        put("title", "");
        put("showTitleBar","0");
        put("showBackAction","1");
        put("searchLayoutMode","");
    }

    private TextView mReport;
    private JsonObject mData;
    private int currentIndex,count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        mReport = ViewFindUtils.findView(view, R.id.btn_report);
        ViewFindUtils.setOnClickListener(view, R.id.btn_back, this);
        ViewFindUtils.setOnClickListener(view, R.id.btn_report, this);
        ViewFindUtils.setOnClickListener(view, R.id.question_option_a, this);
        ViewFindUtils.setOnClickListener(view, R.id.question_option_b, this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mData= GsonUtils.fromJson(BundleUtils.getExtra(getArguments(),"data",""),JsonObject.class);
        // parseInt has no fallback, so an empty or missing index or count throws, and the creator
        // must always supply both.
        currentIndex=Integer.parseInt(BundleUtils.getExtra(getArguments(),"index",""));
        count=Integer.parseInt(BundleUtils.getExtra(getArguments(),"count",""));

        JsonArray options=GsonUtils.getJsonArray(mData,"options");
        // Only the first two options are read, and the list must hold at least two or get throws.
        JsonObject optionA=options.get(0).getAsJsonObject();
        JsonObject optionB=options.get(1).getAsJsonObject();

        ViewFindUtils.setTextFt(view,R.id.question_title,GsonUtils.get(mData,"title",""));
        // The option text is its index and its answer joined by "、".
        ViewFindUtils.setTextFt(view,R.id.question_option_a,
                GsonUtils.get(optionA,"index","")+"、"+GsonUtils.get(optionA,"answer",""));
        ViewFindUtils.setTag(view,R.id.question_option_a,GsonUtils.get(optionA,"value",""));
        ViewFindUtils.setTextFt(view,R.id.question_option_b,
                GsonUtils.get(optionB,"index","")+"、"+GsonUtils.get(optionB,"answer",""));
        ViewFindUtils.setTag(view,R.id.question_option_b,GsonUtils.get(optionB,"value",""));
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_back){
            ((QuestionActivity)activity).backClick();
        }else if(v.getId()==R.id.btn_report){
            ((QuestionActivity)activity).startReport();
        }else if(v.getId()==R.id.question_option_a||v.getId()==R.id.question_option_b){
            // The tag set in onViewCreated is the value that becomes this question's answer.
            String value= (String) v.getTag();
            ((QuestionActivity)activity).setAnswer(value);

            // Answering reveals the report button only on the last question, because setAnswer
            // does not move the pager there.
            if(currentIndex==count){
                mReport.setVisibility(View.VISIBLE);
            }
        }
    }
}
