/*
 * Lets the user place a draggable square over a local video and removes the watermark inside it
 * with an FFmpeg command. onCreate binds the views, reads the "videoPath" extra and wires up the
 * confirm action and the play toggle. onInitData then checks that the file exists, attaches the
 * player callbacks and starts playback. When the player reports its size, the square is sized to
 * half the shorter side. On confirm, the square is mapped from view pixels to video pixels through
 * the container's scaling ratio, and the command is passed to EpEditor.execCmd together with the
 * source duration.
 */
package cn.drabevex.exam.mbti.ui.video.func;

import Jni.VideoUitls;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.listener.VideoOnEditorListener;
import cn.drabevex.exam.mbti.util.VideoExtendFFmpegUtil;
import cn.drabevex.exam.mbti.util.VideoFileUtils;
import cn.drabevex.exam.mbti.view.ProgressDialogFragment;
import cn.drabevex.exam.mbti.view.VideoContainer;
import cn.drabevex.exam.mbti.view.VideoDragScaleView;

import java.io.File;

public class VideoClearWatermarkActivity extends EasyActivity {

    private TitleBar mTitleBar;
    private TextView mPlayTime;
    private VideoContainer mVideoContainer;
    private CheckBox mBtnPlay;
    private VideoDragScaleView mDragView;
    private String mSrcPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_clear_watermark);
        super.setNavigationBar(Color.parseColor("#2B2B33"), null, null);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mPlayTime = ViewFindUtils.findView(view, R.id.text_play_time);
        mBtnPlay = ViewFindUtils.findView(view, R.id.btn_play);
        mDragView = ViewFindUtils.findView(view, R.id.dragView);
        mVideoContainer = ViewFindUtils.findView(view, R.id.video_view);
        mSrcPath = BundleUtils.getExtra(getIntent(), "videoPath", "");

        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
        mTitleBar.setRightAction(0, 25, new TitleBar.AbstractAction("") {
            @Override
            public void performAction(View v) {
                // The location is read as left, top, right and bottom in view pixels. Dividing by
                // the scaling ratio gives video pixels: with a ratio of 0.5, a box spanning 100 to
                // 300 horizontally yields startX 201 and width 400.
                int[] srcRect = mDragView.getLocation();
                int startX = Math.round(srcRect[0] / mVideoContainer.getScalingRatio()) + 1;
                int startY = Math.round(srcRect[1] / mVideoContainer.getScalingRatio()) + 1;
                int width = Math.round((srcRect[2] - srcRect[0]) / mVideoContainer.getScalingRatio());
                int height = Math.round((srcRect[3] - srcRect[1]) / mVideoContainer.getScalingRatio());
                // Only the width and height are clamped to the frame size; the start offsets are
                // not adjusted.
                if (width > mVideoContainer.getVideoWidth()) {
                    width = (int) mVideoContainer.getVideoWidth();
                }
                if (height > mVideoContainer.getVideoHeight()) {
                    height = (int) mVideoContainer.getVideoHeight();
                }

                EpVideo epVideo = new EpVideo(mSrcPath);
                epVideo.crop(width, height, startX, startY);

                // Playback is paused before the edit starts, and the non-cancelable dialog blocks
                // further input while the command runs.
                mVideoContainer.pause();
                ProgressDialogFragment.newInstance().text("").cancelable(false).show(activity);
                String targetFile = VideoFileUtils.getTargetFile(activity, mSrcPath);
                // The command comes from removeWaterMark using the computed region. The output
                // path is derived from the source path and is passed to both the command and the
                // listener.
                EpEditor.execCmd(VideoExtendFFmpegUtil.removeWaterMark(mSrcPath, targetFile, startX, startY, width, height), VideoUitls.getDuration(mSrcPath), new VideoOnEditorListener(activity, targetFile));
            }
        });

        mBtnPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out programmatic changes, such as the setChecked call in
                // onIsPlayingChanged, so only a user tap toggles playback and no feedback loop
                // occurs.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (mVideoContainer != null && mVideoContainer.isPlaying()) {
                    mVideoContainer.pause();
                } else {
                    mVideoContainer.start();
                }
            }
        });
    }

    /**
     * If the source file is missing, the activity shows a toast and finishes before any player
     * setup happens.
     */
    private void initVideo() {
        if (!new File(mSrcPath).exists()) {
            ToastUtils.show(activity, "");
            finish();
            return;
        }
        mVideoContainer.setVideoPlayerListener(new VideoContainer.VideoPlayerListener() {
            @Override
            public void onProgress(int ms) {
                if (mVideoContainer != null && mVideoContainer.isPlaying()) {
                    // Milliseconds are truncated to whole seconds; for example, 75,400 ms is shown
                    // as 01:15.
                    mPlayTime.setText(DateUtils.formatElapsedTime(ms / 1000));
                }
            }

            @Override
            public void onInit(int width, int height) {
                // The square's side is half the shorter dimension; for example, a 1080×1920 report
                // gives a 540×540 square, which initLocation then positions.
                int shorterSide = Math.min(width, height);
                LogUtils.e(width + "-" + height);
                int size = shorterSide / 2;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                mDragView.setLayoutParams(layoutParams);
                mDragView.initLocation();
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Keeps the button in step with the player's real state; the isPressed check keeps
                // this change from toggling playback again.
                mBtnPlay.setChecked(isPlaying);
            }
        });
        mVideoContainer.setVideoPath(mSrcPath);
        mVideoContainer.start();
    }

    @Override
    public void onInitData() {
        // Relies on onCreate having already bound mVideoContainer and read mSrcPath.
        initVideo();
    }
}
