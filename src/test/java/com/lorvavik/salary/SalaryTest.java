/*
 * Tests the payslip screen and salary appeals with the demo user. Months are worked out relative
 * to today by month(), and pickMonth chooses them on the year and month wheels. After each switch
 * it checks the header. One test compares totals, item order and the empty state across months.
 * The other submits an appeal, sees a second appeal for the same month refused, and finds only the
 * first in the appeal history.
 */
package com.lorvavik.salary;

import android.view.View;
import android.widget.TextView;

import com.lorvavik.AppTestBase;
import com.lorvavik.activity.ExcepHistoryActivity;
import com.lorvavik.activity.ExcepSalaActivity;
import com.lorvavik.activity.SalaryActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Payslips and salary appeals. The demo user has payslips for the last two months.
 */
public class SalaryTest extends AppTestBase {

    @Test
    public void seePayslipAndSwitchMonth() {
        openSalary();
        // The screen opens on last month.
        assertEquals(month(1), text("now_month_tv"));
        assertTrue(device.waitFor(() -> "￥ 2520.00".equals(text("total_salary_tv")), WAIT));
        assertEquals("98小时", text("work_hour_tv"));
        // items in their order
        List<String> texts = device.texts();
        int basic = texts.indexOf("基本工资");
        // basic >= 0 makes sure the basic-pay item is present. A missing later item gives -1,
        // which fails its own comparison, so all four must appear in this order.
        assertTrue(basic >= 0 && texts.indexOf("加班工资") > basic && texts.indexOf("全勤奖") > texts.indexOf("加班工资")
                && texts.indexOf("社保扣款") > texts.indexOf("全勤奖"));

        // Two months back shows a smaller total and an item of 200.00.
        pickMonth(2);
        assertTrue(device.waitFor(() -> "￥ 2270.00".equals(text("total_salary_tv")), WAIT));
        assertTrue(shows("200.00"));

        pickMonth(3);
        assertTrue(device.waitFor(() -> shows("该月暂无工资信息"), WAIT));
        // Three months back has no payslip: a note replaces the list, and the list is GONE rather
        // than just empty.
        assertEquals(View.GONE, view("salary_lv").getVisibility());
    }

    @Test
    public void appealSalaryOncePerMonth() {
        openSalary();
        // up to the 9th the month before last can be appealed, later last month
        int back = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) <= 9 ? 2 : 1;
        if (back == 2) {
            pickMonth(2);
        }
        assertTrue(device.waitFor(() -> shows("工资有疑问？去申诉"), WAIT));
        clickText("工资有疑问？去申诉");
        assertTrue(waitFront(ExcepSalaActivity.class));
        click("error_confrim_tv");
        // An empty appeal is refused by a toast and the screen stays open.
        assertEquals("异常申诉不能为空！", toast());
        type("error_et", "加班工资少算了两小时");
        click("error_confrim_tv");
        assertTrue(waitFront(SalaryActivity.class));
        assertEquals("提交成功!", toast());

        clickText("工资有疑问？去申诉");
        assertTrue(waitFront(ExcepSalaActivity.class));
        type("error_et", "再申诉一次");
        click("error_confrim_tv");
        // A second appeal for the same month is refused with a dialog; image_line then leaves the
        // appeal screen without submitting.
        assertTrue(device.waitFor(() -> shows("已经提交过该月的申诉了，你可以在申请记录中查看申诉详情~"), WAIT));
        clickText("确定");
        click("image_line");

        assertTrue(waitFront(SalaryActivity.class));
        clickText("申诉记录");
        assertTrue(waitFront(ExcepHistoryActivity.class));
        assertTrue(device.waitFor(() -> shows("加班工资少算了两小时"), WAIT));
        assertTrue(shows(month(back)));
        // The history lists the first appeal under its month, and the refused second text is
        // absent.
        assertFalse(shows("再申诉一次"));
    }

    private void openSalary() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        assertTrue(device.waitFor(() -> shows("薪资"), WAIT));
        clickText("薪资");
        assertTrue(waitFront(SalaryActivity.class));
    }

    /** yyyy-MM of the month so many months back. */
    private static String month(int back) {
        // Day 1 is set first, then the month is stepped back. For example, back = 2 from any day
        // in March yields January, formatted as "yyyy-01".
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -back);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    /** Picks the month so many months back on the year and month wheels. */
    private void pickMonth(int back) {
        // Splitting "yyyy-MM" gives the year and the two-digit month, so the month wheel must show
        // zero-padded labels for clickText to find them.
        String[] month = month(back).split("-");
        click("salary_month_line");
        clickText(month[0]);
        clickText(month[1]);
        clickText("确定");
        // The header must then show the picked month, which keeps later total checks from reading
        // the old month.
        assertEquals(month(back), text("now_month_tv"));
    }

    private String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }
}
