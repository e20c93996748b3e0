// Stand-in for EpMedia's VideoHandle.EpEditor (an FFmpeg build for Android that no registry serves).
package VideoHandle;

import Jni.VideoUitls;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Each call builds the ffmpeg arguments from its options and runs Debian's ffmpeg on a worker thread; the
 * listener hears onProgress (0..1, from ffmpeg's -progress output) and then onSuccess, or
 * onFailure when ffmpeg fails or writes no frames.
 */
public class EpEditor {

    public enum PTS { ALL }

    public static class OutputOption {
        final String outPath;
        int width;
        int height;
        /** Frames a second of a merge's output; 0 takes the first video's. */
        public int frameRate;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /** Makes the edits of video and writes the result, scaled when option has a size. */
    public static void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        start(listener, () -> {
            List<String> args = new ArrayList<>();
            long total = VideoUitls.getDuration(video.path);
            if (video.isClipped()) {
                args.addAll(Arrays.asList("-ss", String.valueOf(video.getClipStart())));
                total = Math.min(total - (long) (video.getClipStart() * 1000), (long) (video.getClipDuration() * 1000));
            }
            args.addAll(Arrays.asList("-i", video.path));
            if (video.isClipped()) args.addAll(Arrays.asList("-t", String.valueOf(video.getClipDuration())));
            List<String> filters = new ArrayList<>(video.filters);
            if (option.width > 0 && option.height > 0) filters.add("scale=" + even(option.width) + ":" + even(option.height));
            if (!filters.isEmpty()) args.addAll(Arrays.asList("-vf", String.join(",", filters)));
            return ffmpeg(args, option.outPath, total, listener);
        });
    }

    /** Runs ffmpeg with cmd (its arguments, the output path last); durationMs scales the progress. */
    public static void execCmd(String[] cmd, long durationMs, OnEditorListener listener) {
        start(listener, () -> {
            List<String> args = new ArrayList<>(Arrays.asList(cmd));
            String out = args.remove(args.size() - 1);
            return ffmpeg(args, out, durationMs, listener);
        });
    }

    /** Plays src speed times as fast (0.5 = half speed), picture and sound. */
    public static void changePTS(String src, String out, float speed, PTS pts, OnEditorListener listener) {
        start(listener, () -> {
            StringBuilder tempo = new StringBuilder();
            float rest = speed;
            for (; rest > 2; rest /= 2) tempo.append("atempo=2,"); // atempo takes 0.5 to 2 at a time
            for (; rest < 0.5f; rest *= 2) tempo.append("atempo=0.5,");
            return ffmpeg(Arrays.asList("-i", src, "-vf", "setpts=PTS/" + speed, "-af", tempo + "atempo=" + rest),
                    out, (long) (VideoUitls.getDuration(src) / speed), listener);
        });
    }

    /** Writes src backwards: its picture, its sound, or both. */
    public static void reverse(String src, String out, boolean videoReverse, boolean audioReverse, OnEditorListener listener) {
        start(listener, () -> {
            List<String> args = new ArrayList<>(Arrays.asList("-i", src));
            if (videoReverse) args.addAll(Arrays.asList("-vf", "reverse"));
            if (audioReverse) args.addAll(Arrays.asList("-af", "areverse"));
            return ffmpeg(args, out, VideoUitls.getDuration(src), listener);
        });
    }

    /**
     * Joins videos one after another at option's size and frame rate (the first video's when
     * unset), each fitted in with black bars; a video without sound gets silence when another has
     * sound.
     */
    public static void merge(List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        start(listener, () -> {
            long[][] info = new long[videos.size()][];
            boolean sound = false;
            long total = 0;
            for (int i = 0; i < info.length; i++) {
                info[i] = VideoUitls.probe(videos.get(i).path);
                sound |= info[i][4] > 0;
                total += info[i][3];
            }
            int width = even(option.width > 0 ? option.width : info[0][0]);
            int height = even(option.height > 0 ? option.height : info[0][1]);
            long rate = option.frameRate > 0 ? option.frameRate : info[0][2] > 0 ? info[0][2] : 30; // concat needs one rate
            List<String> args = new ArrayList<>();
            StringBuilder graph = new StringBuilder(), concat = new StringBuilder();
            for (int i = 0; i < info.length; i++) {
                args.addAll(Arrays.asList("-i", videos.get(i).path));
                graph.append(String.format(Locale.US, "[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=%d[v%d];",
                        i, width, height, width, height, rate, i));
                concat.append("[v").append(i).append(']');
                if (sound) {
                    graph.append(info[i][4] > 0 ? "[" + i + ":a]" : "anullsrc,atrim=duration=" + info[i][3] / 1000.0 + ",")
                            .append("aresample=44100,aformat=channel_layouts=stereo[a").append(i).append("];");
                    concat.append("[a").append(i).append(']');
                }
            }
            graph.append(concat).append("concat=n=").append(info.length).append(":v=1:a=").append(sound ? 1 : 0).append(sound ? "[v][a]" : "[v]");
            args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[v]"));
            if (sound) args.addAll(Arrays.asList("-map", "[a]"));
            return ffmpeg(args, option.outPath, total, listener);
        });
    }

    /** Makes a video of one picture at width x height, shown for one frame at rate frames a second. */
    public static void pic2video(String image, String out, int width, int height, float rate, OnEditorListener listener) {
        start(listener, () -> {
            int w = even(width), h = even(height);
            return ffmpeg(Arrays.asList("-framerate", String.valueOf(rate), "-loop", "1", "-i", image, "-t", String.valueOf(1 / rate),
                    "-vf", String.format(Locale.US, "scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1", w, h, w, h)),
                    out, (long) (1000 / rate), listener);
        });
    }

    /** Sizes in pixels rounded down to even numbers, which yuv420p needs. */
    static int even(float size) {
        return Math.max(2, Math.round(size) & ~1);
    }

    /** Runs job on a worker thread; then onSuccess when it answers true, else onFailure. */
    private static void start(OnEditorListener listener, BooleanSupplier job) {
        new Thread(() -> {
            boolean ok = false;
            try {
                ok = job.getAsBoolean();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "EpEditor").start();
    }

    /** Runs ffmpeg args writing out, reporting progress; answers whether it wrote frames. */
    private static boolean ffmpeg(List<String> args, String out, long totalMs, OnEditorListener listener) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-hide_banner", "-v", "error", "-progress", "pipe:1", "-nostats"));
        cmd.addAll(args);
        boolean video = !out.matches("(?i).*\\.(jpe?g|png|webp|bmp)$");
        if (video && !args.contains("-pix_fmt")) cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p"));
        cmd.add(out);
        StringBuilder errors = new StringBuilder();
        long frames = -1;
        boolean ok = false;
        try {
            File parent = new File(out).getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                try {
                    if (line.startsWith("out_time_us=") && totalMs > 0) {
                        listener.onProgress(Math.max(0f, Math.min(1f, Long.parseLong(line.substring(12)) / 1000f / totalMs)));
                    } else if (line.startsWith("frame=")) {
                        frames = Long.parseLong(line.substring(6).trim());
                    } else if (line.equals("progress=end")) {
                        listener.onProgress(1f);
                    } else if (!line.matches("\\w+=.*")) {
                        errors.append(line).append('\n');
                    }
                } catch (NumberFormatException ignored) { // "N/A" before the first frame
                }
            }
            ok = process.waitFor() == 0 && frames != 0 && new File(out).length() > 0;
        } catch (Exception e) {
            errors.append(e);
        }
        if (!ok) {
            System.err.println("EpEditor: ffmpeg failed: " + cmd + "\n" + errors);
        }
        return ok;
    }
}
