// Stand-in for EpMedia's Jni.VideoUitls (an FFmpeg build for Android that no registry serves).
package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Facts of a media file, read with Debian's ffprobe.
 */
public class VideoUitls {

    /** Duration in milliseconds, 0 when the file can't be read. */
    public static long getDuration(String path) {
        return probe(path)[3];
    }

    /**
     * {width, height, frame rate (rounded), duration in ms, number of audio streams} of the file,
     * the size as shown (turned by the rotation it carries); zeros when ffprobe can't read it.
     */
    public static long[] probe(String path) {
        long[] info = new long[5];
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "stream=codec_type,width,height,avg_frame_rate:stream_side_data=rotation:stream_tags=rotate:format=duration",
                    "-of", "default=nw=1", path).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String type = "", line;
            boolean video = false, turned = false;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                String key = eq < 0 ? line : line.substring(0, eq), value = line.substring(eq + 1);
                try {
                    if (key.equals("codec_type")) {
                        type = video && value.equals("video") ? "" : value; // only the first video stream counts
                        video |= value.equals("video");
                        if (value.equals("audio")) info[4]++;
                    } else if (key.equals("duration")) {
                        info[3] = Math.round(Double.parseDouble(value) * 1000);
                    } else if (type.equals("video")) {
                        if (key.equals("width")) info[0] = Long.parseLong(value);
                        if (key.equals("height")) info[1] = Long.parseLong(value);
                        if (key.equals("avg_frame_rate") && !value.endsWith("/0")) {
                            String[] rate = value.split("/");
                            info[2] = Math.round(Double.parseDouble(rate[0]) / Double.parseDouble(rate[1]));
                        }
                        if (key.equals("rotation") || key.equals("TAG:rotate")) turned = Math.abs(Math.round(Double.parseDouble(value))) % 180 == 90;
                    }
                } catch (NumberFormatException ignored) { // "N/A"
                }
            }
            if (p.waitFor() != 0) return new long[5];
            if (turned) {
                long width = info[0];
                info[0] = info[1];
                info[1] = width;
            }
        } catch (Exception e) {
            return new long[5];
        }
        return info;
    }
}
