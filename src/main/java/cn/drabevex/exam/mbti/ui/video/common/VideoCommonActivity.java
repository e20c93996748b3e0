/*
 * Plays one video whose path, title, repeat mode and autoplay flag come from intent extras, with a
 * play/pause check box and a seek bar that both drive the player view. onCreate reads the extras
 * and sets the layout, and onInitData looks up the views, attaches listeners and prepares the
 * player. While resumed, mRunnable reposts itself every 20 ms to mirror the player position in the
 * time label and seek bar; onPause removes it. Each lifecycle callback forwards to the player view
 * only when hasInit is true and the view was found.
 */
package cn.drabevex.exam.mbti.ui.video.common;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.video.VideoPlayView;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;

public class VideoCommonActivity extends EasyActivity {
    protected CheckBox mBtnPlay;
    protected SeekBar mSeekBar;
    protected TextView mPlayTime;
    protected TitleBar mTitleBar;

    protected String videoPath;
    protected VideoPlayView mPlayerView;
    protected String playWhenPrepared;
    protected String repeatMode;
    /**
     * Created with the looper of the thread that constructs the activity, which is the main
     * thread, so mRunnable runs where it may touch views.
     */
    private final Handler mHandler = new Handler();
    // Refreshes the play time and seek bar while the video is playing
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run () {
            // The views update only while playing, but the runnable reposts itself either way, so
            // polling goes on until onPause removes it.
            if (mPlayerView.getPlayer() != null && mPlayerView.getPlayer().isPlaying()) {
                if (mPlayTime != null) {
                    // Position is in milliseconds, formatted as minutes and seconds, with hours from
                    // one hour on. For example, 125000 ms shows "02:05" and 3725000 ms "1:02:05".
                    mPlayTime.setText(DateUtils.formatElapsedTime(mPlayerView.getPlayer().getCurrentPosition() / 1000));
                }
                if (mSeekBar != null) {
                    // Max and progress are both player times in milliseconds, cast to int; the max
                    // is set again on each tick so it follows the current duration.
                    mSeekBar.setMax((int) mPlayerView.getPlayer().getDuration());
                    mSeekBar.setProgress((int) mPlayerView.getPlayer().getCurrentPosition());
                }
            }
            mHandler.postDelayed(mRunnable, 20);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras default to repeat mode "1" and autoplay "1"; repeatMode must parse as an
        // integer in onInitData or parseInt throws NumberFormatException.
        repeatMode = BundleUtils.getExtra(getIntent(), "repeatMode", "1");
        playWhenPrepared = BundleUtils.getExtra(getIntent(), "playWhenPrepared", "1");
        videoPath = BundleUtils.getExtra(getIntent(), "videoPath", "");
        setContentView(R.layout.video_activity_common);
        activity.setNavigationBar(Color.parseColor("#2B2B33"), null, null);
    }

    public void onInitData() {
        super.onInitData();
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        if (mTitleBar != null) {
            mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
            mTitleBar.setTitle(BundleUtils.getExtra(getIntent(), "title", ""));
        }
        mPlayTime = ViewFindUtils.findView(view, R.id.text_play_time);
        mSeekBar = ViewFindUtils.findView(view, R.id.seekbar);
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek; the runnable's own setProgress calls arrive with
                    // fromUser false and so never loop back into seekTo.
                    if (fromUser) {
                        mPlayTime.setText(DateUtils.formatElapsedTime(progress / 1000));
                        mPlayerView.getPlayer().seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Playback pauses while dragging and plays on release, so letting go always
                    // starts playback even if it was paused before the drag.
                    mPlayerView.getPlayer().pause();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mPlayerView.getPlayer().play();
                }
            });
        }
        mBtnPlay = ViewFindUtils.findView(view, R.id.btn_play);
        if (mBtnPlay != null) {
            mBtnPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (mPlayerView.getPlayer() != null) {
                        if (!b) {
                            mPlayerView.getPlayer().pause();
                        } else {
                            mPlayerView.getPlayer().play();
                        }
                    }
                }
            });
        }
        mPlayerView = ViewFindUtils.findView(view, R.id.layout_play_view);
        if (mPlayerView != null) {
            // Autoplay is on only when the extra is exactly "1".
            mPlayerView.initPlayer(Integer.parseInt(repeatMode), TextUtils.equals(playWhenPrepared, "1"), false);
            mPlayerView.getPlayer();
            // With no path the player is set up, but nothing is prepared or played.
            if (!TextUtils.isEmpty(videoPath)) {
                mPlayerView.prepare(videoPath);
            }
        }
    }

    public void onResume() {
        super.onResume();
        if (hasInit == true) {
            if (mPlayerView != null) mPlayerView.onResume();
        }
        // Polling runs only between onResume and onPause.
        mHandler.post(mRunnable);
    }

    public void onPause() {
        super.onPause();
        if (hasInit == true) {
            if (mPlayerView != null) mPlayerView.onPause();
        }
        mHandler.removeCallbacks(mRunnable);
    }

    public void onStart() {
        super.onStart();
        if (hasInit == true) {
            // onStart and onStop forward the same resume and pause calls as onResume and onPause,
            // so in a normal transition the view can receive each call twice.
            if (mPlayerView != null) mPlayerView.onResume();
        }
    }

    public void onStop() {
        super.onStop();
        if (hasInit == true) {
            if (mPlayerView != null) mPlayerView.onPause();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (hasInit == true) {
            if (mPlayerView != null) mPlayerView.onDestroy();
        }
    }
}
