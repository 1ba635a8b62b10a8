/*
 * Tests the messages tab against the demo user's 24 messages, shown 20 per page: unread marking
 * and the tab's dot, paging, category filter, search, mark-all-read, and opening a message's
 * target screen. openMessages logs in and waits for the first page with the newest message on top,
 * and every test starts from it. Unread state is read from the colour of each row's title. Tap
 * helpers act on a row's view directly and then pump, so the UI settles before anything is
 * asserted.
 */
package com.lorvavik.newsmodule;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.activity.DesertActivity;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.SalaryActivity;
import com.lorvavik.activity.ShiftsActivity;
import com.lorvavik.mainmodule.HomeTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The messages tab: unread marks and the tab's red dot, paging, filters, search, reading. */
public class NewsTest extends HomeTestBase {
    /** The six newest of the demo user's 24 messages are unread. */
    private static final List<String> UNREAD = Arrays.asList("薪资发放通知", "排班通知", "考勤异常提醒", "面试邀请", "系统维护公告",
            "订单发货通知");

    @Test
    public void listMarksUnreadAndPagesToOlderMessages() {
        openMessages();
        // The dot on the messages tab and the count of 6 agree with the six unread titles, which
        // are also the first six rows.
        assertEquals(View.VISIBLE, view("small_red_image3").getVisibility());
        assertEquals("6", text("tv_unread_message"));
        assertEquals(UNREAD, unreadRows());
        assertEquals(UNREAD, rows("news_list").subList(0, 6));

        scrollToEnd("news_list");
        // The more link appears at the list's end; the second page brings the total to 24, ending
        // with the oldest message.
        clickText("查看更多");
        assertTrue(device.waitFor(() -> rows("news_list").size() == 24, WAIT));
        assertEquals("调班通知(上期)", rows("news_list").get(23));
        scrollToEnd("news_list");
        // A further scroll shows the end-of-records text instead of loading another page.
        assertTrue(shows("已无更多记录"));
    }

    @Test
    public void filterByCategorySearchAndShowUnreadOnly() {
        openMessages();
        sort("salary_sort");
        assertEquals("薪资", text("tv_news_sort"));
        assertEquals(Arrays.asList("薪资发放通知", "薪资发放通知(上期)"), rows("news_list"));
        sort("work_sort");
        assertEquals(Arrays.asList("排班通知", "调班通知", "排班通知(上期)"), rows("news_list"));
        sort("all_sort");
        // Going back to all categories restores only the first page of 20.
        assertEquals(20, rows("news_list").size());

        EditText search = view("edit_search");
        search.setText("打卡");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search is triggered through the editor's search action, as the keyboard does, and 打卡
        // matches only the two attendance reminders.
        assertTrue(waitRows("news_list", Arrays.asList("考勤异常提醒", "考勤异常提醒(上期)")));
        click("tv_cancel");
        assertTrue(device.waitFor(() -> rows("news_list").size() == 20, WAIT));

        click("rl_unread_message");
        assertTrue(waitRows("news_list", UNREAD));
    }

    @Test
    public void markAllReadTurnsTheDotOffForGood() {
        openMessages();
        click("tv_readall_message");
        // Read all clears every dark title while keeping the 20 rows, and it hides both the tab
        // dot and the unread bar.
        assertTrue(device.waitFor(() -> unreadRows().isEmpty() && rows("news_list").size() == 20, WAIT));
        assertEquals(View.GONE, view("small_red_image3").getVisibility());
        assertEquals(View.GONE, view("rl_read_message").getVisibility());

        // pull to reload: the server keeps them read
        pullToRefresh("news_list");
        assertTrue(device.waitFor(() -> rows("news_list").size() == 20, WAIT));
        // A short settle lets the reloaded rows draw their colours before they are read.
        device.settle(200);
        assertEquals(new ArrayList<String>(), unreadRows());
        assertEquals(View.GONE, view("small_red_image3").getVisibility());
    }

    @Test
    public void openMessageConfirmsItAndStartsItsScreen() {
        openMessages();
        check("薪资发放通知");
        assertTrue(waitFront(SalaryActivity.class));
        // The salary screen receives the message's store id.
        assertEquals("o3001", front().getIntent().getStringExtra("ouId"));

        // back on the list, which reloads: the message is read on the server too
        front().finish();
        device.pump();
        assertTrue(waitFront(MainActivity.class));
        assertTrue(device.waitFor(() -> "5".equals(text("tv_unread_message")) && unreadRows().size() == 5, WAIT));
        assertFalse(unreadRows().contains("薪资发放通知"));
    }

    @Test
    public void messageTargetsOpenTheirScreens() {
        openMessages();
        // a tap on the row itself only marks it read
        clickRow("news_list", "面试邀请");
        assertTrue(device.waitFor(() -> "5".equals(text("tv_unread_message")), WAIT));
        assertEquals(MainActivity.class, front().getClass());

        check("排班通知");
        assertTrue(waitFront(ShiftsActivity.class));
        assertEquals("s2001", front().getIntent().getStringExtra("staffId"));
        back();
        check("入职资料提醒");
        assertTrue(waitFront(GoJobActivity.class));
        assertEquals("s2001", front().getIntent().getStringExtra("staffId"));
        // From a message, the onboarding screen is opened read-only.
        assertFalse(front().getIntent().getBooleanExtra("canEdit", true));
        back();
        // no resignation applied for yet: the resignation form itself
        check("离职申请提醒");
        assertTrue(waitFront(DesertActivity.class));
        assertEquals("o3001", front().getIntent().getStringExtra("ouId"));
    }

    private void openMessages() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        click("tab_news");
        assertTrue(device.waitFor(() -> rows("news_list").size() == 20, WAIT));
        assertEquals("薪资发放通知", rows("news_list").get(0));
    }

    /** The titles drawn as unread (dark text). */
    private List<String> unreadRows() {
        List<String> unread = new ArrayList<>();
        for (String title : rows("news_list")) {
            TextView shown = rowView("news_list", title).findViewById(R.id.news_info_title);
            // #333333 is the colour in which an unread title is drawn; any other colour counts as
            // read.
            if (shown.getCurrentTextColor() == Color.parseColor("#333333")) {
                unread.add(title);
            }
        }
        return unread;
    }

    private void sort(String idName) {
        click("news_sort");
        click(idName);
    }

    /** Taps the row's "点击查看". */
    private void check(String title) {
        rowView("news_list", title).findViewById(R.id.tv_click_check).performClick();
        device.pump();
    }

    /**
     * Finishes the target screen and waits for the list to reload its first page, so the next
     * check sees fresh rows.
     */
    private void back() {
        front().finish();
        device.pump();
        assertTrue(waitFront(MainActivity.class));
        assertTrue(device.waitFor(() -> rows("news_list").size() == 20, WAIT));
    }

    /**
     * Fakes a downward drag from y=10 to y=600 over 200 ms as a single gesture sharing one down
     * time, sent straight to the list's onTouchEvent so that its pull-to-refresh fires.
     */
    private void pullToRefresh(String idName) {
        View list = view(idName);
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 600, 0));
        device.pump();
    }
}
