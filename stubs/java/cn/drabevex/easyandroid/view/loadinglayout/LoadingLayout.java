// Stand-in for the maker's app framework (cn.drabevex.easyandroid): a loading / message / button
// panel laid over a screen's content, built in code. hide() takes the panel away.
package cn.drabevex.easyandroid.view.loadinglayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drabevex.easyandroid.util.res.DimenUtils;

public class LoadingLayout extends FrameLayout {
    private final LinearLayout mPanel;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private final Button mButton;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setGravity(Gravity.CENTER);
        mPanel.setBackgroundColor(Color.WHITE);
        int padding = DimenUtils.dp2px(context, 24);
        mPanel.setPadding(padding, padding, padding, padding);

        mProgressBar = new ProgressBar(context);
        mPanel.addView(mProgressBar);

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.DKGRAY);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(0, padding / 2, 0, padding / 2);
        mPanel.addView(mTextView);

        mButton = new Button(context);
        mPanel.addView(mButton);

        mPanel.setVisibility(GONE);
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A spinner, with the text under it unless it is empty.
     */
    public void showLoadingText(String text) {
        show(true, text, null, null, null);
    }

    public void showText(String text) {
        show(false, text, null, null, null);
    }

    /**
     * The text; a tap on the panel runs the click (for example a retry).
     */
    public void showText(String text, OnClickListener click) {
        show(false, text, click, null, null);
    }

    /**
     * A button with that text and click.
     */
    public void showButton(String text, OnClickListener click) {
        show(false, null, null, text, click);
    }

    /**
     * Takes the panel away; a layout without content of its own goes away whole.
     */
    public void hide() {
        mPanel.setVisibility(GONE);
        if (getChildCount() == 1) {
            setVisibility(GONE);
        }
    }

    private void show(boolean loading, String text, OnClickListener panelClick, String buttonText, OnClickListener buttonClick) {
        setVisibility(VISIBLE);
        mPanel.setVisibility(VISIBLE);
        mPanel.bringToFront();
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
        mTextView.setText(text);
        mTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        mButton.setText(buttonText);
        mButton.setVisibility(buttonText == null ? GONE : VISIBLE);
        mButton.setOnClickListener(buttonClick);
        mPanel.setOnClickListener(panelClick);
        // the panel keeps taps from reaching the content under it
        mPanel.setClickable(true);
    }
}
