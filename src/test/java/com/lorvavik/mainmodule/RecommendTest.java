/*
 * Tests the recommendation form (RecommendActivity), reached from a posting's detail, and the
 * recommendations list reached from the bounty-job screen. The second test starts the form
 * directly for a full-time and then a part-time posting and submits it again and again, each time
 * filling one more field. save compares the toast with the string resource the form is expected to
 * show, so the order of the checks is fixed.
 */
package com.lorvavik.mainmodule;

import android.content.Intent;

import com.lorvavik.R;
import com.lorvavik.activity.BountyRecruitListActivity;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.activity.RecommendActivity;
import com.lorvavik.activity.RecommendListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Recommending a candidate for a posting, and my recommendations. */
public class RecommendTest extends HomeTestBase {

    @Test
    public void recommendCandidateAndSeeItInMyRecommendations() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        assertTrue(device.waitFor(() -> rows("lv_hot_position").contains("咖啡师"), WAIT));
        clickRow("lv_hot_position", "咖啡师");
        assertTrue(waitFront(PtDetailActivity.class));
        click("recommend_btn");
        assertTrue(waitFront(RecommendActivity.class));
        type("et_name_content", "赵六");
        // Tapping the gender field and then submit picks the picker's first option, which is male.
        click("tv_gender_content");
        click("tv_submit");
        assertEquals("男", text("tv_gender_content"));
        type("et_phone_content", "13900000009");
        click("tv_save");
        assertTrue(waitToast("推荐成功!"));
        assertTrue(waitFront(PtDetailActivity.class));

        // Back to the home screen, then the personal tab and the bounty-job screen, whose link
        // opens my recommendations.
        click("image_line");
        click("tab_mine");
        clickText("赏金职位");
        assertTrue(waitFront(BountyRecruitListActivity.class));
        click("tv_go_recommenList");
        assertTrue(waitFront(RecommendListActivity.class));
        assertTrue(device.waitFor(() -> shows("赵六"), WAIT));
        assertTrue(shows("13900000009"));
        assertTrue(shows("咖啡师"));
        // A new recommendation shows as pending.
        assertTrue(shows("待处理"));
    }

    @Test
    public void recommendFormChecksItsFields() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        device.start(new Intent(device.app(), RecommendActivity.class).putExtra("objectId", "r4003").putExtra("type", "FULLTIME"));
        // Each save reports the first missing field, in the order name, gender, phone, then a
        // phone format check; 7 digits is refused.
        save(R.string.info_empty_name);
        type("et_name_content", "赵六");
        save(R.string.info_empty_gender);
        click("tv_gender_content");
        click("tv_submit");
        save(R.string.info_empty_phone);
        type("et_phone_content", "1390000");
        save(R.string.info_err_phone);

        // a part-time posting also asks for the part-time type and the attendance
        front().finish();
        // A part-time posting has two more fields, checked after the phone.
        device.start(new Intent(device.app(), RecommendActivity.class).putExtra("objectId", "r4001").putExtra("type", "PARTTIME"));
        type("et_name_content", "赵六");
        click("tv_gender_content");
        click("tv_submit");
        // A comma in the number makes it invalid even with 11 characters.
        type("et_phone_content", "1,900000009");
        save(R.string.info_err_phone);
        type("et_phone_content", "13900000009");
        save(R.string.info_empty_PTType);
        click("tv_PTType_content");
        click("tv_submit");
        // After the part-time type, the attendance is the last field checked.
        save(R.string.info_empty_attendance);
    }

    private void save(int expectedToast) {
        click("tv_save");
        assertEquals(device.app().getString(expectedToast), toast());
    }
}
