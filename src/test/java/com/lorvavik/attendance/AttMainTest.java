package com.lorvavik.attendance;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.lorvavik.activity.AllAttActivity;
import com.lorvavik.activity.AttMainActivity;
import com.lorvavik.activity.ComeLateActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.stream.Collectors;

import backend.AttendanceRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The attendance screen a message opens: today's shifts with appeals, and the monthly record. */
public class AttMainTest extends AttTestBase {

    /** Logs in and opens the screen with the intent the attendance message builds. */
    private void openFromMessage() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        device.start(new Intent(front(), AttMainActivity.class).putExtra("ouId", "o3001"));
        assertTrue(waitFront(AttMainActivity.class));
        assertTrue(device.waitFor(() -> shows("打卡申诉 >"), WAIT));
    }

    @Test
    public void clockInOnTheStoresWifi() {
        long before = ticking();
        wifiTo(STORE_AP);
        openFromMessage();
        assertTrue(device.waitFor(() -> shows("已进入考勤范围:店内Wi-Fi"), WAIT));
        device.settle(3000); // the next location update rechecks the range with today's shifts loaded
        clickShown("fl_sign_in");
        clickText("确定");
        assertTrue(waitToast("成功打卡"));
        assertTrue(device.waitFor(() -> textsIn("attend_lv").contains("店内Wi-Fi") && shows("下班打卡"), WAIT));
        // one clock for the screen and one for its list, both stopped when it closes
        assertTrue(device.waitFor(() -> ticking() == before + 2, WAIT));
        front().finish();
        assertTrue(device.waitFor(() -> ticking() == before, WAIT));
    }

    private static void pick(android.app.Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The day of a time shown as HH:mm on today's record: today unless it is still to come, then yesterday. */
    private static LocalDate dayOf(String hhmm) {
        return LocalTime.parse(hhmm).isAfter(LocalTime.now()) ? LocalDate.now().minusDays(1) : LocalDate.now();
    }

    private void appealAt(LocalDate day, String hhmm) {
        click("late_date_select");
        DatePickerDialog date = (DatePickerDialog) device.dialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        pick(date);
        device.pump();
        click("late_time_select");
        TimePickerDialog time = (TimePickerDialog) device.dialog();
        time.updateTime(Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(3)));
        pick(time);
        device.pump();
        click("late_confrim_tv");
    }

    @Test
    public void appealALateSignIn() {
        openFromMessage();
        clickText("打卡申诉 >");
        assertTrue(waitFront(ComeLateActivity.class));
        assertEquals("迟到申诉", ((TextView) view("title_tv")).getText().toString());
        String signIn = ((TextView) view("late_delay_tv")).getText().toString().substring(0, 5);

        click("late_confrim_tv");
        assertEquals("请选择原因!", toast());
        click("late_reason1_tv");
        clickText("出勤时间改变");
        click("tv_submit");
        click("late_confrim_tv");
        assertEquals("请选择出勤时间!", toast());
        // a time after the shift's end is refused on the screen
        appealAt(LocalDate.now().plusDays(1), "23:59");
        assertEquals("申诉时间不能晚于班次结束时间!", toast());

        appealAt(dayOf(signIn), signIn);
        assertTrue(waitToast("申诉成功!"));
        assertTrue(waitFront(AttMainActivity.class));
        assertTrue(device.waitFor(() -> shows("打卡申诉 申诉中 >"), WAIT));
        assertFalse(shows("打卡申诉 >"));
    }

    /** The days (dd) listed in a tab of the monthly record. */
    private List<String> days(String listId) {
        return textsIn(listId).stream().filter(t -> t.matches("\\d\\d")).collect(Collectors.toList());
    }

    /** Shows a tab as a person does, after the tabs shown have loaded. */
    private void tab(String idName) {
        device.settle(1000);
        click(idName);
    }

    /** Picks the month as a person does, after the tabs shown have loaded. */
    private void month(LocalDate day) {
        device.settle(1000);
        click("salary_month_tv");
        clickText(String.valueOf(day.getYear()));
        clickText(String.format("%02d", day.getMonthValue()));
        click("tv_submit");
    }

    private static String dd(LocalDate day) {
        return String.format("%02d", day.getDayOfMonth());
    }

    @Test
    public void monthlyRecordByTabAndMonth() {
        LocalDate d = AttendanceRoutes.closedDay(LocalDate.now());
        openFromMessage();
        click("late_line");
        assertTrue(waitFront(AllAttActivity.class));
        // today's first shift was signed in late
        assertTrue(device.waitFor(() -> days("all_late_lv").contains(dd(LocalDate.now())), WAIT));
        month(d);
        assertEquals(d.toString().substring(0, 7), ((TextView) view("title_tv")).getText().toString());
        // late in on the last closed day, early out the day before, absent the day before that
        assertTrue(device.waitFor(() -> days("all_late_lv").contains(dd(d)), WAIT));
        assertFalse(days("all_late_lv").contains(dd(d.minusDays(1))));
        tab("all_att_line");
        assertTrue(device.waitFor(() -> days("all_att_lv").containsAll(List.of(dd(d), dd(d.minusDays(1)),
                dd(d.minusDays(2)), dd(d.minusDays(3)))), WAIT));
        tab("early_att_line");
        assertTrue(device.waitFor(() -> days("all_early_lv").contains(dd(d.minusDays(1))), WAIT));
        assertFalse(days("all_early_lv").contains(dd(d)));
        tab("lost_att_line");
        assertTrue(device.waitFor(() -> days("all_lost_absence").contains(dd(d.minusDays(2))), WAIT));
        assertTrue(textsIn("all_lost_absence").contains("打卡时间： 缺卡 - 缺卡"));
        assertEquals(1, days("all_lost_absence").size());

        // an earlier month from the picker
        LocalDate earlier = d.minusDays(40);
        month(earlier);
        tab("all_att_line");
        assertTrue(device.waitFor(() -> days("all_att_lv").equals(List.of(dd(earlier))), WAIT));
        assertTrue(textsIn("all_att_lv").contains("打卡时间： 09:58 - 15:10"));
    }
}
