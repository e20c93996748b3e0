// Stand-in for the maker's app framework (cn.drabevex.easyandroid): a title bar built in code: a
// centred title, a left and a right action (icon, text, or the word 完成 where it has neither) and an
// optional search box.
package cn.drabevex.easyandroid.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.easyandroid.util.res.DimenUtils;

/**
 * Stacks three children in a FrameLayout: a full-size title inset 64 dp on each side so it stays
 * clear of the actions, plus left and right LinearLayouts against the edges. setAction empties its
 * side, then shows an icon when the action's drawable is non-zero and a text otherwise, and routes
 * the view's click to performAction; a null action just clears that side. setSearchAction builds
 * the rounded search box once and adds it on top with 56 dp margins; each later call only swaps
 * the listener and the title's visibility. AbstractAction's two constructors make an action either
 * icon-only or text-only, and BackAction is a text action that finishes its Activity.
 */
public class TitleBar extends FrameLayout {
    private static final int DEFAULT_BACKGROUND = Color.parseColor("#3F51B5");

    private final LinearLayout mLeftLayout;
    private final LinearLayout mRightLayout;
    private final TextView mTitleView;
    private EditText mSearchView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a dark colour under the white title and actions where the layout sets no background
        if (getBackground() == null) {
            setBackgroundColor(DEFAULT_BACKGROUND);
        }
        setMinimumHeight(DimenUtils.dp2px(context, 48));

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        int side = DimenUtils.dp2px(context, 64);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = side;
        titleParams.rightMargin = side;
        addView(mTitleView, titleParams);

        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        mRightLayout = new LinearLayout(context);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitleFt(int resId) {
        setTitle(resId);
    }

    public View setLeftAction(Action action) {
        return setAction(mLeftLayout, action, 0, 0);
    }

    public View setRightAction(Action action) {
        return setAction(mRightLayout, action, 0, 0);
    }

    /**
     * A right action whose text takes the colour (0 keeps the bar's white) and whose icon is
     * iconSizeDp square.
     */
    public View setRightAction(int color, int iconSizeDp, Action action) {
        return setAction(mRightLayout, action, color, iconSizeDp);
    }

    /**
     * Puts a search box in the title's place and returns it; mode "1" hides the title. The
     * listener hears the keyboard's search key.
     */
    public EditText setSearchAction(String mode, TextView.OnEditorActionListener listener) {
        Context context = getContext();
        if (mSearchView == null) {
            mSearchView = new EditText(context);
            mSearchView.setSingleLine(true);
            mSearchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mSearchView.setTextColor(Color.DKGRAY);
            mSearchView.setHintTextColor(Color.GRAY);
            mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            int padding = DimenUtils.dp2px(context, 8);
            mSearchView.setPadding(padding, 0, padding, 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(DimenUtils.dp2px(context, 16));
            mSearchView.setBackground(background);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 32), Gravity.CENTER_VERTICAL);
            params.leftMargin = DimenUtils.dp2px(context, 56);
            params.rightMargin = DimenUtils.dp2px(context, 56);
            addView(mSearchView, params);
        }
        mSearchView.setOnEditorActionListener(listener);
        mTitleView.setVisibility("1".equals(mode) ? GONE : VISIBLE);
        return mSearchView;
    }

    private View setAction(LinearLayout layout, final Action action, int color, int iconSizeDp) {
        layout.removeAllViews();
        if (action == null) {
            return null;
        }
        Context context = getContext();
        View actionView;
        if (action.getDrawable() != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(action.getDrawable());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int size = DimenUtils.dp2px(context, iconSizeDp > 0 ? iconSizeDp : 24);
            int padding = DimenUtils.dp2px(context, 12);
            imageView.setPadding(padding, 0, padding, 0);
            layout.addView(imageView, new LinearLayout.LayoutParams(size + 2 * padding, size));
            actionView = imageView;
        } else {
            TextView textView = new TextView(context);
            // an action with neither text nor icon shows a plain word
            textView.setText(TextUtils.isEmpty(action.getText()) ? "完成" : action.getText());
            textView.setTextColor(color != 0 ? color : Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            int padding = DimenUtils.dp2px(context, 12);
            textView.setPadding(padding, 0, padding, 0);
            layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            actionView = textView;
        }
        actionView.setClickable(true);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return actionView;
    }

    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * An action shown as an icon (a drawable resource) or as a text.
     */
    public static abstract class AbstractAction implements Action {
        private final int mDrawable;
        private final String mText;

        public AbstractAction(int drawable) {
            mDrawable = drawable;
            mText = "";
        }

        public AbstractAction(String text) {
            mDrawable = 0;
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }
    }

    /**
     * "‹" that finishes the screen.
     */
    public static class BackAction extends AbstractAction {
        private final Activity mActivity;

        public BackAction(Activity activity) {
            super("\u2039");
            mActivity = activity;
        }

        @Override
        public void performAction(View view) {
            mActivity.finish();
        }
    }
}
