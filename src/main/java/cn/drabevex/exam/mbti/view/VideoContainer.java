package cn.drabevex.exam.mbti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.drabevex.easyandroid.video.VideoPlayView;
import cn.drabevex.exam.mbti.util.VideoUitls;

/**
 * Plays one video, sized to fit the space it is given at the video's aspect ratio. The views laid
 * in it (a cut frame, a drag box) sit over the shown frame, so their pixels divided by
 * getScalingRatio() are video pixels. The listener gets onInit with the shown size once it is
 * laid out, and onProgress and onIsPlayingChanged while it is attached.
 */
public class VideoContainer extends FrameLayout {
    private final VideoPlayView mPlayView;
    private VideoPlayerListener mListener;
    private float mVideoWidth;
    private float mVideoHeight;
    private float mScalingRatio = 1f;
    private boolean mLooping;
    private boolean mInitPending;
    private boolean mLastPlaying;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            boolean playing = isPlaying();
            if (mListener != null) {
                if (playing != mLastPlaying) {
                    mListener.onIsPlayingChanged(playing);
                }
                if (playing) {
                    mListener.onProgress((int) mPlayView.getPlayer().getCurrentPosition());
                }
            }
            mLastPlaying = playing;
            postDelayed(this, 100);
        }
    };

    public VideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayView = new VideoPlayView(context);
        addView(mPlayView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        mListener = listener;
    }

    public void setVideoPath(String path) {
        VideoUitls.VideoInfo info = VideoUitls.getVideoInfo(path);
        mVideoWidth = info.getWidth();
        mVideoHeight = info.getHeight();
        mPlayView.initPlayer(mLooping ? 1 : 0, false, false);
        mPlayView.prepare(path);
        mInitPending = true;
        requestLayout();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayView.getPlayer() != null) {
            mPlayView.getPlayer().setRepeatMode(looping ? 1 : 0);
        }
    }

    public void start() {
        if (mPlayView.getPlayer() != null) {
            mPlayView.getPlayer().play();
        }
    }

    public void pause() {
        if (mPlayView.getPlayer() != null) {
            mPlayView.getPlayer().pause();
        }
    }

    public boolean isPlaying() {
        return mPlayView.getPlayer() != null && mPlayView.getPlayer().isPlaying();
    }

    /** Shown size over real size, e.g. 0.5 for a 1280 wide video shown 640 wide. */
    public float getScalingRatio() {
        return mScalingRatio;
    }

    public float getVideoWidth() {
        return mVideoWidth;
    }

    public float getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            float ratio = Math.min(width / mVideoWidth, height / mVideoHeight);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(mVideoWidth * ratio), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(mVideoHeight * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mInitPending && mVideoWidth > 0 && getWidth() > 0) {
            mInitPending = false;
            mScalingRatio = getWidth() / mVideoWidth;
            final int width = getWidth();
            final int height = getHeight();
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onInit(width, height);
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    public interface VideoPlayerListener {
        void onProgress(int ms);

        void onInit(int width, int height);

        void onIsPlayingChanged(boolean isPlaying);
    }
}
