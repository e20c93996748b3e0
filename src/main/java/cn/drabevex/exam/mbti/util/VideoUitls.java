package cn.drabevex.exam.mbti.util;

import android.media.MediaMetadataRetriever;
import android.os.Build;

/**
 * Facts of a video file, read by Android's MediaMetadataRetriever, or by the video engine
 * (Jni.VideoUitls) where the platform gives none.
 */
public class VideoUitls {

    public static VideoInfo getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            long duration = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int frames = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)) : 0;
            if (width > 0 && height > 0) {
                int frameRate = duration > 0 ? Math.round(frames * 1000f / duration) : 0;
                return rotation % 180 == 0 ? new VideoInfo(width, height, duration, frameRate) : new VideoInfo(height, width, duration, frameRate);
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        long[] info = Jni.VideoUitls.probe(path);
        return new VideoInfo((int) info[0], (int) info[1], info[3], (int) info[2]);
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class VideoInfo {
        private final int width;
        private final int height;
        private final long duration;
        private final int frameRate;

        VideoInfo(int width, int height, long duration, int frameRate) {
            this.width = width;
            this.height = height;
            this.duration = duration;
            this.frameRate = frameRate;
        }

        /** Width as shown, in pixels; 0 when unknown. */
        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** Milliseconds. */
        public long getDuration() {
            return duration;
        }

        /** Frames a second, rounded; 0 when unknown. */
        public int getFrameRate() {
            return frameRate;
        }
    }
}
