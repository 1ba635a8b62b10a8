/*
 * Tests the resignation form (DesertActivity), the store manager rating screen (ComLeaderActivity)
 * it leads to, the records list shown once a request exists, and the evaluation screen on the
 * personal page. YEAR and LEAVE_DAY fix the leave date to June 1st of next year, which is always
 * more than the 7 days of notice away whenever the tests run. The resign helper fills a valid form
 * and submits the rating screen untouched, and the second test submits it twice to reach the
 * refusal of a duplicate request.
 */
package com.lorvavik.leave;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvavik.AppTestBase;
import com.lorvavik.activity.ComLeaderActivity;
import com.lorvavik.activity.DesertActivity;
import com.lorvavik.activity.DesertListActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.MyExpressionActivity;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Resignation (the store asks for 7 days' notice), rating the store manager on the way, and my
 * evaluation by the manager.
 */
public class ResignTest extends AppTestBase {
    /** A day well past the notice period: June 1st of next year. */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;
    /**
     * The yyyy-MM-dd form the list and form are expected to show; built from YEAR so it always
     * lies in the future.
     */
    private static final String LEAVE_DAY = YEAR + "-06-01";

    @Test
    public void resignAndRateManager() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        openTile("离职");
        assertTrue(waitFront(DesertActivity.class));
        assertTrue(device.waitFor(() -> shows("离职需提前7天申请，提交前请先和店长沟通"), WAIT));

        click("enter_btn");
        // Submitting with no date is refused first.
        assertEquals("请选择离职时间!", toast());
        Calendar today = Calendar.getInstance();
        // Today is inside the 7-day notice, so the date is refused and not kept: the next submit
        // again asks for a date.
        pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertEquals("请选择7天之后的时间！", toast());
        click("enter_btn");
        assertEquals("请选择离职时间!", toast());
        pickDate(YEAR, 6, 1);
        // The accepted date shows on the form in the same yyyy-MM-dd form as LEAVE_DAY.
        assertTrue(shows(LEAVE_DAY));
        click("enter_btn");
        assertEquals("请输入离职理由!", toast());
        type("desert_et", "要回老家上学了");
        click("enter_btn");
        // A reason is required; once given, a confirmation dialog asks whether the manager was
        // told, and its button leads on to the rating.
        assertTrue(shows("确定要离职吗？离职前要和店长沟通好哈！"));
        clickText("已沟通");

        assertTrue(waitFront(ComLeaderActivity.class));
        assertTrue(device.waitFor(() -> shows("李店长") && shows("耐心指导"), WAIT));
        // Picks one image in each of the three rating rows, then two tags, so the rating submits
        // without the no-rating prompt.
        click("work_img4");
        click("manage_img3");
        click("all_abli_img5");
        clickText("耐心指导");
        clickText("关心员工");
        type("et_part", "店长很照顾大家");
        click("com_confrim_tv");
        assertTrue(waitFront(MainActivity.class));
        assertEquals("提交成功!", toast());

        // With a request now on file, the same tile opens the records list instead of the form.
        openTile("离职");
        assertTrue(waitFront(DesertListActivity.class));
        assertTrue(device.waitFor(() -> shows("张三"), WAIT));
        assertTrue(shows(LEAVE_DAY));
        assertTrue(shows("要回老家上学了"));
        // While the request is pending, enter_another stays hidden.
        assertEquals(View.GONE, view("enter_another").getVisibility());

        // the rating is kept: shown again, read-only
        Intent rating = new Intent(device.app(), ComLeaderActivity.class);
        rating.putExtra("staffId", "s2001");
        device.start(rating);
        assertTrue(device.waitFor(() -> shows("店长很照顾大家"), WAIT));
        assertEquals(View.INVISIBLE, view("com_confrim_tv").getVisibility());
        assertFalse(shows("沟通顺畅"));
    }

    @Test
    public void resignWithoutRatingThenSecondRequestRefused() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        openTile("离职");
        assertTrue(waitFront(DesertActivity.class));
        resign("换工作了");
        // resign submits the rating untouched, so the app asks whether to skip the rating.
        assertTrue(shows("您还没有完成评价，是否确认不再评价直接提交离职申请"));
        clickText("确定");
        assertTrue(waitFront(MainActivity.class));
        assertEquals("提交成功!", toast());

        // a second request while the first is pending, as the records screen would start it
        Intent again = new Intent(device.app(), DesertActivity.class);
        again.putExtra("ouId", "o3001");
        again.putExtra("class", "DesertListActivity");
        again.putExtra("staffId", "s2001");
        device.start(again);
        resign("还是想走");
        clickText("确定");
        assertTrue(waitToast("不能重复提交!"));
        // The duplicate is refused after the rating step, so the rating screen stays in front.
        assertTrue(front() instanceof ComLeaderActivity);
    }

    @Test
    public void seeMyEvaluation() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        assertTrue(device.waitFor(() -> shows("请假"), WAIT));
        clickText("我的");
        clickText("我的评价");
        assertTrue(waitFront(MyExpressionActivity.class));
        assertTrue(device.waitFor(() -> shows("工作认真，顾客评价很好，继续保持"), WAIT));
        // The manager's scores for work and overall are 4 and 5 in the demo data.
        assertEquals("4", ((TextView) view("tv_work_expression")).getText().toString());
        assertEquals("5", ((TextView) view("tv_all_expression")).getText().toString());
        assertTrue(shows("服务热情"));
    }

    /** Fills in the resignation form and confirms it, leaving the rating screen in front. */
    private void resign(String reason) {
        pickDate(YEAR, 6, 1);
        type("desert_et", reason);
        click("enter_btn");
        clickText("已沟通");
        assertTrue(waitFront(ComLeaderActivity.class));
        assertTrue(device.waitFor(() -> shows("李店长"), WAIT));
        // Submitting without touching a rating triggers the skip-rating prompt the callers
        // confirm.
        click("com_confrim_tv");
    }

    private void openTile(String name) {
        assertTrue("tile " + name, device.waitFor(() -> shows(name), WAIT));
        clickText(name);
    }

    private void pickDate(int year, int month, int day) {
        // desert_select_line is the field whose tap opens the date picker; month is from 1 and is
        // shifted to the dialog's 0-based month.
        click("desert_select_line");
        DatePickerDialog picker = (DatePickerDialog) device.dialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.pump();
    }
}
