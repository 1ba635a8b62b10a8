/*
 * Drives leave and overtime requests through the screens as the demo user: each test opens the
 * request list (OffWorkActivity) from a home tile or starts the form (AskForOffActivity) directly,
 * fills dates, times and a reason, and checks the length the form computes, its toasts and the
 * list it returns to. The text, pickDate and pickTime helpers read a TextView by id name and drive
 * the platform picker dialog that a tap on a field opens. Each picker helper pumps the device
 * after confirming, so the form has reacted before the next assertion reads it.
 */
package com.lorvavik.leave;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.lorvavik.AppTestBase;
import com.lorvavik.activity.AskForOffActivity;
import com.lorvavik.activity.OffWorkActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Leave and overtime requests: from the home grid tile to the request form and back to the list.
 * The demo user has approved leave of 2 days and approved overtime of 3.5 + 2 hours (one refused
 * request of each kind does not count).
 */
public class LeaveTest extends AppTestBase {

    @Test
    public void askForLeaveOverTwoDays() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        openTile("请假");
        assertTrue(waitFront(OffWorkActivity.class));
        // The list loads asynchronously, so this polls until both month headers and the approved
        // total of 2 days are shown.
        assertTrue(device.waitFor(() -> shows("2026年05月") && shows("2026年04月") && "2天".equals(text("all_off_days")), WAIT));

        click("ask_off_work");
        assertTrue(waitFront(AskForOffActivity.class));
        pickDate("start_off_date", 2027, 3, 9);
        pickDate("end_off_date", 2027, 3, 10);
        // The 9th to the 10th counts both days, so the length is 2, not 1.
        assertEquals("2", text("off_work_delay"));
        type("off_work_reason", "家里有事需要回去一趟");
        click("off_work_commit");

        assertTrue(waitFront(OffWorkActivity.class));
        // After the commit the list shows a header for the new request's month.
        assertTrue(device.waitFor(() -> shows("2027年03月"), WAIT));
        assertTrue(shows("2027年03月09日"));
        assertTrue(shows("2027年03月10日"));
        assertTrue(shows("家里有事需要回去一趟"));
        // a pending request is not counted yet
        assertEquals("2天", text("all_off_days"));
    }

    @Test
    public void badLeaveRequestsAreStopped() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        // The form is started directly with the extras the list screen would pass, skipping the
        // tile.
        Intent intent = new Intent(device.app(), AskForOffActivity.class);
        intent.putExtra("ouId", "o3001");
        intent.putExtra("kind", "offWork");
        device.start(intent);

        // An empty form is refused first for its missing start date.
        click("off_work_commit");
        assertEquals("请选择起始日期！", toast());

        // the reason stops at 60 characters
        StringBuilder reason = new StringBuilder();
        // Seven appends of a 10-character phrase give 70 characters, over the 60 limit, so the
        // field warns and keeps the first 60.
        for (int i = 0; i < 7; i++) {
            reason.append("原因写得太长了一点点");
        }
        type("off_work_reason", reason.toString());
        assertEquals("字数不能超过60字", toast());
        assertEquals(60, text("off_work_reason").length());

        // end before start: no length, so the form is incomplete
        pickDate("start_off_date", 2027, 3, 10);
        // An end before the start is refused with a toast and leaves no length, so the commit
        // below reports the form as incomplete.
        pickDate("end_off_date", 2027, 3, 9);
        assertEquals("结束时间不能早于开始时间，请重新选择", toast());
        click("off_work_commit");
        assertEquals("请完善资料之后再提交!", toast());

        // a later wrong end date clears the old length too
        pickDate("end_off_date", 2027, 3, 11);
        assertEquals("2", text("off_work_delay"));
        // The 10th to the 11th first gives a length of 2; a later end before the start must blank
        // it, not leave the old 2 in place.
        pickDate("end_off_date", 2027, 3, 8);
        assertEquals("", text("off_work_delay"));
        click("off_work_commit");
        assertEquals("请完善资料之后再提交!", toast());
    }

    @Test
    public void askForOvertimeByHours() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        openTile("加班");
        assertTrue(waitFront(OffWorkActivity.class));
        // 5.50 is the 3.5 and 2 approved hours; the refused request is left out, and the current
        // month has none.
        assertTrue(device.waitFor(() -> "5.50小时".equals(text("all_off_days")), WAIT));
        assertEquals("0.00小时", text("month_off_days"));

        click("ask_off_work");
        assertTrue(waitFront(AskForOffActivity.class));
        pickDate("start_off_date", 2027, 3, 9);
        pickTime("start_off_time", 18, 0);
        pickDate("end_off_date", 2027, 3, 9);
        pickTime("end_off_time", 20, 30);
        // 18:00 to 20:30 on the same day is 2.5 hours.
        assertEquals("2.5", text("off_work_delay"));
        type("off_work_reason", "新品到货上架");
        click("off_work_commit");

        assertTrue(waitFront(OffWorkActivity.class));
        assertTrue(device.waitFor(() -> shows("03月09日 18:00"), WAIT));
        assertTrue(shows("03月09日 20:30"));
        assertTrue(shows("2.5小时"));
        assertTrue(shows("新品到货上架"));
        // The new request is still pending, so the total stays at 5.50.
        assertEquals("5.50小时", text("all_off_days"));
    }

    private void openTile(String name) {
        assertTrue("tile " + name, device.waitFor(() -> shows(name), WAIT));
        clickText(name);
    }

    private String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** Taps the date field and sets its picker to the day (month from 1). */
    private void pickDate(String idName, int year, int month, int day) {
        click(idName);
        DatePickerDialog picker = (DatePickerDialog) device.dialog();
        // DatePickerDialog months run from 0, so 3 (March) becomes 2.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the positive button fires the dialog's date-set listener; the pump lets the
        // form update before the caller reads it.
        device.pump();
    }

    private void pickTime(String idName, int hour, int minute) {
        click(idName);
        TimePickerDialog picker = (TimePickerDialog) device.dialog();
        // updateTime takes the hour on a 24-hour clock, so 18 and 20 are evening times.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.pump();
    }
}
