/*
 * Drives the store screens against the server that the base class runs. Each test signs in with
 * login, opens a screen with launch and taps its views. It then checks what the screen shows, the
 * toast it raised, the next activity it started, or the server's own record read back with post.
 * Stores, employees and paid orders are made through the server API before a screen opens, so the
 * screen loads real data. waitUntil polls until background requests have landed, so each assertion
 * follows the text, dialog or finish it waited for.
 */
package cn.drabevex.exam.mbti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.exam.mbti.ui.MainActivity;
import cn.drabevex.exam.mbti.ui.SplashActivity;
import cn.drabevex.exam.mbti.ui.store.StoreMainActivity;
import cn.drabevex.exam.mbti.ui.store.StoreQrCodeActivity;
import cn.drabevex.exam.mbti.ui.store.StoreRechargeActivity;
import cn.drabevex.exam.mbti.ui.store.StoreResultListActivity;
import cn.drabevex.exam.mbti.ui.store.StoreSettingActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The store home, its settings, sharing, buying quota and its results. */
public class StoreTest extends ExamTestBase {
    /**
     * Phone number used as the store creator's user id in every test here; the store API calls
     * pass it as userId.
     */
    private static final String OWNER = "13800000001";

    /**
     * Reads the view's current text as a String; an id that belongs to a view other than a
     * TextView throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns only once the store name has been filled in from the loaded detail, so later taps
     * act on loaded store data; the signed-in user must already belong to a named store.
     */
    private static StoreMainActivity storeHome() {
        StoreMainActivity home = launch(StoreMainActivity.class);
        waitUntil(() -> ((TextView) home.findViewById(R.id.store_name)).length() > 0);
        return home;
    }

    /**
     * Reads the stored record straight from the storeDetail endpoint, so a test can check what a
     * screen saved without going through the UI.
     */
    private JsonObject storeOf(String userId) throws Exception {
        return post("/api/queueCommon/storeDetail", "userId", userId).getAsJsonObject("data");
    }

    /**
     * Without a store, the home asks through an alert, and confirming starts the settings screen
     * for a result; a RESULT_OK coming back makes the home reload and show the store.
     */
    @Test
    public void storeHomeOffersToCreateAStoreAndShowsItOnceMade() throws Exception {
        login(OWNER);
        StoreMainActivity home = launch(StoreMainActivity.class);
        waitUntil(() -> alert() != null && alert().isShowing());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // getNextStartedActivityForResult removes the recorded start, so later checks on home see
        // only newer starts.
        ShadowActivity.IntentForResult create = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(StoreSettingActivity.class.getName(), create.intent.getComponent().getClassName());

        // The store is created through the API rather than through the settings screen, so the
        // result below only has to trigger the reload.
        post("/api/queueCommon/storeAdd", "userId", OWNER, "storeName", "星辰科技");
        shadowOf(home).receiveResult(create.intent, Activity.RESULT_OK, null);
        waitUntil(() -> text(home, R.id.store_name).equals("星辰科技"));
        // A newly made store has a remaining quantity of 0.
        assertEquals("0", text(home, R.id.remain_qty));
        home.findViewById(R.id.btn_store_setting).performClick();
        // Settings receives the current store as JSON in the storeInfo extra, the same form the
        // edit path in the next test passes in.
        assertTrue(started(home, StoreSettingActivity.class).getStringExtra("storeInfo").contains("星辰科技"));
    }

