/*
 * Tests the shift screen opened from the home grid. Dates are computed from this week's Monday,
 * and the grids are read as flat text lists where each cell gives weekday, day, hours and action.
 * Tests cover the listed weeks, asking a colleague to take a shift and revoking it, answering
 * incoming requests, removing an expired request, and saving preferred weekly shifts. Preferred
 * shifts are checked through chosen, which reads a tile's text colour.
 */
package com.lorvavik.shifts;

import android.widget.TextView;

import com.lorvavik.activity.AttendanceActivity;
import com.lorvavik.activity.FindMeActivity;
import com.lorvavik.activity.ReMeWorkActivity;
import com.lorvavik.activity.ReReasonActivity;
import com.lorvavik.activity.ShiftsActivity;
import com.lorvavik.activity.WorkerListActivity;
import com.lorvavik.attendance.AttTestBase;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shift screen of the home grid ("排班"): my weeks, swap requests both ways, preferred shifts. */
public class ShiftsTest extends AttTestBase {
    /**
     * with(DayOfWeek.MONDAY) stays inside the ISO week running Monday to Sunday, so on a Sunday it
     * gives the Monday six days earlier. The value is fixed when the class loads.
     */
    private static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

    private void openShifts() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        device.waitFor(() -> shows("排班"), WAIT);
        tapItem("排班");
        assertTrue(waitFront(ShiftsActivity.class));
        assertTrue(device.waitFor(() -> shows("我的班次") && shows("请我替班"), WAIT));
    }

    private static String dd(LocalDate day) {
        // Pads the day to two digits, e.g. 5 gives "05", as the grid shows it.
        return String.format("%02d", day.getDayOfMonth());
    }

    private static String range(LocalDate monday) {
        // Joins Monday and the following Sunday with dots in place of dashes, giving
        // "yyyy.MM.dd-yyyy.MM.dd", the format of the week header.
        return monday.toString().replace('-', '.') + "-" + monday.plusDays(6).toString().replace('-', '.');
    }

    private void nextWeek() {
        click("next_week_line");
        assertEquals(range(MONDAY.plusWeeks(1)), ((TextView) view("select_time_tv")).getText().toString());
        // 10:00 - 16:00 is a shift of next week only, so seeing it shows that the grid has
        // reloaded for the new week.
        assertTrue(device.waitFor(() -> textsIn("shifts_gv").contains("10:00 - 16:00"), WAIT));
    }

    @Test
    public void thisWeekAndNextWeek() {
        openShifts();
        assertEquals(range(MONDAY), ((TextView) view("select_time_tv")).getText().toString());
        assertTrue(device.waitFor(() -> textsIn("shifts_gv").size() > 0, WAIT));
        List<String> week = textsIn("shifts_gv");
        // This week has two shifts, Monday and Wednesday, and each cell ends with its
        // find-a-substitute action.
        assertEquals(List.of("周一", dd(MONDAY), "09:00 - 13:00", "找人替班", "周三", dd(MONDAY.plusDays(2)),
                "18:00 - 22:00", "找人替班"), week);
        nextWeek();
        assertEquals(List.of("周一", dd(MONDAY.plusWeeks(1)), "14:00 - 18:00", "找人替班", "周六",
                dd(MONDAY.plusWeeks(1).plusDays(5)), "10:00 - 16:00", "找人替班"), textsIn("shifts_gv"));
    }

    @Test
    public void askAColleagueToTakeAShiftThenRevoke() {
        openShifts();
        nextWeek();
        tapItemIn("shifts_gv", "14:00 - 18:00");
        assertTrue(waitFront(ReMeWorkActivity.class));
        click("confrim_line");
        // Confirming before a colleague is chosen is refused by a toast.
        assertEquals("请选择替班人!", toast());

        click("pre_et");
        assertTrue(waitFront(WorkerListActivity.class));
        assertTrue(device.waitFor(() -> textsIn("work_list_lv").contains("李四"), WAIT));
        // the search text narrows the list
        type("et_search_worker", "王");
        // A search letter matching no colleague shows the no-colleague note; the matching letter
        // brings the list back.
        assertTrue(device.waitFor(() -> shows("暂无可替班的同事"), WAIT));
        type("et_search_worker", "李");
        assertTrue(device.waitFor(() -> !shows("暂无可替班的同事") && textsIn("work_list_lv").contains("李四"), WAIT));
        click("confrim_line");
        // Confirming in the list before tapping a colleague is refused the same way; the tapped
        // name then carries back to the request screen.
        assertEquals("请选择替班人!", toast());
        tapItemIn("work_list_lv", "李四");
        click("confrim_line");
        assertTrue(waitFront(ReMeWorkActivity.class));
        assertEquals("李四", ((TextView) view("emp_name_tv")).getText().toString());
        click("confrim_line");
        assertTrue(waitToast("提交成功!"));
        assertTrue(waitFront(ShiftsActivity.class));
        // A submitted request changes the cell's action to revoke, and tapping the shift again
        // revokes it, restoring the plain cell.
        assertTrue(device.waitFor(() -> textsIn("shifts_gv").contains("撤销申请"), WAIT));

        tapItemIn("shifts_gv", "14:00 - 18:00");
        assertTrue(waitToast("撤销成功"));
        assertTrue(device.waitFor(() -> !textsIn("shifts_gv").contains("撤销申请")
                && textsIn("shifts_gv").contains("14:00 - 18:00"), WAIT));
    }

    @Test
    public void agreeToOneRequestRefuseAnother() {
        openShifts();
        LocalDate tuesday = MONDAY.plusWeeks(1).plusDays(1);
        LocalDate friday = MONDAY.plusWeeks(1).plusDays(4);
        // Incoming requests are found by the two-digit day of the shift they ask for.
        tapItemIn("shifts_gv_replace", dd(tuesday));
        assertTrue(waitFront(FindMeActivity.class));
        assertTrue(shows("李四向您发出替班请求"));
        click("agree_btn");
        assertTrue(waitToast("你已经同意调班"));
        assertTrue(waitFront(ShiftsActivity.class));
        // the colleague's shift is mine now
        nextWeek();
        // After agreeing, the requested day appears in my own grid for next week.
        assertTrue(textsIn("shifts_gv").contains(dd(tuesday)));

        tapItemIn("shifts_gv_replace", dd(friday));
        assertTrue(waitFront(FindMeActivity.class));
        click("refuse_btn");
        // Refusing needs a reason, entered on its own screen before the refusal is sent.
        assertTrue(waitFront(ReReasonActivity.class));
        type("re_content_et", "那天要上课");
        click("confrim_line");
        assertTrue(waitToast("你已经拒绝调班"));
        assertTrue(waitFront(ShiftsActivity.class));
        assertTrue(device.waitFor(() -> !textsIn("shifts_gv_replace").contains(dd(friday)), WAIT));
        // The refused day never joins my shifts, and the request agreed to earlier has also left
        // the incoming list.
        assertFalse(textsIn("shifts_gv").contains(dd(friday)));
        assertFalse(textsIn("shifts_gv_replace").contains(dd(tuesday)));
    }

    @Test
    public void removeAnExpiredRequest() {
        openShifts();
        LocalDate lastWednesday = MONDAY.minusWeeks(1).plusDays(2);
        tapItemIn("shifts_gv_replace", dd(lastWednesday));
        // A request for a day in the past week is flagged as expired when tapped.
        assertTrue(shows("班次已过期,是否移除？"));
        clickText("确定");
        assertTrue(waitToast("成功移除该班次!"));
        assertTrue(device.waitFor(() -> !textsIn("shifts_gv_replace").contains(dd(lastWednesday)), WAIT));
        // After the removal exactly two incoming requests still offer a reply.
        assertEquals(2, textsIn("shifts_gv_replace").stream().filter("回复对方"::equals).count());
    }

    /** A chosen shift of the template shows white on its coloured tile, the others grey. */
    private boolean chosen(String gridId, String text) {
        // Each tile is searched through all its nested TextViews, and the first text that matches
        // decides the result. Chosen means opaque white 0xffffffff; any other colour counts as not
        // chosen.
        android.view.ViewGroup grid = view(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (TextView tv : children(grid.getChildAt(i))) {
                if (text.equals(tv.getText().toString())) {
                    return tv.getCurrentTextColor() == 0xffffffff;
                }
            }
        }
        // A text found in no tile fails the test and lists the grid's texts instead of returning
        // false.
        throw new AssertionError("no " + text + " in " + textsIn(gridId));
    }

    private static List<TextView> children(android.view.View view) {
        // Collects TextViews depth-first in child order; a view that is neither a TextView nor a
        // ViewGroup adds nothing.
        List<TextView> list = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            list.add((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                list.addAll(children(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    @Test
    public void preferredWeeklyShifts() {
        openShifts();
        click("shifts_worktime_tv");
        assertTrue(waitFront(AttendanceActivity.class));
        assertTrue(device.waitFor(() -> textsIn("gv_week3").contains("18:00 - 22:00"), WAIT));
        assertFalse(chosen("gv_week1", "14:00 - 18:00"));
        click("btn_commit_change");
        // Saving with no shift picked is refused by a toast.
        assertEquals("请选择您的给班时间", toast());
        tapItemIn("gv_week1", "14:00 - 18:00");
        tapItemIn("gv_week3", "18:00 - 22:00");
        click("btn_commit_change");
        assertTrue(waitToast("更新出勤计划成功!"));
        assertTrue(waitFront(ShiftsActivity.class));

        click("shifts_worktime_tv");
        assertTrue(waitFront(AttendanceActivity.class));
        assertTrue(device.waitFor(() -> textsIn("gv_week3").contains("18:00 - 22:00"), WAIT));
        // Reopening the screen shows the two saved picks as chosen, while the unpicked 09:00 -
        // 13:00 tiles of both weeks stay grey.
        assertTrue(chosen("gv_week1", "14:00 - 18:00"));
        assertTrue(chosen("gv_week3", "18:00 - 22:00"));
        assertFalse(chosen("gv_week1", "09:00 - 13:00"));
        assertFalse(chosen("gv_week3", "09:00 - 13:00"));
    }
}
