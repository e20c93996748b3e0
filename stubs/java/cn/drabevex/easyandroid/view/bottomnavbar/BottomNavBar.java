// Stand-in for the maker's app framework (cn.drabevex.easyandroid): a bottom navigation bar built in
// code: one tab (icon over text) per addBottomNav; the tapped tab is the selected one.
package cn.drabevex.easyandroid.view.bottomnavbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.easyandroid.util.res.DimenUtils;

/**
 * Lays tabs out left to right, each given equal width by a weight of 1. Adding the first tab
 * selects it, and a tap on any tab runs select, which checks only that child. A checked tab turns
 * its text the accent colour, and the rest go gray. Tabs come from newBottomNav, since the
 * BottomNav constructor is package-private.
 */
public class BottomNavBar extends LinearLayout {
    private static final int COLOR_NORMAL = Color.GRAY;
    private static final int COLOR_SELECTED = Color.parseColor("#3F51B5");

    public BottomNavBar(Context context) {
        this(context, null);
    }

    public BottomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public BottomNav newBottomNav() {
        return new BottomNav(getContext());
    }

    public void addBottomNav(final BottomNav nav) {
        nav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(nav);
            }
        });
        addView(nav, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (getChildCount() == 1) {
            select(nav);
        }
    }

    private void select(BottomNav nav) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomNav) {
                ((BottomNav) child).setChecked(child == nav);
            }
        }
    }

    /**
     * One tab; its setters chain.
     */
    public static class BottomNav extends LinearLayout {
        private final ImageView mIcon;
        private final TextView mText;

        BottomNav(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int padding = DimenUtils.dp2px(context, 4);
            setPadding(0, padding, 0, padding);
            mIcon = new ImageView(context);
            int size = DimenUtils.dp2px(context, 24);
            addView(mIcon, new LayoutParams(size, size));
            mText = new TextView(context);
            mText.setTextSize(12);
            mText.setGravity(Gravity.CENTER);
            addView(mText);
            setChecked(false);
        }

        public BottomNav tag(String tag) {
            setTag(tag);
            return this;
        }

        public BottomNav textRes(int resId) {
            mText.setText(resId);
            return this;
        }

        public BottomNav icon(int resId) {
            mIcon.setImageResource(resId);
            return this;
        }

        void setChecked(boolean checked) {
            setSelected(checked);
            mText.setTextColor(checked ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