    @Test
    public void aStoreIsCreatedWithANameOnlyAndThenEdited() throws Exception {
        login(OWNER);
        StoreSettingActivity create = launch(StoreSettingActivity.class);
        // An empty name is refused with this toast before anything is sent.
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals("企业名称不能为空", toast());
        ((EditText) create.findViewById(R.id.store_name)).setText("星辰科技");
        ((Switch) create.findViewById(R.id.switch_phone)).setChecked(true);
        create.findViewById(R.id.btn_question_choose).performClick();
        // Picking the first version shows its label, and as the assertions below check it is saved
        // as defaultPaperId 1003.
        shadowOf(alert()).clickOnItem(0);
        assertEquals("28题快速版", text(create, R.id.quesion_version));
        create.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the save has returned, so the wait must come before the
        // result code and the server record are read.
        waitUntil(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JsonObject store = storeOf(OWNER);
        assertEquals("1003", store.get("defaultPaperId").getAsString());
        // The checked phone switch is stored as the string "1".
        assertEquals("1", store.get("needPhone").getAsString());

        // Passing the fetched record as storeInfo opens the same screen prefilled for editing.
        StoreSettingActivity edit = launch(StoreSettingActivity.class, "storeInfo", store.toString());
        assertEquals("星辰科技", text(edit, R.id.store_name));
        assertTrue(((Switch) edit.findViewById(R.id.switch_phone)).isChecked());
        assertEquals("28题快速版", text(edit, R.id.quesion_version));
        ((EditText) edit.findViewById(R.id.store_name)).setText("星辰集团");
        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("星辰集团", storeOf(OWNER).get("storeName").getAsString());
        // The storeId is unchanged, so the second submit updated the existing store.
        assertEquals(store.get("storeId"), storeOf(OWNER).get("storeId"));
    }

    @Test
    public void sharingWaitsForQuotaThenSharesTheLinkAndTheQrCode() throws Exception {
        login(OWNER);
        String storeId = post("/api/queueCommon/storeAdd", "userId", OWNER, "storeName", "星辰科技").getAsJsonObject("data").get("storeId").getAsString();
        StoreMainActivity home = storeHome();
        // With a quota of 0 the link share only shows a toast, and the QR share starts no activity
        // at all.
        home.findViewById(R.id.btn_share_link).performClick();
        assertEquals("剩余次数不足，请联系管理充值", toast());
        home.findViewById(R.id.btn_share_qrcode).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // A paid order for goods 3101 raises the remaining quota to 10; the home shows it only
        // after onRefresh reloads the store.
        String orderId = post("/api/vipUser/orderAdd", "userId", OWNER, "goodsId", "3101", "goodsNum", "1").getAsJsonObject("data").get("orderId").getAsString();
        markPaid(orderId);
        home.onRefresh();
        waitUntil(() -> text(home, R.id.remain_qty).equals("10"));
        home.findViewById(R.id.btn_share_link).performClick();
        // Sharing goes through a chooser, and the SEND intent is wrapped in its EXTRA_INTENT; its
        // text carries the index page path with this store's id.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("pages/index/index?storeId=" + storeId));

        home.findViewById(R.id.btn_share_qrcode).performClick();
        // Robolectric does not run a started activity, so the QR screen is launched by hand with
        // the intent the home started.
        StoreQrCodeActivity qr = launch(StoreQrCodeActivity.class, started(home, StoreQrCodeActivity.class));
        // Waits until the logo view is no longer visible before tapping save.
        waitUntil(() -> qr.findViewById(R.id.store_qrcode_logo).getVisibility() != View.VISIBLE);
        qr.findViewById(R.id.store_qrcode_save).performClick();
        assertEquals(qr.getString(cn.drabevex.android.R.string.tips_success), toast());

        // a code that cannot be fetched says why and closes the loading dialog, in both QR screens
        server.stop();
        for (Class<? extends Activity> screen : Arrays.asList(StoreQrCodeActivity.class, cn.drabevex.exam.mbti.ui.StoreQrCodeActivity.class)) {
            // Clears the previous toast so the wait below sees only the toast from this screen.
            ShadowToast.reset();
            launch(screen, "storeId", storeId);
            waitUntil(() -> toast() != null);
            assertFalse(dialog() != null && dialog().isShowing());
        }
    }

    @Test
    public void buyingQuotaOrdersTheChosenGoodsAndOnlyAPaidOrderClosesTheScreen() throws Exception {
        login(OWNER);
        StoreRechargeActivity buy = launch(StoreRechargeActivity.class);
        RecyclerView grid = buy.findViewById(R.id.recyclerView);
        // The grid is filled from a request, so the rows are awaited; the third item starts out
        // selected.
        waitForRows(grid, 3);
        assertTrue(row(grid, 2).findViewById(R.id.user_vip_recyclerview1_item_layout).isSelected());
        // Tapping another item moves the selection, leaving a single selected item.
        row(grid, 0).performClick();
        assertTrue(row(grid, 0).findViewById(R.id.user_vip_recyclerview1_item_layout).isSelected());
        assertFalse(row(grid, 2).findViewById(R.id.user_vip_recyclerview1_item_layout).isSelected());

        // The tap comes well after any earlier one, which the fast-tap guard would drop.
        ClickUtils.isFastClick();
        // Advances the main looper clock by one second, so the submit below comes long after the
        // tap recorded above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        buy.findViewById(R.id.btn_submit).performClick();
        // The order is placed in the background, so the pay screen starts only after the response
        // arrives; peek leaves it queued for the get below.
        waitUntil(() -> shadowOf(buy).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(20081, pay.requestCode);
        // The price passed on, 30, belongs to the first item, so it shows which goods were
        // ordered.
        assertEquals("30", pay.intent.getStringExtra("payPrice"));
        // A cancelled payment must not finish the screen; only RESULT_OK finishes it and passes
        // RESULT_OK on to the caller.
        shadowOf(buy).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        assertFalse(buy.isFinishing());
        shadowOf(buy).receiveResult(pay.intent, Activity.RESULT_OK, null);
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());

        buy.findViewById(R.id.btn_order_list).performClick();
        // The order list opens as a web page whose url ends with this path.
        assertTrue(started(buy, EasyWebActivity.class).getStringExtra("url").endsWith("/user/vipUserOrderList?payGoodsType=exam_combo"));
    }

    @Test
    public void storeResultsAreFoundByKeywordAndDeletedAfterConfirming() throws Exception {
        String storeId = storeWithQuota(OWNER, "星辰科技");
        // a row whose type has no colour still shows
        dropColour("ESFP");
        // Two answers are saved for this store under different names, one of them of the type
        // whose colour was dropped.
        answerQuickPaper("13900000001", "IINNTTJJ", "storeId", storeId, "name", "张三");
        answerQuickPaper("13900000002", "EESSFFPP", "storeId", storeId, "name", "李四");
        login(OWNER);
        StoreResultListActivity results = launch(StoreResultListActivity.class, "storeId", storeId);
        RecyclerView list = results.findViewById(R.id.swipe_target);
        waitForRows(list, 2);
        // The second StoreResultListActivity class, in the ui package, must list the same two
        // rows.
        waitForRows(launch(cn.drabevex.exam.mbti.ui.StoreResultListActivity.class, "storeId", storeId).findViewById(R.id.swipe_target), 2);

        View titleBar = results.findViewById(R.id.titlebar);
        // The search field is found as the EditText child of the title bar; if there are several,
        // the last one wins, and search stays null if there is none.
        EditText search = null;
        for (int i = 0; i < ((ViewGroup) titleBar).getChildCount(); i++) {
            if (((ViewGroup) titleBar).getChildAt(i) instanceof EditText) {
                search = (EditText) ((ViewGroup) titleBar).getChildAt(i);
            }
        }
        // Searching with an empty field only shows a toast.
        rightAction(titleBar).performClick();
        assertEquals("请输入搜索内容", toast());
        search.setText("张三");
        rightAction(titleBar).performClick();
        // A search by name leaves only the matching row.
        waitForRows(list, 1);
        assertEquals("张三", ((TextView) row(list, 0).findViewById(R.id.item_name)).getText().toString());

        row(list, 0).findViewById(R.id.btn_delete).performClick();
        // Cancelling the confirmation keeps the row; only the positive button deletes it.
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitForRows(list, 0);
        // The server keeps the other answer, so one result remains for the store.
        assertEquals(1, post("/api/exam/userResultList", "userId", OWNER, "storeId", storeId).getAsJsonArray("data").size());
    }

    @Test
    public void aPlainEmployeeMaySeeResultsButNotBuyOrChangeTheStoreWhileAManagerMayAfterTheRestart() throws Exception {
        String storeId = storeWithQuota(OWNER, "星辰科技");
        // The creator adds each phone as an employee and the phone then binds itself, so both sign
        // in as plain employees of this store.
        for (String phone : new String[]{"13900000002", "13900000003"}) {
            post("/api/queueCommon/storeEmployeeAdd", "userId", OWNER, "storeId", storeId, "employeePhone", phone);
            post("/api/queueCommon/storeEmployeeBind", "userId", phone, "employeePhone", phone);
        }
        login("13900000002");
        StoreMainActivity home = storeHome();
        // A plain employee gets a toast for buying and another for settings, and the employee
        // button starts nothing, yet the results screen still opens with the store's id.
        home.findViewById(R.id.btn_buy_qty).performClick();
        assertEquals("权限不足,请联系企业创建者购买次数", toast());
        home.findViewById(R.id.btn_store_setting).performClick();
        assertEquals("权限不足，请联系管理修改权限", toast());
        home.findViewById(R.id.btn_store_emp).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.btn_result_record).performClick();
        assertEquals(storeId, started(home, StoreResultListActivity.class).getStringExtra("storeId"));

        // signed in as an employee, then made a manager by the creator: the app's restart reloads the type
        login("13900000003");
        // Index 2 of the creator's employee list is taken as the entry to promote, so the test
        // depends on the order of that list.
        String managerId = post("/api/queueCommon/storeEmployeeList", "userId", OWNER, "storeId", storeId).getAsJsonArray("data").get(2).getAsJsonObject().get("employeeId").getAsString();
        post("/api/queueCommon/storeEmployeeTypeUpdate", "userId", OWNER, "storeId", storeId, "employeeId", managerId, "employeeType", "12");
        // The main looper is idled for two seconds before waiting for the splash to finish and
        // start MainActivity; after that the home lets settings open.
        SplashActivity splash = launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(splash::isFinishing);
        started(splash, MainActivity.class);
        StoreMainActivity managed = storeHome();
        managed.findViewById(R.id.btn_store_setting).performClick();
        started(managed, StoreSettingActivity.class);
    }
}
