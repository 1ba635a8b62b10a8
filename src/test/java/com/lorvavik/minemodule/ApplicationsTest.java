/*
 * Checks the mine tab's application list and an application's detail screen against backend data:
 * filtering by status, giving up an interview, and accepting or declining an offer.
 * openApplications waits for a known row so the list has loaded before a test acts.
 * openApplication taps a row by its position title and waits for the detail screen's progress
 * section. Offer actions are verified through the backend's staff records and through the status
 * text shown back on the list.
 */
package com.lorvavik.minemodule;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvavik.activity.GoJobActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ApplicationsTest extends MineTestBase {

    private void openApplications() {
        openMine();
        open("我的报名", SuPositionActivity.class);
        assertTrue(waitShows("咖啡师"));
    }

    private void openApplication(String position) {
        clickItem("position_lv", position);
        assertTrue(waitFront(SignRecordActivity.class));
        assertTrue(waitShows("报名进度"));
    }

    @Test
    public void filterByStatus() {
        openApplications();
        assertTrue(shows("收银员") && shows("理货员") && shows("夜班店员"));

        click("sort_line");
        clickText("面试合格");
        // Waiting for a row to vanish shows that the filtered list has replaced the full one.
        assertTrue(device.waitFor(() -> !shows("咖啡师"), WAIT));
        assertTrue(shows("理货员") && shows("夜班店员"));
        assertFalse(shows("收银员"));

        // a status nobody has: an empty list, not the last one
        click("sort_line");
        clickText("不合格");
        assertTrue(waitShows("暂无报名记录"));
        assertFalse(shows("理货员"));
    }

    @Test
    public void openOneAndGiveUpTheInterview() {
        openApplications();
        openApplication("收银员");
        assertTrue(shows("2026-04-15 10:00") && shows("北京市海淀区人民路3号门店") && shows("邀请您参加面试"));
        click("tv_giveup_interview");
        clickText("确定");
        assertTrue(waitFront(SuPositionActivity.class));
        assertTrue(waitShows("放弃面试"));
    }

    @Test
    public void acceptOfferLandsInOnboarding() {
        openApplications();
        openApplication("理货员");
        click("tv_agree_offer");
        assertTrue(waitFront(GoJobActivity.class));
        // The onboarding screen receives the new staff id; that record must point at the accepted
        // posting and start at status SS0.
        JsonObject staff = backend.staff(front().getIntent().getStringExtra("staffId"));
        assertEquals("r4004", staff.getAsJsonObject("ownerRecruit").get("objectId").getAsString());
        assertEquals("SS0", staff.get("status").getAsString());
        back();
        assertTrue(waitFront(SuPositionActivity.class));
        assertTrue(waitShows("提交资料"));
    }

    @Test
    public void declineOfferWithReason() {
        openApplications();
        openApplication("夜班店员");
        click("tv_giveup_offer");
        clickText("确定");
        clickText("距离太远");
        click("tv_submit");
        assertTrue(waitFront(SuPositionActivity.class));
        assertTrue(waitShows("放弃入职"));
        openApplication("夜班店员");
        assertTrue(waitShows("放弃入职(原因：距离太远)"));
    }

    @Test
    public void offerNeedsTheEntryFunctionAndNoEarlierEntry() {
        // a store without the entry function: the offer cannot be answered in the app
        backend.stores.get("o3001").add("functions", JsonParser.parseString("[\"APP_RECRUITMENT\"]"));
        openApplications();
        openApplication("理货员");
        // With only the recruitment function, the container of the offer buttons is hidden.
        assertEquals(View.GONE, view("ll_deal_offer").getVisibility());
        back();

        // already on the staff for this posting: the server refuses a second entry
        backend.stores.get("o3001").add("functions", JsonParser.parseString("[\"APP_ENTRY\"]"));
        // Copies the existing staff record under a new id and posting r4007, so a staff record
        // exists for that posting before the night-shift offer is accepted.
        JsonObject earlier = backend.staff("s2001").deepCopy();
        earlier.addProperty("staffId", "s2999");
        earlier.getAsJsonObject("ownerRecruit").addProperty("objectId", "r4007");
        backend.staffs.add(earlier);
        openApplication("夜班店员");
        click("tv_agree_offer");
        assertTrue(waitShows("您已入职该职位，不能重复入职"));
        clickText("确定");
        assertTrue(waitFront(SuPositionActivity.class));
        // The two records are the original and the copy added above; a third would mean the
        // refused entry was stored anyway.
        assertEquals("no new staff record", 2, backend.staffsOf("u1001").size());
    }
}
