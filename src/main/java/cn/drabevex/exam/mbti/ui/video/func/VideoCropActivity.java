/*
 * Crops a local video to a rectangle drawn on a cut view laid over the player. onCreate binds the
 * views, reads the "videoPath" extra and wires up the confirm action and the play toggle.
 * onInitData checks that the file exists and starts looping playback. When the player reports its
 * size, the cut view is given exactly that size. On confirm, the rectangle is scaled to video
 * pixels, its size is clamped, and EpEditor.exec runs the crop into a target file.
 */
package cn.drabevex.exam.mbti.ui.video.func;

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
import cn.drabevex.exam.mbti.util.VideoFileUtils;
import cn.drabevex.exam.mbti.view.ProgressDialogFragment;
import cn.drabevex.exam.mbti.view.VideoContainer;
import cn.drabevex.exam.mbti.view.VideoCutView;

import java.io.File;

public class VideoCropActivity extends EasyActivity {

    private TitleBar mTitleBar;
    private TextView mPlayTime;
    private VideoContainer mVideoContainer;
    private CheckBox mBtnPlay;
    private VideoCutView mCutView;
    /**
     * The source path from the "videoPath" extra, defaulting to an empty string; initVideo checks
     * that the file exists before playing.
     */
    private String mSrcPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_crop);
        super.setNavigationBar(Color.parseColor("#2B2B33"), null, null);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mPlayTime = ViewFindUtils.findView(view, R.id.text_play_time);
        mBtnPlay = ViewFindUtils.findView(view, R.id.btn_play);
        mCutView = ViewFindUtils.findView(view, R.id.cutview);
        mVideoContainer = ViewFindUtils.findView(view, R.id.video_view);
        mSrcPath = BundleUtils.getExtra(getIntent(), "videoPath", "");

        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
        mTitleBar.setRightAction(0, 25, new TitleBar.AbstractAction("") {
            @Override
            public void performAction(View v) {
                // The array is read as left, top, right and bottom in view pixels. With a ratio of
                // 2.0, a rectangle of 50, 80, 350, 380 becomes a 150×150 crop at offset 25, 40.
                // Unlike the watermark screen, no 1 is added to the offsets.
                float[] cutRect = mCutView.getCutArr();
                int left = Math.round(cutRect[0] / mVideoContainer.getScalingRatio());
                int top = Math.round(cutRect[1] / mVideoContainer.getScalingRatio());
                int width = Math.round((cutRect[2] - cutRect[0]) / mVideoContainer.getScalingRatio());
                int height = Math.round((cutRect[3] - cutRect[1]) / mVideoContainer.getScalingRatio());
                // Only the width and height are clamped to the frame size; left and top are used
                // as computed.
                if (width > mVideoContainer.getVideoWidth()) {
                    width = (int) mVideoContainer.getVideoWidth();
                }
                if (height > mVideoContainer.getVideoHeight()) {
                    height = (int) mVideoContainer.getVideoHeight();
                }
                EpVideo epVideo = new EpVideo(mSrcPath);
                // crop takes the width and height first, then the x and y offsets.
                epVideo.crop(width, height, left, top);

                // Playback is paused before the edit, and the non-cancelable dialog blocks input
                // while it runs.
                mVideoContainer.pause();
                ProgressDialogFragment.newInstance().text("").cancelable(false).show(activity);
                // The output path is derived from the source path, and the same path is given to
                // the listener.
                String targetFile = VideoFileUtils.getTargetFile(activity, mSrcPath);
                EpEditor.exec(epVideo, new EpEditor.OutputOption(targetFile), new VideoOnEditorListener(activity, targetFile));
            }
        });

        mBtnPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed ignores the programmatic setChecked call from onIsPlayingChanged, so
                // only user taps toggle playback.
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

    private void initVideo() {
        // If the source file is missing, the activity shows a toast and finishes before the player
        // is touched.
        if (!new File(mSrcPath).exists()) {
            ToastUtils.show(activity, "");
            finish();
            return;
        }
        mVideoContainer.setVideoPath(mSrcPath);
        // Looping restarts the preview at the end instead of stopping, so the user can keep
        // adjusting the rectangle against a moving picture.
        mVideoContainer.setLooping(true);
        mVideoContainer.setVideoPlayerListener(new VideoContainer.VideoPlayerListener() {
            @Override
            public void onProgress(int ms) {
                if (mVideoContainer != null && mVideoContainer.isPlaying()) {
                    mPlayTime.setText(DateUtils.formatElapsedTime(ms / 1000));
                }
            }

            @Override
            public void onInit(int width, int height) {
                LogUtils.e(width + "-" + height);
                // The cut view takes exactly the reported size; for example, 720×1280 yields a
                // 720×1280 overlay.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                mCutView.setLayoutParams(layoutParams);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Keeps the toggle in step with the player; the isPressed guard stops this change
                // from calling start or pause again.
                mBtnPlay.setChecked(isPlaying);
            }
        });
        mVideoContainer.start();
    }

    @Override
    public void onInitData() {
        // Relies on onCreate having already bound the views and read mSrcPath.
        initVideo();
    }
}
