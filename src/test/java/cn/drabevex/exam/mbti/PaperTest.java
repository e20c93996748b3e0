/*
 * Takes the eight-question quick paper (1003) through its screens and checks the result screens
 * against answers posted straight to the server. openQuickPaper signs in and waits until the
 * progress text ends in "/8", which shows the questions have loaded. choose taps options on the
 * fragment the pager currently shows. showResult waits for a four-letter type. Between them the
 * tests cover scoring, reporting, the answer cache, resuming, going back, locked and store
 * results, and the analysis bars.
 */
package cn.drabevex.exam.mbti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.android.user.UserVipInfoActivity;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.exam.mbti.adapter.EasyViewPagerFragmentAdapter;
import cn.drabevex.exam.mbti.ui.QuestionActivity;
import cn.drabevex.exam.mbti.ui.ResultActivity;
import cn.drabevex.exam.mbti.ui.paper.PaperActivity;
import cn.drabevex.exam.mbti.ui.paper.PaperResultActivity;
import cn.drabevex.exam.mbti.util.PaperAnswerCacheUtil;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Taking a paper and seeing its result, and the rules they rest on. */
public class PaperTest extends ExamTestBase {
    /**
     * The same phone is the signed-in user and the userId sent with posted answers, so the result
     * screens read that user's records.
     */
    private static final String USER = "13800000001";

    private static PaperActivity openQuickPaper() {
        return openQuickPaper(PaperActivity.class);
    }

    private static <T extends Activity> T openQuickPaper(Class<T> screen) {
        login(USER);
        T paper = launch(screen, "paperId", "1003", "paperTitle", "快速版");
        // The text ends in "/8" only after the eight questions have arrived, so choose() is never
        // called on an empty pager.
        waitUntil(() -> ((TextView) paper.findViewById(R.id.progressText)).getText().toString().endsWith("/8"));
        return paper;
    }

    private static ViewPager pager(Activity paper) {
        return paper.findViewById(R.id.viewpager);
    }

