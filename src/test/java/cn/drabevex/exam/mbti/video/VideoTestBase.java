package cn.drabevex.exam.mbti.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.exam.mbti.R;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test videos made with ffmpeg's lavfi sources, ffprobe readings, and driving the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class VideoTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** width x height, seconds long at 10 frames a second, testsrc picture with a sine tone. */
    protected File video(String name, int width, int height, int seconds) throws Exception {
        return video(new File(tmp.getRoot(), name), width, height, seconds);
    }

    protected static File video(File file, int width, int height, int seconds) throws Exception {
        exec("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest", file.getPath());
        return file;
    }

    /** width, height, nb_read_frames (of the video stream) and duration (seconds) by ffprobe. */
    protected static Map<String, Double> probe(String path) throws Exception {
        Map<String, Double> info = new HashMap<>();
        for (String line : exec("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames", "-show_entries",
                "stream=width,height,nb_read_frames:format=duration", "-of", "default=nw=1", path).split("\n")) {
            String[] kv = line.trim().split("=");
            info.put(kv[0], Double.parseDouble(kv[1]));
        }
        return info;
    }

    /** Frame n of the video after filter (e.g. a crop), as 8-bit grey pixels. */
    protected static byte[] gray(String path, int n, String filter) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-vf", "select=eq(n\\," + n + ")," + filter + ",format=gray",
                "-frames:v", "1", "-f", "rawvideo", "-").start();
        byte[] pixels = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return pixels;
    }

    /** Mean difference of two greys, 0 to 255. */
    protected static double diff(byte[] a, byte[] b) {
        assertEquals(a.length, b.length);
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return sum / a.length;
    }

    /** Runs the main looper until done answers true (at most 90 s). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 90000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }

    protected static String exec(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    protected static <T extends Activity> T launch(Class<T> type, String videoPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (videoPath != null) {
            intent.putExtra("videoPath", videoPath);
        }
        return launch(type, intent);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // a little time passes, so that layout passes and delayed posts run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the activity starts another screen (at most 90 s). */
    protected static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps the title bar's right-hand action (each editor's "done"). */
    protected static void clickTitleAction(Activity activity) {
        ViewGroup titleBar = activity.findViewById(R.id.titlebar);
        // the bar holds its title, then the left and the right action layouts
        ((ViewGroup) titleBar.getChildAt(2)).getChildAt(0).performClick();
        idle();
    }

    /** A finger put down at (x, y) of the view, moved to (x + dx, y + dy) in steps and lifted. */
    protected static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) { // the finger rests a moment at the end
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx * Math.min(i, 4) / 4, y + dy * Math.min(i, 4) / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** The movies collection: what MediaStore inserts number n gets is written to the returned file. */
    protected File moviesEntry(int n) {
        File file = new File(tmp.getRoot(), "movies-" + n + ".mp4");
        Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + n);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return file;
    }

}
