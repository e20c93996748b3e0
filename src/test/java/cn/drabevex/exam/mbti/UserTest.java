/*
 * Checks the user centre and the history screens against the server that the base class runs. The
 * centre's entries start nothing while signed out, and open history and the store once signed in.
 * A stored restart_app flag makes the next centre launch restart the task and reset the flag.
 * History lists only the signed-in user's answers, with the later one on top and a store tag on
 * the answer made for a store.
 */
package cn.drabevex.exam.mbti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.exam.mbti.ui.CustomUserActivity;
import cn.drabevex.exam.mbti.ui.HistoryActivity;
import cn.drabevex.exam.mbti.ui.paper.HistoryListActivity;
import cn.drabevex.exam.mbti.ui.paper.PaperResultActivity;
import cn.drabevex.exam.mbti.ui.store.StoreMainActivity;

import org.junit.Test;

/** The user centre and the history. */
public class UserTest extends ExamTestBase {
    /**
     * Phone number used as the signed-in user in both tests.
     */
    private static final String USER = "13800000001";

    @Test
    public void userCentreLeadsToHistoryAndStoreAndRestartsAfterJoiningAStore() {
        CustomUserActivity centre = launch(CustomUserActivity.class);
        centre.findViewById(R.id.user_mine_history).performClick();
        // Signed out, tapping history starts no activity.
        assertEquals(null, shadowOf(centre).getNextStartedActivity());

        login(USER);
        centre.findViewById(R.id.user_mine_history).performClick();
        started(centre, HistoryListActivity.class);
        centre.findViewById(R.id.user_mine_store).performClick();
        started(centre, StoreMainActivity.class);

        // With restart_app set to 1, the next centre launch starts a fresh task with
        // FLAG_ACTIVITY_CLEAR_TASK, finishes itself and writes the flag back to 0.
        PreferencesUtils.set(centre, "restart_app", 1);
        CustomUserActivity again = launch(CustomUserActivity.class);
        Intent restart = shadowOf(again).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(again.isFinishing());
        assertEquals(0, PreferencesUtils.get(centre, "restart_app", 0));
    }

    @Test
    public void historyListsTheUsersAnswersWithTheirTagsAndOpensOne() throws Exception {
        login(USER);
        // a row whose type has no colour still shows
        dropColour("INTJ");
        // own keeps the id of the first answer, which ends up in row 1 because the later store
        // answer is listed above it.
        String own = answerQuickPaper(USER, "IINNTTJJ");
        answerQuickPaper(USER, "EESSFFPP", "storeId", storeWithQuota("13700000007", "测试企业"));
        // Another user's answer must not appear, which is why the list holds two rows.
        answerQuickPaper("13900000009", "EESSFFPP");
        HistoryListActivity history = launch(HistoryListActivity.class);
        RecyclerView list = history.findViewById(R.id.swipe_target);
        waitForRows(list, 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_store_tag).getVisibility());
        View row = row(list, 1);
        // The title ends with the type in brackets even though that type's colour was dropped.
        assertTrue(((TextView) row.findViewById(R.id.item_title)).getText().toString().endsWith("(INTJ)"));
        assertEquals(View.GONE, row.findViewById(R.id.item_store_tag).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_unlock_tag).getVisibility());

        row.performClick();
        assertEquals(own, started(history, PaperResultActivity.class).getStringExtra("answerId"));
        // The HistoryActivity screen must list the same two answers.
        waitForRows(launch(HistoryActivity.class).findViewById(R.id.swipe_target), 2);
    }
}
