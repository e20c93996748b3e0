/*
 * Tests the per-paper resume cache kept in the paper_answer_cache shared preferences, and the
 * countdown text that MbtiUtils prints. A cache counts as present only while its answers, index
 * and time are all stored. A save with empty or null answers leaves the earlier save untouched.
 * Clearing one paper's cache leaves every other paper's cache in place.
 */
package cn.drabevex.exam.mbti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resume cache that taking a paper rests on, and the timer text. */
@RunWith(RobolectricTestRunner.class)
public class PaperAnswerCacheUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the JSON array of answer letters that saveCache stores as text.
     */
    private static JsonArray answers(String... letters) {
        JsonArray array = new JsonArray();
        for (String letter : letters) {
            array.add(letter);
        }
        return array;
    }

    @Test
    public void cacheNeedsAllThreeKeysAndEmptyAnswersKeepTheOlderCache() {
        PaperAnswerCacheUtil cache = new PaperAnswerCacheUtil(context, "1001");
        assertFalse(cache.hasCache());
        cache.saveCache(answers("E", "N"), 3, 42L);
        assertTrue(cache.hasCache());

        // Both saves are ignored, so the answers, index and time read back are still those of the
        // first save.
        cache.saveCache(new JsonArray(), 9, 99L);
        cache.saveCache(null, 9, 99L);
        assertEquals("[\"E\",\"N\"]", cache.getCacheData());
        assertEquals(3, cache.getCacheIndex());
        assertEquals(42L, cache.getCacheTime());

        // Removing only the time key, named paper_time_ followed by the paper id, is enough to
        // make hasCache false.
        context.getSharedPreferences("paper_answer_cache", Context.MODE_PRIVATE).edit()
                .remove("paper_time_1001").commit();
        assertFalse(cache.hasCache());
    }

    @Test
    public void clearRemovesOnlyThisPapersCache() {
        PaperAnswerCacheUtil first = new PaperAnswerCacheUtil(context, "1001");
        PaperAnswerCacheUtil second = new PaperAnswerCacheUtil(context, "1002");
        first.saveCache(answers("I"), 2, 10L);
        assertFalse(second.hasCache());
        second.saveCache(answers("S"), 5, 20L);

        first.clearCache();
        assertFalse(first.hasCache());
        // A cleared cache reads back index 1 rather than the saved 2.
        assertEquals(1, first.getCacheIndex());
        assertTrue(second.hasCache());
        assertEquals(5, second.getCacheIndex());
    }

    @Test
    public void countdownPrintsHoursMinutesSeconds() {
        assertEquals("00:00:00", MbtiUtils.getCountdown(0L));
        // 3725 s is 1 h (3600) plus 2 min (120) plus 5 s, each part padded to two digits.
        assertEquals("01:02:05", MbtiUtils.getCountdown(3725L));
    }
}
