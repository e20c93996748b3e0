// Stand-in for the maker's app framework (cn.drabevex.easyandroid): the launch screen. It shows the
// app's icon and name, runs the preload, hands its result to onPreloadFinish, then starts
// getMainActivityIntent() and finishes. The preload service is not rebuilt: it reloads the signed-in
// user's record from the server, delivers an empty list and reports no newer version, so
// onVersionUpdate is not called.
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.res.DimenUtils;

import java.util.ArrayList;

public abstract class EasySplashActivity extends EasyActivity {
    private static final long SPLASH_TIME = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // the splash time and the preload's reload of the signed-in user both have to end
    private int mWaiting = 2;
    private final Runnable mFinishSplash = new Runnable() {
        @Override
        public void run() {
            if (--mWaiting > 0 || isFinishing()) {
                return;
            }
            onPreloadFinish(new EasyListEvent<>(0, "", new ArrayList<Preload>(), null));
            startActivity(getMainActivityIntent());
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        int size = DimenUtils.dp2px(this, 72);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(this);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        name.setTextColor(Color.DKGRAY);
        name.setTextSize(18);
        name.setPadding(0, DimenUtils.dp2px(this, 12), 0, 0);
        layout.addView(name);
        setContentView(layout);
        mHandler.postDelayed(mFinishSplash, SPLASH_TIME);
        UserBaseUtils.refreshCurUser(this, mFinishSplash);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mFinishSplash);
        super.onDestroy();
    }

    /**
     * The preload's result, before the home screen starts.
     */
    public abstract void onPreloadFinish(EasyListEvent<Preload> event);

    /**
     * The preload reported a version code newer than the installed one.
     */
    public abstract void onVersionUpdate(long versionCodeLong, long newVersionCodeLong);

    public abstract Intent getMainActivityIntent();
}
