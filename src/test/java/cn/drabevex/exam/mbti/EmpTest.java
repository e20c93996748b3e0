/*
 * Drives the store employee screens against the server that the base class starts. An owner with a
 * paid store adds an employee by phone, changes that employee's type and removes them. Both
 * employee list screens show a loading message once the server is down. A user whose phone was
 * added beforehand joins the store and is asked to restart. Each list step launches
 * EmpListActivity again through employees(), which waits until the adapter and the laid-out rows
 * both reach the expected count.
 */
package cn.drabevex.exam.mbti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.exam.mbti.emp.EmpAddActivity;
import cn.drabevex.exam.mbti.emp.EmpBindActivity;
import cn.drabevex.exam.mbti.emp.EmpListActivity;
import cn.drabevex.exam.mbti.employee.EmployeeListActivity;

import org.junit.Test;

import java.util.Arrays;

/** A store's employees, and joining a store. */
public class EmpTest extends ExamTestBase {
    /**
     * The store owner's phone number, which login also uses as the user id.
     */
    private static final String OWNER = "13800000001";

    private static RecyclerView employees(String storeId, int count) {
        EmpListActivity list = launch(EmpListActivity.class, "storeId", storeId);
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        waitForRows(rows, count);
        return rows;
    }

    /**
     * Reads the badge text of one row; row() lays the list out first so the child view exists.
     */
    private static String badge(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.emp_list_item_owner)).getText().toString();
    }

    @Test
    public void anEmployeeIsAddedByPhoneRetypedAndRemoved() throws Exception {
        String storeId = storeWithQuota(OWNER, "星辰科技");
        login(OWNER);
        RecyclerView rows = employees(storeId, 1);
        assertEquals("创建者", badge(rows, 0));
        ((Activity) rows.getContext()).findViewById(R.id.emp_list_add).performClick();
        // The add button only records an intent, so the test launches EmpAddActivity itself from
        // the intent the list screen started.
        EmpAddActivity add = launch(EmpAddActivity.class, started((android.app.Activity) rows.getContext(), EmpAddActivity.class));

        add.findViewById(R.id.emp_add_confirm).performClick();
        // Confirming with an empty phone field shows an alert with the phone hint instead of
        // submitting.
        assertEquals(add.getString(R.string.emp_add_phone_hint), shadowOf(alert()).getMessage().toString());
        ((EditText) add.findViewById(R.id.emp_add_phone)).setText("13900000002");
        add.findViewById(R.id.emp_add_confirm).performClick();
        waitUntil(add::isFinishing);

        // A fresh list screen loads the list again, which now holds the owner and the pending
        // employee.
        rows = employees(storeId, 2);
        assertEquals("待加入", badge(rows, 1));
        row(rows, 1).findViewById(R.id.emp_list_item_type_update).performClick();
        // Item 1 of the type dialog is the choice that makes this row's badge change to the
        // expected text.
        shadowOf(alert()).clickOnItem(1);
        // rows was reassigned above, so the lambda cannot capture it; this copy is effectively
        // final.
        RecyclerView retyped = rows;
        waitUntil(() -> badge(retyped, 1).equals("管理员"));

        row(rows, 1).findViewById(R.id.emp_list_item_remove).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // The removal counts as done once the same list is back to the owner's single row.
        waitForRows(rows, 1);
    }

    @Test
    public void aListThatCannotBeLoadedSaysWhyInBothEmployeeScreens() throws Exception {
        String storeId = storeWithQuota(OWNER, "星辰科技");
        login(OWNER);
        // The server is stopped before either screen launches, so the first load of each one
        // fails.
        server.stop();
        for (Class<? extends Activity> screen : Arrays.asList(EmpListActivity.class, EmployeeListActivity.class)) {
            Activity list = launch(screen, "storeId", storeId);
            waitUntil(() -> !loadingMessage(list.findViewById(R.id.loading_layout)).isEmpty());
        }
    }

    @Test
    public void joiningAStoreByAnAddedPhoneAsksForARestart() throws Exception {
        String storeId = storeWithQuota(OWNER, "星辰科技");
        // The employee is added by a direct call, so the phone is already on the store when that
        // user signs in.
        post("/api/queueCommon/storeEmployeeAdd", "userId", OWNER, "storeId", storeId, "employeePhone", "13900000003");
        login("13900000003");
        EmpBindActivity join = launch(EmpBindActivity.class);
        ((EditText) join.findViewById(R.id.emp_add_phone)).setText("13900000003");
        join.findViewById(R.id.emp_add_confirm).performClick();
        waitUntil(join::isFinishing);
        // A successful join leaves 1 under restart_app, and the server then names the joined store
        // in that phone's store details.
        assertEquals(1, PreferencesUtils.get(join, "restart_app", 0));
        assertEquals(storeId, post("/api/queueCommon/storeDetail", "userId", "13900000003").getAsJsonObject("data").get("storeId").getAsString());
    }
}
