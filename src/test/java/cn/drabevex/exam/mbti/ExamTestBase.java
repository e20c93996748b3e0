package cn.drabevex.exam.mbti;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.user.UserLoginActivity;
import cn.drabevex.easyandroid.EasyPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.ExamServer;

/**
 * Runs each test against the server stand-in on loopback, with the app's server setting pointed
 * at it. The app's answers come on other threads, so waitUntil turns the main looper until they
 * have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ExamTestBase {
    protected ExamServer server;

    @Before
    public void startServer() throws Exception {
        server = ExamServer.start(0);
        EasyPreferences.setServerUrl(RuntimeEnvironment.getApplication(), server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return launch(cls, intent);
    }

    /** Signs in through the sign-in screen; the user id is the phone number. */
    protected static void login(String phone) {
        UserLoginActivity login = launch(UserLoginActivity.class);
        ((EditText) login.getWindow().getDecorView().findViewWithTag("user_login_phone")).setText(phone);
        login.getWindow().getDecorView().findViewWithTag("user_login_submit").performClick();
        waitUntil(login::isFinishing);
    }

    /** The next screen the activity started, which must be of the given class. */
    protected static Intent started(Activity activity, Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }

    /** The rows a list shows once laid out. */
    protected static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildCount();
    }

    protected static View row(RecyclerView list, int position) {
        rows(list);
        return list.getChildAt(position);
    }

    protected static void waitForRows(RecyclerView list, int count) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && rows(list) == count);
    }

    /** The message that a loading layout shows over its content, or "" when it shows none. */
    protected static String loadingMessage(View loadingLayout) {
        ViewGroup layout = (ViewGroup) loadingLayout;
        View panel = layout.getChildAt(layout.getChildCount() - 1);
        return panel instanceof LinearLayout && panel.isShown() ? ((TextView) ((ViewGroup) panel).getChildAt(1)).getText().toString() : "";
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog alert() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    protected static void clickAlert(int which) {
        alert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View rightAction(View titleBar) {
        ViewGroup right = (ViewGroup) ((ViewGroup) titleBar).getChildAt(2);
        return right.getChildAt(0);
    }

    /** Calls the server as its other clients (the mini program, the billing service) would. */
    protected JsonObject post(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Answers the 8-question quick paper (1003) with one letter a question, returns the answerId.
     * A lower-case letter is that answer scored 0.
     */
    protected String answerQuickPaper(String userId, String letters, String... more) throws Exception {
        StringBuilder answer = new StringBuilder("[");
        for (int i = 0; i < letters.length(); i++) {
            answer.append(i == 0 ? "" : ",").append("{\"num\":\"").append(i + 1).append("\",\"answer\":\"").append(Character.toUpperCase(letters.charAt(i)))
                    .append("\",\"score\":\"").append(Character.isLowerCase(letters.charAt(i)) ? 0 : 1).append("\"}");
        }
        String[] params = new String[6 + more.length];
        System.arraycopy(new String[]{"userId", userId, "paperId", "1003", "answer", answer + "]"}, 0, params, 0, 6);
        System.arraycopy(more, 0, params, 6, more.length);
        return post("/api/exam/answerAdd", params).getAsJsonObject("data").get("answerId").getAsString();
    }

    /** Test only: the server's texts of the type lose their colour, as an older record may have none. */
    protected void dropColour(String type) throws Exception {
        Field field = ExamServer.class.getDeclaredField("data");
        field.setAccessible(true);
        ((JsonObject) field.get(server)).getAsJsonObject("types").getAsJsonObject(type).remove("color");
    }

    /** A store of the owner with paid test quota, as a paid order of the billing service leaves it. */
    protected String storeWithQuota(String owner, String name) throws Exception {
        String storeId = post("/api/queueCommon/storeAdd", "userId", owner, "storeName", name).getAsJsonObject("data").get("storeId").getAsString();
        String orderId = post("/api/vipUser/orderAdd", "userId", owner, "goodsId", "3101", "goodsNum", "1").getAsJsonObject("data").get("orderId").getAsString();
        markPaid(orderId);
        return storeId;
    }

    /**
     * Test only: what a completed payment would leave on the server. Nothing in the app or its
     * stand-ins marks an order paid; the billing stand-in always answers unpaid.
     */
    @SuppressWarnings("unchecked")
    protected void markPaid(String orderId) throws Exception {
        Field field = ExamServer.class.getDeclaredField("orders");
        field.setAccessible(true);
        for (JsonObject order : (List<JsonObject>) field.get(server)) {
            if (orderId.equals(order.get("orderId").getAsString())) {
                order.addProperty("paid", "1");
                return;
            }
        }
        throw new AssertionError("no order " + orderId);
    }
}
