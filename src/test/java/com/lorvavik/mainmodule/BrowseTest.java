/*
 * Opens the bounty-job and all-job lists from the personal tab; each shows the same three lists,
 * one per posting type. Searching filters every list at once and cancelling restores them, and the
 * all-jobs screen also changes city through CityListActivity. search sets the field's text, fires
 * the keyboard's search action and pumps, so the lists are reloading when it returns.
 */
package com.lorvavik.mainmodule;

import android.widget.EditText;
import android.view.inputmethod.EditorInfo;

import com.lorvavik.activity.ApplicantActivity;
import com.lorvavik.activity.BountyRecruitListActivity;
import com.lorvavik.activity.CityListActivity;
import com.lorvavik.activity.PtDetailActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bounty jobs and all jobs, reached from the personal page. */
public class BrowseTest extends HomeTestBase {

    @Test
    public void browseBountyJobsWithSearch() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        click("tab_mine");
        clickText("赏金职位");
        assertTrue(waitFront(BountyRecruitListActivity.class));
        // every city's postings that carry a bounty, one tab per type
        assertTrue(waitRows("frgpart_ls_more", Arrays.asList("店员", "外滩店员")));
        assertTrue(waitRows("frgpart_list", Collections.singletonList("运营实习生")));
        assertTrue(waitRows("frg_full_list", Arrays.asList("咖啡师", "储备店长")));

        search("et_search", "咖啡");
        // The keyword filters all three lists at once; a list with no match becomes empty rather
        // than keeping its rows.
        assertTrue(waitRows("frg_full_list", Collections.singletonList("咖啡师")));
        assertTrue(waitRows("frgpart_ls_more", Collections.emptyList()));
        click("tv_cancel_search");
        // Cancelling the search restores the unfiltered rows.
        assertTrue(waitRows("frgpart_ls_more", Arrays.asList("店员", "外滩店员")));

        clickRow("frgpart_ls_more", "外滩店员");
        assertTrue(waitFront(PtDetailActivity.class));
        assertTrue(device.waitFor(() -> "外滩店员".equals(text("tv_posname")), WAIT));
    }

    @Test
    public void browseAllJobsByCityWithSearch() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        click("tab_mine");
        clickText("全部职位");
        assertTrue(waitFront(ApplicantActivity.class));
        assertTrue(waitRows("frgpart_ls_more", Arrays.asList("店员", "收银员", "理货员", "夜班店员", "配送员", "促销员")));
        assertTrue(waitRows("frgpart_list", Arrays.asList("运营实习生", "财务实习生", "门店实习生")));
        assertTrue(waitRows("frg_full_list", Arrays.asList("咖啡师", "储备店长", "面包师")));

        search("et_applicant_search", "店员");
        assertTrue(waitRows("frgpart_ls_more", Arrays.asList("店员", "夜班店员")));
        assertTrue(waitRows("frg_full_list", Collections.emptyList()));
        click("tv_apolicant_cancel");
        assertTrue(waitRows("frg_full_list", Arrays.asList("咖啡师", "储备店长", "面包师")));

        // Picking a city shows it without its final character and keeps only that city's postings
        // in every list.
        click("ll_applicant_city");
        assertTrue(waitFront(CityListActivity.class));
        clickRow("lv_city", "上海市");
        assertTrue(waitFront(ApplicantActivity.class));
        assertEquals("上海", text("tv_city"));
        assertTrue(waitRows("frgpart_ls_more", Collections.singletonList("外滩店员")));
        assertTrue(waitRows("frg_full_list", Collections.singletonList("咖啡店长")));
    }

    private void search(String idName, String text) {
        EditText field = view(idName);
        field.setText(text);
        // onEditorAction runs the field's editor-action listener as the keyboard's search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        device.pump();
    }
}
