/*
 * Robolectric tests of what the video screens refuse to do, and of what the file chooser lists.
 * Each test opens a screen with the base class's launch, passing a video path or none, and taps
 * its controls. Most tests then check that nothing was run: no progress or loading dialog fragment
 * is attached, and no screen was started except pickers. Many also check the exact text of the
 * latest toast. Test videos are made by ffmpeg through video, either in the temporary folder or,
 * for the chooser, in external storage.
 */
package cn.drabevex.exam.mbti.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.ui.video.common.VideoFileChooseActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoMergeActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoParseVideoActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoRotationActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoSpeedActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoUpsideDownActivity;
import cn.drabevex.exam.mbti.ui.video.init.VideoMainActivity;
import cn.drabevex.exam.mbti.view.ProgressDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the video screens rest on: what each screen refuses, and what the file chooser lists. */
public class VideoRulesTest extends VideoTestBase {

    /**
     * A progress or loading dialog fragment attached to the activity is taken as the sign that
     * work is running.
     */
    private static boolean busy(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProgressDialogFragment || f instanceof LoadingDialogFragment);
    }

    /** Nothing is run: no progress shown and, pickers aside, no screen started. */
    private static void assertNothingRun(FragmentActivity activity) {
        assertFalse(busy(activity));
        // Drains every started intent from the shadow's queue. An implicit intent, such as a
        // picker's, has a null component and passes; an explicit intent that starts a screen fails
        // the test.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void parse_emptyTextIsNotSent() {
        VideoParseVideoActivity activity = launch(VideoParseVideoActivity.class, (String) null);
        activity.findViewById(R.id.btn_parse).performClick();
        assertNothingRun(activity);
        // No toast text is checked here, only that at least one toast was shown.
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void rotation_zeroWithoutFlipDoesNothing() throws Exception {
        VideoRotationActivity activity = launch(VideoRotationActivity.class, video("still.mp4", 160, 120, 1).getPath());
        clickTitleAction(activity); // rotation_0 is checked at start, the flip is not
        assertNothingRun(activity);
    }

    @Test
    public void speed_withoutPlayerIsRefused() {
        VideoSpeedActivity activity = launch(VideoSpeedActivity.class, (String) null); // no video, so no player
        activity.findViewById(R.id.speed_200).performClick();
        clickTitleAction(activity);
        assertNothingRun(activity);
        // The toast text must match the screen's string exactly.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upsideDown_refusesFilesOver40MB() throws Exception {
        File big = tmp.newFile("big.mp4");
        // setLength gives a file of 41 × 1,048,576 = 42,991,616 bytes with no written content. The
        // test only expects the size refusal, so the file needs no real video in it.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(41L * 1048576); // the first size past 40 whole MB
        }
        VideoUpsideDownActivity activity = launch(VideoUpsideDownActivity.class, big.getPath());
        activity.findViewById(R.id.btn_upside).performClick();
        assertNothingRun(activity);
        assertEquals("文件太大", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upsideDown_triesAgainAfterAFailure() throws Exception {
        File broken = tmp.newFile("broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes());
        VideoUpsideDownActivity activity = launch(VideoUpsideDownActivity.class, broken.getPath());
        // Tapping twice shows the button works again after a failure. busy must be true straight
        // after each click and false again before the failure toast is checked.
        for (int tap = 0; tap < 2; tap++) {
            activity.findViewById(R.id.btn_upside).performClick();
            assertTrue(busy(activity));
            await(() -> !busy(activity));
            assertEquals("失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void home_pickThatCannotBeReadIsRefused() throws Exception {
        VideoMainActivity activity = launch(VideoMainActivity.class, (String) null);
        // The tap comes well after any earlier one, which the fast-tap guard would drop.
        ClickUtils.isFastClick();
        // Moves the main looper's clock one second past the primed call, so the grid tap below
        // counts as a slow tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // Position 1 of the home grid has to open the dialog whose agree button starts the picker.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Nothing serves this content Uri, so reading the pick fails and the screen should answer
        // "失败" without running anything.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/video/1")));
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        assertNothingRun(activity);
    }

    @Test
    public void merge_needsBothSlots() throws Exception {
        VideoMergeActivity activity = launch(VideoMergeActivity.class, (String) null);
        for (int slot : new int[]{R.id.btn_add_first, R.id.btn_add_second}) {
            activity.findViewById(slot).performClick();
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            // Each file is named after its slot's resource id, so the two videos get distinct
            // names.
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video(slot + ".mp4", 160, 120, 1))));
        }
        // Deleting the second video leaves only one slot filled, which saving must refuse.
        activity.findViewById(R.id.btn_delete_second).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        assertNothingRun(activity);
    }

    @Test
    public void fileChoose_listsFoldersFirstThenVideosAndLeavesOutTheRest() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "empty").mkdirs();
        new File(root, "b/c").mkdirs();
        new File(root, "a.txt").createNewFile();
        new File(root, "zero.mp4").createNewFile();
        video(new File(root, "Movie.mp4"), 160, 120, 1);
        VideoFileChooseActivity activity = launch(VideoFileChooseActivity.class, (String) null);
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // One more idle so the list is filled and laid out. Without it,
        // findViewHolderForAdapterPosition can answer null.
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.file_choose_path)).getText().toString());
        }
        // Left out are the empty folder "empty", the text file and the zero-byte "zero.mp4". The
        // folder "b", which holds "c", comes before the readable video "Movie.mp4".
        assertEquals(List.of("b", "Movie.mp4"), names);
    }
}
