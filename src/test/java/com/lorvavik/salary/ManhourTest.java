/*
 * Tests the working-hours screens of the app. One test logs and then clears today's hours on the
 * month calendar. The calendar's marks are read by drawing the calendar onto a canvas that records
 * every text drawn. The other test opens last month's confirmation screen, picks gallery photos
 * and deletes one in the full-size viewer. It then checks that only the remaining photo reached
 * the backend under a folder named for last month.
 */
package com.lorvavik.salary;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.AppTestBase;
import com.lorvavik.R;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.ManhourCheckActivity;
import com.lorvavik.activity.ManhourRegActivity;
import com.lorvavik.monneymodule.CommentLargeImageActivity;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Working hours: logging today's hours on the month calendar, and confirming last month's hours
 * (8:00 + 6:30 + 7:45 seeded) with photos from the device's gallery.
 */
public class ManhourTest extends AppTestBase {

    @Test
    public void logHoursForTodayAndClearThem() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        assertTrue(device.waitFor(() -> shows("工时登记"), WAIT));
        clickText("工时登记");
        assertTrue(waitFront(ManhourRegActivity.class));
        // A day with nothing logged shows a total of "0.0" and the log button.
        assertTrue(device.waitFor(() -> "0.0".equals(text("tv_total")) && shows("登记工时"), WAIT));
        // A reminder dialog appears only on some days, so it is dismissed only when shown.
        if (shows("重要提醒")) {
            // the first days of a month remind of last month's hours
            clickText("稍后");
        }
        // DAY_OF_MONTH has no leading zero (e.g. 5 gives "5"), which matches the day numbers the
        // calendar draws.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertFalse(marked(today));

        click("tv_logging");
        // Picking 8 and then 30 enters 8 hours 30 minutes.
        clickText("8");
        clickText("30");
        clickText("确定");
        assertTrue(device.waitFor(() -> shows("登记成功"), WAIT));
        clickText("确定");
        // The total is in decimal hours: 8 + 30/60 = 8.5, while the hour and minute fields stay
        // zero-padded ("08", "30").
        assertTrue(device.waitFor(() -> "8.5".equals(text("tv_total")), WAIT));
        assertEquals("08", text("tv_work_hour"));
        assertEquals("30", text("tv_work_minute"));
        assertTrue(marked(today));

        click("tv_clear");
        assertTrue(device.waitFor(() -> shows("清除成功"), WAIT));
        clickText("知道了");
        assertTrue(device.waitFor(() -> "0.0".equals(text("tv_total")), WAIT));
        assertTrue(shows("登记工时"));
        assertFalse(marked(today));
    }

    @Test
    public void confirmLastMonthWithPhoto() throws IOException {
        login(DEMO_PHONE, DEMO_PASSWORD);
        String first = device.addPhoto("IMG_0001.jpg", Color.RED).getPath();
        String second = device.addPhoto("IMG_0002.jpg", Color.BLUE).getPath();
        // Without these grants the image selector that iv_add opens could not reach the photos
        // just added.
        shadowOf(device.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent = new Intent(device.app(), ManhourCheckActivity.class);
        intent.putExtra("ouId", "o3001");
        device.start(intent);
        // The seeded hours add up as decimal hours: 8 + 6.5 + 7.75 = 22.25.
        assertTrue(device.waitFor(() -> "22.25".equals(text("tv_total")), WAIT));
        assertTrue(shows("06小时30分钟"));
        click("btn_confirm");
        // Confirming with no photo is refused by a toast, and the screen stays open.
        assertEquals("请至少上传一张考勤证明材料图片", toast());

        click("iv_add");
        assertTrue(waitFront(MultiImageSelectorActivity.class));
        // Each "○" tap selects the next unselected photo, and the finish button then reads 2 of a
        // maximum of 3.
        clickText("○");
        clickText("○");
        clickText("完成(2/3)");
        assertTrue(waitFront(ManhourCheckActivity.class));
        assertTrue(device.waitFor(() -> thumbnails().getChildCount() == 2, WAIT));

        // full size: the second photo is deleted there
        thumbnails().getChildAt(1).findViewById(R.id.iv_show).performClick();
        device.pump();
        assertTrue(waitFront(CommentLargeImageActivity.class));
        assertEquals("2/2", text("tv_large_image_index"));
        click("tv_large_image_delete");
        assertEquals("1/1", text("tv_large_image_index"));
        click("ll_large_image_back");
        assertTrue(waitFront(ManhourCheckActivity.class));
        assertTrue(device.waitFor(() -> thumbnails().getChildCount() == 1, WAIT));

        click("btn_confirm");
        assertTrue(waitFront(MainActivity.class));
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        // Calendar.MONTH counts from 0, hence the + 1, and the number is written without padding:
        // February, month value 1, gives "…-2/". Setting day 1 before stepping back keeps the
        // month change to exactly one month.
        String folder = "/attendance/u1001/" + last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1) + "/";
        byte[] uploaded = backend.files.get(folder + "0.jpg");
        // The first photo is stored as "0.jpg"; its first two bytes must match the values checked
        // here.
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
        // The deleted photo was never uploaded, so there is no "1.jpg".
        assertNull(backend.files.get(folder + "1.jpg"));
    }

    private RecyclerView thumbnails() {
        // These are the thumbnails of the chosen evidence photos.
        return view("rcv_evidentiary");
    }

    /** Whether the calendar draws a mark under the day's number. */
    private boolean marked(String day) {
        // The calendar is drawn into an off-screen bitmap of its own size, and the overriding
        // drawText keeps each text in drawing order instead of painting it.
        View calendar = view("miui10Calendar");
        List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        calendar.draw(canvas);
        int i = drawn.indexOf(day);
        // The mark has to be drawn right before the day's number. For example, drawn texts ["√",
        // "15"] give index 1 for "15" and "√" before it, so the day counts as marked; index 0 can
        // have no mark before it. Only the first drawn text equal to the day is checked.
        return i > 0 && "√".equals(drawn.get(i - 1));
    }

    /** A photo in the device's camera folder. */
    private String text(String idName) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) view(idName)).getText().toString();
    }
}
