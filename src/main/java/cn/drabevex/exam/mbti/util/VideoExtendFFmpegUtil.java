package cn.drabevex.exam.mbti.util;

/**
 * ffmpeg commands of the app's own that EpEditor.execCmd runs.
 */
public class VideoExtendFFmpegUtil {

    /**
     * Blurs the width x height area at x, y (video pixels) of src out of the picture and writes the
     * result to target; the sound is copied.
     */
    public static String[] removeWaterMark(String src, String target, int x, int y, int width, int height) {
        String area = width + ":" + height + ":" + x + ":" + y;
        return new String[]{"-i", src, "-filter_complex",
                "[0:v]crop=" + area + ",boxblur=luma_radius='min(w,h)/4':luma_power=3[blur];[0:v][blur]overlay=" + x + ":" + y,
                "-c:a", "copy", target};
    }
}