    private static View page(Activity paper) {
        ViewPager pager = pager(paper);
        // Reads the view of the fragment that the adapter returns for the pager's current
        // position, which is the question on screen.
        return ((EasyViewPagerFragmentAdapter<?>) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Taps the option of the current question whose value is the letter. */
    private static void choose(Activity paper, char letter) {
        // Option A is tapped when its tag equals the letter, otherwise option B; a letter that
        // matches neither still taps B.
        View page = page(paper);
        View a = page.findViewById(R.id.question_option_a);
        (String.valueOf(letter).equals(a.getTag()) ? a : page.findViewById(R.id.question_option_b)).performClick();
    }

    private static PaperResultActivity showResult(String answerId) {
        PaperResultActivity result = launch(PaperResultActivity.class, "answerId", answerId);
        // A result type is four letters, so length 4 shows the result has been loaded and shown.
        waitUntil(() -> ((TextView) result.findViewById(R.id.text_result_type)).length() == 4);
        return result;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWholePaperAnsweredAndReportedGivesTheTypeItsAnswersAddUpTo() {
        // The letters go in question order: two answers for each of the four pairs, giving I, N, T
        // and J.
        PaperActivity paper = openQuickPaper();
        for (char letter : "IINNTTJJ".toCharArray()) {
            choose(paper, letter);
        }
        assertEquals("8/8", ((TextView) paper.findViewById(R.id.progressText)).getText().toString());
        // After the eighth answer the pager stays on the last page, which shows the report button,
        // and the progress reaches 8.
        assertEquals(8, ((ProgressBar) paper.findViewById(R.id.progress_bar)).getProgress());
        View report = page(paper).findViewById(R.id.btn_report);
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        waitUntil(paper::isFinishing);
        // A successful report clears the saved answers for paper 1003, so reopening the paper will
        // not offer to resume.
        assertFalse(new PaperAnswerCacheUtil(paper, "1003").hasCache());

        PaperResultActivity result = launch(PaperResultActivity.class, started(paper, PaperResultActivity.class));
        waitUntil(() -> ((TextView) result.findViewById(R.id.text_result_type)).length() == 4);
        assertEquals("INTJ", ((TextView) result.findViewById(R.id.text_result_type)).getText().toString());
        assertEquals("INTJ性格特点", ((TextView) result.findViewById(R.id.text_type_title)).getText().toString());
        // at phone size, with real text measure, every bar and every paragraph of the result is laid out
        View decor = result.getWindow().getDecorView();
        // Measures and lays out the whole window at 1080x1920 so the RecyclerViews create their
        // child views and getChildCount() counts rows actually laid out.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerView paragraphs = result.findViewById(R.id.result_content);
        assertEquals(4, ((RecyclerView) result.findViewById(R.id.result_analysis)).getChildCount());
        assertEquals(3, paragraphs.getAdapter().getItemCount());
        // The three paragraphs all fit and are laid out, not only counted by the adapter.
        assertEquals(3, paragraphs.getChildCount());
    }

    @Test
    public void aReportThatCannotReachTheServerSaysSoAndKeepsTheAnswersInBothPaperScreens() throws Exception {
        // Both paper screens take the same steps; the cache is checked only after the loop, so the
        // answers saved by either screen remain.
        for (Class<? extends Activity> screen : Arrays.asList(PaperActivity.class, QuestionActivity.class)) {
            Activity paper = openQuickPaper(screen);
            for (char letter : "IINNTTJJ".toCharArray()) {
                choose(paper, letter);
            }
            server.stop();
            // Clears earlier toasts so that only a toast from this report can match the failure
            // text.
            ShadowToast.reset();
            page(paper).findViewById(R.id.btn_report).performClick();
            waitUntil(() -> "答案上传失败，请稍后再试.".equals(toast()));
            // After the failure the screen stays open, so the user can try the report again.
            assertFalse(paper.isFinishing());
            // the next screen loads its questions from a new server, which the test's end stops
            startServer();
        }
        // The cache for paper 1003 still exists after both failed reports.
        assertTrue(new PaperAnswerCacheUtil(RuntimeEnvironment.getApplication(), "1003").hasCache());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void thePagerHandsOutTheFragmentOfTheItemNowAtAPosition() {
        PaperActivity paper = openQuickPaper();
        EasyViewPagerFragmentAdapter<JsonObject> adapter = (EasyViewPagerFragmentAdapter<JsonObject>) pager(paper).getAdapter();
        List<JsonObject> items = new ArrayList<>(adapter.getList());
        // Reversing makes each position hold a different item, so a fragment kept from the old
        // order would carry the wrong data argument.
        Collections.reverse(items);
        adapter.setItems(items);
        // The fragment now at position 0 must carry the first item of the new list as its data
        // argument.
        assertEquals(items.get(0).toString(), adapter.getItem(0).getArguments().getString("data"));
    }

    @Test
    public void aResultWithoutColourOrWithAnEmptyPairStillShowsInBothResultScreens() throws Exception {
        login(USER);
        // ISFP's texts lose their colour before the answers are posted, so both screens must show
        // the type without one.
        dropColour("ISFP");
        // E and I are scored 0, so the first pair has no counts on either side
        String answerId = answerQuickPaper(USER, "eiSSFFJP");
        PaperResultActivity result = showResult(answerId);
        ResultActivity older = launch(ResultActivity.class, "answerId", answerId);
        waitUntil(() -> ((TextView) older.findViewById(R.id.text_result_type)).length() == 4);
        for (Activity screen : new Activity[]{result, older}) {
            assertEquals("ISFP", ((TextView) screen.findViewById(R.id.text_result_type)).getText().toString());
            assertTrue(((TextView) screen.findViewById(R.id.text_result_desc)).length() > 0);
            // With no counts on either side, the first analysis bar sits at 50 in both result
            // screens.
            assertEquals(50, ((ProgressBar) row(screen.findViewById(R.id.result_analysis), 0).findViewById(R.id.progress_bar)).getProgress());
        }
    }

    @Test
    public void aLockedResultOffersUnlockAndVipWhileAStoresResultOpensTheDetail() throws Exception {
        login(USER);
        // A plain user's own result is locked: the unlock and VIP panel shows, the detail button
        // is gone, and the unlock price text contains 9.9.
        PaperResultActivity locked = showResult(answerQuickPaper(USER, "EENNTTPP"));
        assertEquals("ENTP", ((TextView) locked.findViewById(R.id.text_result_type)).getText().toString());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.layout_unlock_vip).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.btn_detail).getVisibility());
        TextView unlock = locked.findViewById(R.id.btn_unlock);
        assertTrue(unlock.getText().toString().contains("9.9"));
        unlock.performClick();
        // The payment screen starts after a delay, so the test waits for the for-result intent to
        // appear before taking it.
        waitUntil(() -> shadowOf(locked).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(locked).getNextStartedActivityForResult().intent;
        assertEquals("cn.drabevex.android.pay.PayActivity", pay.getComponent().getClassName());
        locked.findViewById(R.id.btn_vip).performClick();
        started(locked, UserVipInfoActivity.class);

        // Answers posted by another phone with a paid store's id open without unlocking; extra
        // parameters are appended after the fixed six.
        String storeAnswer = answerQuickPaper("13900000009", "IISSFFPP", "storeId", storeWithQuota(USER, "测试企业"));
        PaperResultActivity open = showResult(storeAnswer);
        assertEquals(View.GONE, open.findViewById(R.id.layout_unlock_vip).getVisibility());
        open.findViewById(R.id.btn_detail).performClick();
        // The detail opens in EasyWebActivity at the test report URL for that answer.
        assertTrue(started(open, EasyWebActivity.class).getStringExtra("url").endsWith("/exam/testReport?answerId=" + storeAnswer));
    }

    @Test
    public void resumeDialogContinuesFromTheCacheOrRestartsAfresh() {
        PaperActivity probe = openQuickPaper();
        PaperAnswerCacheUtil cache = new PaperAnswerCacheUtil(probe, "1003");
        for (char letter : "EI".toCharArray()) {
            choose(probe, letter);
        }
        // The cache index is the 1-based number of the next question: after two answers it is 3,
        // while the pager shows item 2.
        assertEquals(3, cache.getCacheIndex());
        probe.finish();

        PaperActivity resumed = launch(PaperActivity.class, "paperId", "1003");
        // Reopening the paper with a cache present shows the resume alert, and only after the
        // questions load.
        waitUntil(() -> alert() != null && alert().isShowing());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, pager(resumed).getCurrentItem());
        // Continuing jumps to item 2 and shows "3/8", matching the saved index.
        assertEquals("3/8", ((TextView) resumed.findViewById(R.id.progressText)).getText().toString());

        PaperActivity restarted = launch(PaperActivity.class, "paperId", "1003");
        waitUntil(() -> alert() != null && alert().isShowing());
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, pager(restarted).getCurrentItem());
        // Restarting resets the cache index to 1 and returns the pager to the first question.
        assertEquals(1, cache.getCacheIndex());
    }

