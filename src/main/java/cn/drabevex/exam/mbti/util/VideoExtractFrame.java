package cn.drabevex.exam.mbti.util;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import cn.drabevex.exam.mbti.entity.VideoPic;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Frames of one video, taken by Android's MediaMetadataRetriever, or by the video engine (ffmpeg
 * through EpEditor) where the platform gives none.
 */
public class VideoExtractFrame {
    private final Context mContext;
    private final String mPath;
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
    private VideoUitls.VideoInfo mInfo;
    private volatile boolean mStopped;

    public VideoExtractFrame(Context context, String path) {
        mContext = context;
        mPath = path;
        try {
            mRetriever.setDataSource(path);
        } catch (RuntimeException ignored) {
        }
    }

    /** Milliseconds. */
    public long getVideoLength() {
        return info().getDuration();
    }

    /** {width, height} as shown. */
    public int[] getVideoWidthAndHeight() {
        return new int[]{info().getWidth(), info().getHeight()};
    }

    /**
     * count frames spread evenly from start to end (ms), the first at start, each saved as an image
     * file; delivered on the main thread in order, index 0 first. Stops early on stopExtract().
     */
    public Observable<VideoPic> getExtractFrame(final long start, final long end, final int count) {
        final File dir = new File(mContext.getCacheDir(), "video_frames");
        return Observable.create(new ObservableOnSubscribe<VideoPic>() {
            @Override
            public void subscribe(ObservableEmitter<VideoPic> emitter) throws Throwable {
                dir.mkdirs();
                String prefix = System.currentTimeMillis() + "_";
                for (int i = 0; i < count && !mStopped && !emitter.isDisposed(); i++) {
                    File file = new File(dir, prefix + i + ".jpg");
                    if (!saveFrame(start + (end - start) * i / count, file)) {
                        throw new IOException("no frame at " + i + " in " + mPath);
                    }
                    emitter.onNext(new VideoPic(file.getAbsolutePath(), i));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The first frame, or null when the video gives none. */
    public Bitmap extractFrame() {
        Bitmap bitmap = frameAt(0);
        if (bitmap == null) {
            File file = new File(mContext.getCacheDir(), "video_frame_" + System.nanoTime() + ".jpg");
            if (engineFrame(0, file)) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            file.delete();
        }
        return bitmap;
    }

    public void stopExtract() {
        mStopped = true;
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (Exception ignored) {
        }
    }

    private VideoUitls.VideoInfo info() {
        if (mInfo == null) {
            mInfo = VideoUitls.getVideoInfo(mPath);
        }
        return mInfo;
    }

    private Bitmap frameAt(long ms) {
        try {
            return mRetriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean saveFrame(long ms, File file) throws IOException {
        Bitmap bitmap = frameAt(ms);
        if (bitmap == null) {
            return engineFrame(ms, file);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            bitmap.recycle();
        }
    }

    /** Has ffmpeg write the frame at ms to file, and waits for it. */
    private boolean engineFrame(long ms, File file) {
        final boolean[] done = new boolean[1];
        final CountDownLatch latch = new CountDownLatch(1);
        EpEditor.execCmd(new String[]{"-ss", String.valueOf(ms / 1000.0), "-i", mPath, "-frames:v", "1", file.getAbsolutePath()}, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
                latch.countDown();
            }

            @Override
            public void onFailure() {
                latch.countDown();
            }

            @Override
            public void onProgress(float progress) {
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return done[0];
    }
}
