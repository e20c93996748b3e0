/*
 * Drives each video screen the way a user would, using the helpers of VideoTestBase. launch opens
 * a screen on a generated test clip, taps or drags set up the edit, and clickTitleAction starts
 * the job. output then waits for the save screen that the job starts and returns the path of the
 * result. The result is measured with probe (width, height, duration, frame count) and compared
 * with the source through gray and diff on chosen frames and areas. Nothing runs the started
 * activities, so picker results are delivered by hand with receiveResult.
 */
package cn.drabevex.exam.mbti.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.adapter.VideoExtractFrameAdapter;
import cn.drabevex.exam.mbti.ui.video.common.VideoCommonActivity;
import cn.drabevex.exam.mbti.ui.video.common.VideoFileChooseActivity;
import cn.drabevex.exam.mbti.ui.video.common.VideoSaveActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoClearWatermarkActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoClipActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoCropActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoEditCoverActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoMergeActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoParseVideoActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoRotationActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoSpeedActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoUpsideDownActivity;
import cn.drabevex.exam.mbti.ui.video.init.VideoMainActivity;
import cn.drabevex.exam.mbti.view.VideoCutView;
import cn.drabevex.exam.mbti.view.VideoDoubleSeekBar;
import cn.drabevex.exam.mbti.view.VideoDragScaleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ExamServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

/** Each video edit, save and pick, driven from its screen; the output read with ffprobe. */
public class VideoJobsTest extends VideoTestBase {

    /** Runs the editor to its end: the path of the output it hands to the save screen. */
    private static String output(Activity editor) throws Exception {
        // awaitStarted waits for the next started intent; a picker intent has no component, so it
        // is skipped until the save screen's intent turns up.
        Intent saved = awaitStarted(editor);
        while (saved.getComponent() == null) { // a picker
            saved = awaitStarted(editor);
        }
        assertEquals(VideoSaveActivity.class.getName(), saved.getComponent().getClassName());
        return saved.getStringExtra("videoPath");
    }

