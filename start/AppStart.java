// The start command (README): runs the app as its host does, under Robolectric on this machine,
// against the server stand-in. It is not a test and is no part of the test run.
//   mvn -B -q -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dscreen=CLASS]
// Without -Dscreen it launches the launcher, SplashActivity, through to the screen it starts.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.exam.mbti.ui.SplashActivity;
import standin.server.ExamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ExamServer server = ExamServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            EasyPreferences.setServerUrl(app, server.getUrl());
            Intent intent;
            String screen = System.getProperty("screen", "");
            if (screen.isEmpty()) {
                Robolectric.buildActivity(SplashActivity.class).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                intent = shadowOf(app).getNextStartedActivity();
            } else {
                intent = new Intent(app, Class.forName(screen));
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            View root = activity.getWindow().getDecorView();
            for (int i = 0; i < 60; i++) {      // let the server's answers arrive on the main thread
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            System.out.println("== " + type.getName());
            print(root);
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
