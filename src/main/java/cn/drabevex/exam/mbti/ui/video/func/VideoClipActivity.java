/*
 * Trims the inherited videoPath to a time range picked on a two-thumb seek bar, and loops the
 * preview inside that range. While a thumb slides, its fraction of the player's duration becomes
 * mStartMs and mEndMs and the time labels update. Seeking pauses playback, and when the change
 * completes the player seeks to the start and plays. A 100 ms timer on the main thread refreshes
 * the play time and jumps back to mStartMs once playback passes mEndMs. On confirm, the source is
 * clipped in whole seconds and EpEditor.exec writes the result to a target file.
 */
package cn.drabevex.exam.mbti.ui.video.func;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.listener.VideoOnEditorListener;
import cn.drabevex.exam.mbti.ui.video.common.VideoCommonActivity;
import cn.drabevex.exam.mbti.util.VideoFileUtils;
import cn.drabevex.exam.mbti.view.ProgressDialogFragment;
import cn.drabevex.exam.mbti.view.VideoDoubleSeekBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class VideoClipActivity extends VideoCommonActivity {

    protected TextView mLeftTime;
    protected TextView mRightTime;
    protected VideoDoubleSeekBar mDoubleSeekBar;

    /**
     * The selected range in milliseconds; both values stay 0 until the seek bar first reports a
     * slide.
     */
    private long mStartMs = 0L;
    private long mEndMs = 0L;
    private boolean isFirstLoading = true;
    /**
     * The timer subscription; it is disposed in onDestroy so that ticks stop touching the player
     * after the activity is gone.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_clip);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();

        mTitleBar.setRightAction(0, 25, new TitleBar.AbstractAction("") {
            @Override
            public void performAction(View v) {
                EpVideo epVideo = new EpVideo(videoPath);
                LogUtils.e(mStartMs + "-" + mEndMs);
                // Converted to whole seconds for clip. For example, 12500–47800 ms gives start 12
                // and duration 35. An end mark of 0 means the slider was never moved: the clip runs
                // to the video's end.
                long endMs = mEndMs > 0 ? mEndMs : mPlayerView.getPlayer().getDuration();
                epVideo.clip(mStartMs / 1000, (endMs - mStartMs) / 1000);

                ProgressDialogFragment.newInstance().text("").cancelable(false).show(activity);
                String targetFile = VideoFileUtils.getTargetFile(activity, videoPath);
                LogUtils.e(epVideo.getClipStart() + "-" + epVideo.getClipDuration());
                // The output path is derived from the source path and passed to the listener as
                // well.
                EpEditor.exec(epVideo, new EpEditor.OutputOption(targetFile), new VideoOnEditorListener(activity, targetFile));
            }
        });

        mLeftTime = ViewFindUtils.findView(view, R.id.left_time);
        mRightTime = ViewFindUtils.findView(view, R.id.right_time);
        mDoubleSeekBar = ViewFindUtils.findView(view, R.id.doubleseekbar);
        mDoubleSeekBar.setOnSlideChangeListener(new VideoDoubleSeekBar.OnSlideChangeListener() {
            @Override
            public void onSlideChange(float startProgress, float widthProgress, float endProgress) {
                // Each fraction is multiplied by the full duration; for example, 0.25 of a 60,000
                // ms video gives 15,000 ms, shown as 00:15.
                mStartMs = (long) (mPlayerView.getPlayer().getDuration() * startProgress);
                mLeftTime.setText(DateUtils.formatElapsedTime(mStartMs / 1000));

                mEndMs = (long) (mPlayerView.getPlayer().getDuration() * endProgress);
                LogUtils.e("END:" + mEndMs);
                mRightTime.setText(DateUtils.formatElapsedTime(mEndMs / 1000));
            }

            @Override
            public void onSlideChanged(float startProgress, float widthProgress, float endProgress) {
                // Called with the final fractions: playback restarts from the new start mark.
                mPlayerView.getPlayer().seekTo((int) (mPlayerView.getPlayer().getDuration() * startProgress));
                mPlayerView.getPlayer().play();
            }

            @Override
            public void onSeeking() {
                // Playback is paused while a thumb is being dragged, and resumed in
                // onSlideChanged.
                mPlayerView.getPlayer().pause();
            }
        });

        // observeOn moves each tick onto the main thread, where the player and the text views are
        // accessed.
        mDisposable = Observable.interval(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Throwable {
                long ms = mPlayerView.getPlayer().getCurrentPosition();
                if (mPlayerView.getPlayer() != null && mPlayerView.getPlayer().isPlaying()) {
                    mPlayTime.setText(DateUtils.formatElapsedTime(ms / 1000));
                }
                // An mEndMs of 0 means no range has been chosen yet, so playback is not
                // looped.
                if (mEndMs > 0 && ms >= mEndMs) {
                    // For a range of 15,000 to 45,000 ms, the first tick at or after 45,000 jumps
                    // back to 15,000. The loop end is therefore only as precise as the 100 ms
                    // tick.
                    mPlayerView.getPlayer().seekTo((int) mStartMs);
                }
            }
        });
    }
}
