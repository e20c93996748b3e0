/*
 * Stand-in for the maker's video player view (cn.drabevex.easyandroid.video.VideoPlayView). The
 * renderer is not rebuilt: the view draws no frames. Its player keeps state and position in
 * memory, the position running with the clock while playing; the duration is the file's own, read
 * with MediaMetadataRetriever or, where that gives nothing (as on a JVM host), with the video
 * engine stand-in's ffprobe reading.
 */
package cn.drabevex.easyandroid.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoPlayView extends FrameLayout {
    private int mRepeatMode;
    private boolean mPlayWhenReady;
    private boolean mResumeOnResume;
    private Player mPlayer;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** repeatMode: 0 plays once, any other value loops. */
    public void initPlayer(int repeatMode, boolean playWhenReady, boolean useController) {
        mRepeatMode = repeatMode;
        mPlayWhenReady = playWhenReady;
    }

    /** Makes the player for path; until then getPlayer() is null. */
    public void prepare(String path) {
        if (mPlayer == null) {
            mPlayer = new Player();
        }
        mPlayer.stop();
        mPlayer.mDuration = readDuration(path);
        mPlayer.mBasePosition = 0;
        mPlayer.setRepeatMode(mRepeatMode);
        mPlayer.prepare();
        if (mPlayWhenReady) {
            mPlayer.play();
        }
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void onResume() {
        if (mPlayer != null && mResumeOnResume) {
            mPlayer.play();
        }
        mResumeOnResume = false;
    }

    public void onPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mResumeOnResume = true;
            mPlayer.pause();
        }
    }

    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        mPlayer = null;
    }

    static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                return Long.parseLong(duration);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return Jni.VideoUitls.getDuration(path);
    }

    /** Player state: prepared, playing (playWhenReady), position in ms, speed and repeat mode. */
    public static class Player {
        private long mDuration;
        private long mBasePosition;
        private long mBaseTime;
        private float mSpeed = 1f;
        private int mRepeatMode;
        private boolean mPrepared;
        private boolean mPlayWhenReady;

        private long rawPosition() {
            long position = mBasePosition;
            if (mPrepared && mPlayWhenReady) {
                position += (long) ((SystemClock.uptimeMillis() - mBaseTime) * mSpeed);
            }
            return position;
        }

        private void rebase() {
            mBasePosition = getCurrentPosition();
            mBaseTime = SystemClock.uptimeMillis();
        }

        public long getCurrentPosition() {
            if (mDuration <= 0) {
                return 0;
            }
            return mRepeatMode != 0 ? rawPosition() % mDuration : Math.min(rawPosition(), mDuration);
        }

        public long getDuration() {
            return mDuration;
        }

        public boolean isPlaying() {
            return mPrepared && mPlayWhenReady && mDuration > 0 && (mRepeatMode != 0 || rawPosition() < mDuration);
        }

        public void play() {
            rebase();
            mPlayWhenReady = true;
        }

        public void pause() {
            rebase();
            mPlayWhenReady = false;
        }

        public void seekTo(long positionMs) {
            mBasePosition = Math.max(0, Math.min(positionMs, mDuration));
            mBaseTime = SystemClock.uptimeMillis();
        }

        public void stop() {
            rebase();
            mPrepared = false;
        }

        public void prepare() {
            if (!mPrepared) {
                mBaseTime = SystemClock.uptimeMillis();
                mPrepared = true;
            }
        }

        public void setPlaybackSpeed(float speed) {
            rebase();
            mSpeed = speed;
        }

        public void setRepeatMode(int repeatMode) {
            rebase();
            mRepeatMode = repeatMode;
        }
    }
}
