/*
 * Checks the way into the app: the splash screen, the home list of papers, opening a paper and the
 * WeChat entry. The splash test writes a channel into the package meta-data, lets the splash hand
 * over to the home screen, and checks the ad settings derived from that channel. The paper test
 * goes through the policy dialog, the prepare screen and the login gate, in that order. The WeChat
 * test tells whether a request reached the SDK from Robolectric's log.
 */
package cn.drabevex.exam.mbti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.user.UserLoginActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.exam.mbti.ui.CustomUserActivity;
import cn.drabevex.exam.mbti.ui.MainActivity;
import cn.drabevex.exam.mbti.ui.SplashActivity;
import cn.drabevex.exam.mbti.ui.paper.PaperActivity;
import cn.drabevex.exam.mbti.ui.paper.PaperPrepareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The start, opening a paper, the WeChat mini program. */
public class HomeTest extends ExamTestBase {

    @Test
    public void splashSetsTheChannelsAdIntervalAndHomeListsTheServersPapers() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The meta-data is written before the splash launches so that it reads "huawei", which the
        // test expects to produce interval 50 and count 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "huawei");
        SplashActivity splash = launch(SplashActivity.class);
        // Advances the main looper by two seconds so the splash has started the home screen before
        // started() checks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = launch(MainActivity.class, started(splash, MainActivity.class));
        assertEquals(50, PreferencesUtils.get(app, "ad_plus_ad_interval", 0));
        assertEquals(1, PreferencesUtils.get(app, "ad_plus_ad_interval_number", 0));

        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The home list is filled from the server and waits for its three papers.
        waitForRows(list, 3);
        assertEquals("MBTI性格测试·快速版", ((TextView) row(list, 0).findViewById(R.id.item_title)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.desc)).getText().toString().contains("四个维度"));
    }

    @Test
    public void aPaperOpensAfterThePolicyIsAgreedAndStartAsksForLoginFirst() {
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitForRows(list, 3);

        row(list, 0).performClick();
        // Cancelling the policy dialog must start nothing, so the next tap shows the dialog again.
        dialog().findViewById(R.id.btn_cancel).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        row(list, 0).performClick();
        // Agreeing starts the prepare screen for the tapped paper; that intent is reused below to
        // launch it.
        dialog().findViewById(R.id.btn_agree).performClick();
        Intent paper = started(main, PaperPrepareActivity.class);
        // agreed once: the user centre opens without asking again
        rightAction(main.findViewById(R.id.titlebar)).performClick();
        started(main, CustomUserActivity.class);

        PaperPrepareActivity prepare = launch(PaperPrepareActivity.class, paper);
        assertEquals("MBTI性格测试·快速版", ((TextView) prepare.findViewById(R.id.question_title)).getText().toString());
        prepare.findViewById(R.id.btn_start).performClick();
        // Without a signed-in user, the start button opens the login screen for a result with
        // request code 20051 instead of the paper.
        ShadowActivity.IntentForResult gate = shadowOf(prepare).getNextStartedActivityForResult();
        assertEquals(20051, gate.requestCode);
        assertEquals(UserLoginActivity.class.getName(), gate.intent.getComponent().getClassName());
        // login() signs in through its own screen, so a second tap on the same prepare screen
        // finds a user.
        login("13800000001");
        prepare.findViewById(R.id.btn_start).performClick();
        Intent start = started(prepare, PaperActivity.class);
        assertEquals("1003", start.getStringExtra("paperId"));
        // The prepare screen finishes itself once it has started the paper with paperId 1003.
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void weixinEntryHandsTheMiniProgramToWeChatOnlyWhenItIsInstalled() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.home_weixinapp).performClick();
        // With no WeChat package installed, the tap never reaches the SDK, so no sendReq line is
        // logged.
        assertFalse(sentToWeChat());

        // an installed WeChat: the request reaches the SDK, which refuses this unsigned stand-in
        PackageInfo wechat = new PackageInfo();
        // The package carries a one-byte signature so the package manager holds a complete entry
        // for WeChat.
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(new byte[]{1})};
        shadowOf(main.getPackageManager()).installPackage(wechat);
        main.findViewById(R.id.home_weixinapp).performClick();
        assertTrue(sentToWeChat());
    }

    private static boolean sentToWeChat() {
        // Within a test the log keeps earlier lines, so the "not sent" check must run before the
        // package is installed.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("sendReq"));
    }
}
