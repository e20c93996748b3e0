// Stand-in for the maker's app framework (cn.drabevex.easyandroid): the base of every screen.
// onInitData() runs after the screen has resumed whenever hasInit is still false (screens clear it
// in onResume to reload on return), and sets it.
package cn.drabevex.easyandroid;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

public class EasyActivity extends FragmentActivity {
    private static final int REQUEST_CODE_DEFAULT = 0xEA5;

    public EasyActivity activity;
    /**
     * The root of the content once it is set.
     */
    public View view;
    public boolean hasInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup content = findViewById(android.R.id.content);
        view = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        view = contentView;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!hasInit && !isFinishing()) {
            hasInit = true;
            onInitData();
        }
    }

    /**
     * Loads the screen's data; runs once after resume while hasInit is false.
     */
    public void onInitData() {
    }

    public void startActivityForResult(Intent intent) {
        startActivityForResult(intent, REQUEST_CODE_DEFAULT);
    }

    /**
     * Gives the view with that id the theme's primary colour as its background.
     */
    public void setThemeColor(int viewId) {
        applyThemeColor(this, view != null ? view.findViewById(viewId) : findViewById(viewId));
    }

    /**
     * Colours the status bar; a given title bar gets the same colour unless it is 0.
     */
    public void setStatusBar(int color, View titleBar) {
        getWindow().setStatusBarColor(color);
        if (titleBar != null && color != 0) {
            titleBar.setBackgroundColor(color);
        }
    }

    /**
     * Colours the navigation bar; given views at the top and bottom of the screen take the colour
     * as their background.
     */
    public void setNavigationBar(int color, View topView, View bottomView) {
        getWindow().setNavigationBarColor(color);
        if (topView != null) {
            topView.setBackgroundColor(color);
        }
        if (bottomView != null) {
            bottomView.setBackgroundColor(color);
        }
    }

    /**
     * The page of the stand-ins' own screens: a title bar with a back action over a padded
     * vertical body, which it returns.
     */
    protected LinearLayout setPageContentView(int titleRes) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(this, cn.drabevex.android.R.color.easy_activity_background));
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(titleRes);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtils.dp2px(this, 16);
        body.setPadding(padding, padding, padding, padding);
        root.addView(body);
        setContentView(root);
        return body;
    }

    static void applyThemeColor(android.content.Context context, View target) {
        if (target == null) {
            return;
        }
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            target.setBackgroundColor(value.data);
        }
    }
}