    /** The picker a tap started answers with file. */
    private static void pick(Activity activity, File file) {
        // Answers the latest start-for-result with the file as a file URI, then idles so the
        // screen can handle the result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /**
     * Idles first so the list can lay out; a row that is not laid out gives a null holder and a
     * NullPointerException here.
     */
    private static View item(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapFile(RecyclerView list, String name) {
        // Compares each row's path text with name and taps the first match; a name that is not
        // listed fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.file_choose_path)).getText())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void home_cardPicksVideoAndOpensItsEditor() throws Exception {
        File src = video("home.mp4", 160, 120, 1);
        VideoMainActivity activity = launch(VideoMainActivity.class, (String) null);
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // The tap comes well after any earlier one, which the fast-tap guard would drop.
        ClickUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item(grid, 1).performClick(); // the first card after the header: clip
        // The dialog raised by the card must be agreed to before the picker starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        pick(activity, src);
        Intent editor = awaitStarted(activity);
        assertEquals(VideoClipActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(src.getPath(), editor.getStringExtra("videoPath"));
    }

    @Test
    public void parse_findsSharedVideoAndSavesIt() throws Exception {
        File shared = video("shared.mp4", 160, 120, 1);
        // A separate server on port 0, serving the temporary folder, hosts the shared clip under
        // /files.
        ExamServer server = ExamServer.start(0, tmp.getRoot());
        try {
            EasyPreferences.setServerUrl(RuntimeEnvironment.getApplication(), server.getUrl());
            VideoParseVideoActivity activity = launch(VideoParseVideoActivity.class, (String) null);
            String url = server.getUrl() + "/files/shared.mp4";
            ((EditText) activity.findViewById(R.id.edit_parse_text)).setText("看看这个视频 " + url + " 复制打开");
            activity.findViewById(R.id.btn_parse).performClick();
            Intent save = awaitStarted(activity);
            // The save screen receives the found URL itself.
            assertEquals(url, save.getStringExtra("videoPath"));

            File movies = moviesEntry(1);
            VideoSaveActivity saver = launch(VideoSaveActivity.class, save);
            saver.findViewById(R.id.btn_save_photo).performClick();
            await(saver::isFinishing);
            // The bytes written to the movies entry must equal those of the shared clip.
            assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(movies.toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void crop_keepsTheFramedPart() throws Exception {
        VideoCropActivity activity = launch(VideoCropActivity.class, video("crop.mp4", 640, 480, 1).getPath());
        VideoCutView cut = activity.findViewById(R.id.cutview);
        assertEquals(320, cut.getWidth()); // shown at half size
        drag(cut, 2, 2, 40, 20); // the top-left corner 40 x 20 view pixels in
        clickTitleAction(activity);
        Map<String, Double> out = probe(output(activity));
        // 40 x 20 view pixels at half size is 80 x 40 video pixels, so 640 x 480 shrinks to 560 x
        // 440.
        assertEquals(560, out.get("width"), 0);
        assertEquals(440, out.get("height"), 0);
    }

    @Test
    public void clearWatermark_blursTheBoxedArea() throws Exception {
        File src = video("logo.mp4", 640, 480, 1);
        VideoClearWatermarkActivity activity = launch(VideoClearWatermarkActivity.class, src.getPath());
        VideoDragScaleView box = activity.findViewById(R.id.dragView);
        assertArrayEquals(new int[]{100, 60, 220, 180}, box.getLocation()); // a centred square, half the short side
        drag(box, 10, 10, 20, 10);
        // The drag starts inside the box and moves it by the full 20 x 10, keeping its 120 px
        // size.
        assertArrayEquals(new int[]{120, 70, 240, 190}, box.getLocation());
        clickTitleAction(activity);
        String path = output(activity);
        assertEquals(640, probe(path).get("width"), 0);
        // in video pixels the box is 240 x 240 at (241, 141): changed there, kept elsewhere
        assertTrue(diff(gray(src.getPath(), 5, "crop=200:200:261:161"), gray(path, 5, "crop=200:200:261:161")) > 10);
        assertTrue(diff(gray(src.getPath(), 5, "crop=200:100:0:0"), gray(path, 5, "crop=200:100:0:0")) < 3);
    }

    @Test
    public void clip_cutsWholeSecondsFromTheChosenRange() throws Exception {
        VideoClipActivity activity = launch(VideoClipActivity.class, video("clip.mp4", 160, 120, 4).getPath());
        View bar = activity.findViewById(R.id.doubleseekbar);
        // the bar sets up its touch handling when first drawn
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // the left handle 30 % along: 1.2 s of 4, so the clip runs from second 1 for (4 - 1.2) = 2 whole seconds
        // (the track is the bar less its two 18 dp handles; 1 dp = 1 px here)
        drag(bar.getRootView(), at[0] + 9, at[1] + 20, 0.3f * (bar.getWidth() - 36), 0);
        clickTitleAction(activity);
        // The tolerance of 0.15 s allows for encoder rounding of the two-second result.
        assertEquals(2.0, probe(output(activity)).get("duration"), 0.15);
    }

    @Test
    public void clip_untouchedRangeKeepsTheWholeVideo() throws Exception {
        VideoClipActivity activity = launch(VideoClipActivity.class, video("whole.mp4", 160, 120, 2).getPath());
        clickTitleAction(activity);
        // With no drag the range covers the whole 2 s clip.
        assertEquals(2.0, probe(output(activity)).get("duration"), 0.15);
    }

    @Test
    public void clip_barMadeInCodeAwayFromTheLeftEdgeMovesItsRightHandle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        VideoDoubleSeekBar bar = new VideoDoubleSeekBar(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(150, 48);
        params.leftMargin = 150; // farther in than the hit box reaches past the handle
        root.addView(bar, params);
        activity.setContentView(root);
        idle();
        // A one-element array lets the anonymous listener hand out the value it receives.
        float[] right = new float[1];
        bar.setOnSlideChangeListener(new VideoDoubleSeekBar.OnSlideChangeListener() {
            @Override
            public void onSlideChange(float leftValue, float widthValue, float rightValue) {
            }

            @Override
            public void onSeeking() {
            }

            @Override
            public void onSlideChanged(float leftValue, float widthValue, float rightValue) {
                right[0] = rightValue;
            }
        });
        bar.draw(new Canvas(Bitmap.createBitmap(150, 48, Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // the right handle (the last 18 px) half-way back along the track of 150 - 36 px
        drag(bar.getRootView(), at[0] + 141, at[1] + 20, -57, 0);
        assertEquals(0.5, right[0], 0.01);
    }

    @Test
    public void editCover_putsTheChosenFrameFirst() throws Exception {
        VideoEditCoverActivity activity = launch(VideoEditCoverActivity.class, video("cover.mp4", 160, 120, 2).getPath());
        RecyclerView strip = activity.findViewById(R.id.recyclerview);
        // The frame strip fills in the background; a 2 s clip yields 10 frames.
        await(() -> strip.getAdapter().getItemCount() == 10);
        item(strip, 6).performClick();
        String cover = ((VideoExtractFrameAdapter) strip.getAdapter()).getItem(6).getPath();
        // The first-frame image holds the chosen frame's path as its tag.
        assertEquals(cover, activity.findViewById(R.id.first_frame_image).getTag());
        clickTitleAction(activity);
        String out = output(activity);
        assertEquals(160, probe(out).get("width"), 0);
        assertEquals(3.0, probe(out).get("duration"), 0.25); // one second of cover, then the video
        // Frame 0 of the output must match the chosen frame.
        assertTrue(diff(gray(cover, 0, "scale=32:24"), gray(out, 0, "scale=32:24")) < 3);
    }

    @Test
    public void common_playTimeCountsFromZeroInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // UTC+05:30
        try {
            VideoCommonActivity activity = launch(VideoCommonActivity.class, video("zone.mp4", 160, 120, 1).getPath());
            // The play time starts at 00:00 even when the default zone has a half-hour offset.
            assertEquals("00:00", ((TextView) activity.findViewById(R.id.text_play_time)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void speed_doubleHalvesTheLength() throws Exception {
        VideoSpeedActivity activity = launch(VideoSpeedActivity.class, video("speed.mp4", 160, 120, 4).getPath());
        activity.findViewById(R.id.speed_200).performClick();
        clickTitleAction(activity);
        assertEquals(2.0, probe(output(activity)).get("duration"), 0.25); // ffmpeg keeps the rate of 10: 2.2 s
    }

    @Test
    public void upsideDown_playsBackwards() throws Exception {
        File src = video("reverse.mp4", 160, 120, 2);
        VideoUpsideDownActivity activity = launch(VideoUpsideDownActivity.class, src.getPath());
        TextView button = activity.findViewById(R.id.btn_upside);
        button.performClick();
        // Waits for the button text to read 关闭 before saving.
        await(() -> "关闭".contentEquals(button.getText()));
        clickTitleAction(activity);
        String out = output(activity);
        // The 2 s source yields 20 frames, and the reversed output keeps that count within 1.
        assertEquals(20, probe(out).get("nb_read_frames"), 1);
        // Frame 0 of the output must match frame 19, the source's last.
        assertTrue(diff(gray(src.getPath(), 19, "scale=32:24"), gray(out, 0, "scale=32:24")) < 3);
    }

    @Test
    public void rotation_quarterTurnSwapsTheSides() throws Exception {
        VideoRotationActivity activity = launch(VideoRotationActivity.class, video("rotate.mp4", 160, 120, 1).getPath());
        activity.findViewById(R.id.rotation_90).performClick();
        clickTitleAction(activity);
        Map<String, Double> out = probe(output(activity));
        // A quarter turn swaps the sides, so 160 x 120 becomes 120 x 160.
        assertEquals(120, out.get("width"), 0);
        assertEquals(160, out.get("height"), 0);
    }

    @Test
    public void merge_joinsFirstThenSecond() throws Exception {
        VideoMergeActivity activity = launch(VideoMergeActivity.class, (String) null);
        activity.findViewById(R.id.btn_add_first).performClick();
        pick(activity, video("first.mp4", 160, 120, 1));
        activity.findViewById(R.id.btn_add_second).performClick();
        pick(activity, video("second.mp4", 320, 240, 2));
        activity.findViewById(R.id.btn_save).performClick();
        Map<String, Double> out = probe(output(activity));
        assertEquals(160, out.get("width"), 0); // at the first one's size
        // 1 s of the first clip plus 2 s of the second.
        assertEquals(3.0, out.get("duration"), 0.2);
    }

    @Test
    public void save_copiesIntoTheMoviesCollection() throws Exception {
        File src = video("save.mp4", 160, 120, 1);
        File movies = moviesEntry(1);
        VideoSaveActivity activity = launch(VideoSaveActivity.class, src.getPath());
        activity.findViewById(R.id.btn_save_photo).performClick();
        // A local file is saved before the tap returns, so no await is needed, unlike the URL save
        // above.
        assertTrue(activity.isFinishing());
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(movies.toPath()));
    }

    @Test
    public void fileChoose_browsesIntoAFolderAndPicksAVideo() throws Exception {
        // A DCIM folder on external storage gives the chooser a folder to enter.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File clip = video(new File(dir, "trip.mp4"), 160, 120, 1);
        VideoFileChooseActivity activity = launch(VideoFileChooseActivity.class, (String) null);
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        tapFile(list, "DCIM");
        tapFile(list, "trip.mp4");
        assertTrue(activity.isFinishing());
        // Picking a video finishes the chooser with its absolute path in the path extra.
        assertEquals(clip.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
    }
}