    @Test
    public void backOnTheFirstQuestionStaysAndLaterGoesToThePreviousOne() {
        PaperActivity paper = openQuickPaper();
        page(paper).findViewById(R.id.btn_back).performClick();
        // Back on the first question stays put and shows a toast instead.
        assertEquals("已经是第一题了", toast());
        assertEquals(0, pager(paper).getCurrentItem());
        choose(paper, 'E');
        choose(paper, 'I');
        page(paper).findViewById(R.id.btn_back).performClick();
        assertEquals(1, pager(paper).getCurrentItem());
        // After two answers the pager is on item 2; back moves to item 1, shown as "2/8".
        assertEquals("2/8", ((TextView) paper.findViewById(R.id.progressText)).getText().toString());
    }

    @Test
    public void analysisBarShowsTheLeftShareAndATieGoesToTheLeft() throws Exception {
        login(USER);
        // E/I tie, S twice, F twice, J/P tie
        PaperResultActivity result = showResult(answerQuickPaper(USER, "EISSFFJP"));
        RecyclerView bars = result.findViewById(R.id.result_analysis);
        // Each bar shows its left side's share. Two S answers fill bar 2 to 100, so S is on its
        // left; two F answers leave bar 3 at 0, so F is on its right. The ties in bars 1 and 4 sit
        // at 50.
        int[] shares = {50, 100, 0, 50};
        boolean[] leftWins = {true, true, false, true};
        int[] colours = {R.color.result_analysis_mind_color, R.color.result_analysis_energy_color, R.color.result_analysis_nature_color, R.color.result_analysis_tactics_color};
        for (int i = 0; i < 4; i++) {
            View bar = row(bars, i);
            assertEquals(shares[i], ((ProgressBar) bar.findViewById(R.id.progress_bar)).getProgress());
            int colour = result.getResources().getColor(colours[i]);
            // The winning side's label takes the pair's colour and the other label does not; in a
            // tie the left label takes it.
            assertEquals(leftWins[i], ((TextView) bar.findViewById(R.id.item_name_left)).getCurrentTextColor() == colour);
            assertEquals(!leftWins[i], ((TextView) bar.findViewById(R.id.item_name_right)).getCurrentTextColor() == colour);
        }
    }
}
