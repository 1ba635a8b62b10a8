/*
 * Tests the home tab and the positions tab for three kinds of user: one-store staff see their
 * store, the function grid, hot jobs and a banner; a job seeker sees a city row and no grid;
 * two-store staff can switch stores, which reloads the grid and the ids its screens receive.
 * BEIJING_FIRST_PAGE is the first page of postings in the default city, shared by the home hot
 * list and the positions tab. isOrange checks a banner page by sampling its middle pixel, and
 * search fires the keyboard's search action on a field.
 */
package com.lorvavik.mainmodule;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.inputmethod.EditorInfo;

import androidx.viewpager.widget.ViewPager;

import com.lorvavik.activity.CityListActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.ShiftsActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab, the city picker and the positions tab. */
public class HomeTest extends HomeTestBase {
    /**
     * Ten postings make the first page; two more arrive with the next page.
     */
    private static final java.util.List<String> BEIJING_FIRST_PAGE = Arrays.asList("店员", "收银员", "咖啡师", "理货员",
            "储备店长", "运营实习生", "夜班店员", "配送员", "财务实习生", "面包师");

    @Test
    public void staffHomeShowsStoreBannerGridAndHotJobs() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        assertTrue(waitRows("gridview", Arrays.asList("培训", "离职", "常见问题", "协议证明", "排班", "工时登记", "出勤", "加班",
                "请假", "薪资", "福利")));
        assertEquals("星桥便利店(人民广场店)", text("tv_store_name"));
        // With a single store there is no arrow to switch stores, and the city row is hidden.
        assertEquals(View.GONE, view("iv_pull_arrow").getVisibility());
        assertEquals(View.GONE, view("rl_city_choise").getVisibility());
        assertTrue(waitRows("lv_hot_position", BEIJING_FIRST_PAGE));
        // the banner shows the store's own ad (orange), padded to three pages
        ViewPager banner = view("vp");
        // Waits for the adapter and for the first page's image, which loads after the list.
        assertTrue(device.waitFor(() -> banner.getAdapter() != null && isOrange(banner.getChildAt(0)), WAIT));
        // The banner is padded to three pages.
        assertEquals(3, banner.getAdapter().getCount());
    }

    @Test
    public void userWithoutStoreSeesCityRowAndHotJobs() {
        login(SEEKER_PHONE, DEMO_PASSWORD);
        assertTrue(waitRows("lv_hot_position", BEIJING_FIRST_PAGE));
        assertEquals(View.VISIBLE, view("rl_city_choise").getVisibility());
        assertEquals(View.GONE, view("rl_store_choise").getVisibility());
        // Without a store the function grid is empty.
        assertEquals(Collections.emptyList(), rows("gridview"));
    }

    @Test
    public void staffOfTwoStoresSwitchesStore() {
        login(TWO_STORES_PHONE, DEMO_PASSWORD);
        assertTrue(waitRows("gridview", Arrays.asList("培训", "常见问题", "薪资")));
        assertEquals("麦香烘焙(西单店)", text("tv_store_name"));
        assertEquals(View.VISIBLE, view("iv_pull_arrow").getVisibility());

        click("rl_store_choise");
        // The store list lists both stores; picking one shows its name, hides the list and reloads
        // the grid for it.
        assertEquals(Arrays.asList("麦香烘焙(西单店)", "拾光咖啡(国贸店)"), rows("lv_store"));
        clickRow("lv_store", "拾光咖啡(国贸店)");
        assertEquals("拾光咖啡(国贸店)", text("tv_store_name"));
        assertEquals(View.GONE, view("lv_store").getVisibility());
        assertTrue(waitRows("gridview", Arrays.asList("排班", "出勤", "请假")));

        // the grid's screens now open for the chosen store
        clickRow("gridview", "排班");
        assertTrue(waitFront(ShiftsActivity.class));
        // The screens opened from the grid receive the chosen store's ids as extras.
        assertEquals("o3202", front().getIntent().getStringExtra("ouId"));
        assertEquals("s2202", front().getIntent().getStringExtra("staffId"));
    }

    @Test
    public void chosenCityShowsOnHomeAndFiltersPositions() {
        login(SEEKER_PHONE, DEMO_PASSWORD);
        click("rl_city_choise");
        assertTrue(waitFront(CityListActivity.class));
        // Typed letters filter the city list: the matching city stays and the other drops out.
        type("et_city_search", "shang");
        assertTrue(rows("lv_city").contains("上海市"));
        assertTrue(!rows("lv_city").contains("北京市"));
        clickRow("lv_city", "上海市");
        assertTrue(waitFront(MainActivity.class));
        assertEquals("上海", text("tv_city_name"));
        // the hot jobs are the picked city's
        assertTrue(waitRows("lv_hot_position", Arrays.asList("外滩店员", "咖啡店长", "市场实习生")));
        click("rl_city_choise");
        assertTrue(waitFront(CityListActivity.class));
        type("et_city_search", "hang");
        clickRow("lv_city", "杭州市");
        assertTrue(waitFront(MainActivity.class));
        // A city with no postings leaves the hot list empty.
        assertTrue(waitRows("lv_hot_position", Collections.emptyList()));

        // the positions tab picks its city from the same list, where the last choice now comes first
        click("tab_position");
        // The positions tab starts on its own default city, not the one chosen on the home tab.
        assertTrue(waitRows("frgpart_ls_more", BEIJING_FIRST_PAGE));
        click("ll_city");
        assertTrue(waitFront(CityListActivity.class));
        clickText("上海市");
        assertTrue(waitFront(MainActivity.class));
        assertEquals("上海", text("tv_city"));
        assertTrue(waitRows("frgpart_ls_more", Arrays.asList("外滩店员", "咖啡店长", "市场实习生")));
    }

    @Test
    public void searchPositionsByNameAndPage() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        // "更多职位" on the home tab switches to the positions tab
        clickText("更多职位");
        assertTrue(waitRows("frgpart_ls_more", BEIJING_FIRST_PAGE));
        scrollToEnd("frgpart_ls_more");
        // Scrolling to the footer exposes the load-more link; the second page adds the last 2 of
        // 12 postings.
        clickText("查看更多");
        assertTrue(device.waitFor(() -> rows("frgpart_ls_more").size() == 12, WAIT));
        scrollToEnd("frgpart_ls_more");
        assertEquals(Arrays.asList("促销员", "门店实习生"), rows("frgpart_ls_more").subList(10, 12));
        // After the last page the footer says there are no more records.
        assertTrue(shows("已无更多记录"));

        // A query with a space still matches both names containing the word, so the space doesn't
        // stop the match.
        search("edit_search", "店 员");
        assertTrue(waitRows("frgpart_ls_more", Arrays.asList("店员", "夜班店员")));
        search("edit_search", "面试官");
        assertTrue(waitRows("frgpart_ls_more", Collections.emptyList()));
        // An empty result shows the no-result label.
        assertEquals(View.VISIBLE, view("no_resoource_tv").getVisibility());
        click("tv_cancel");
        assertTrue(waitRows("frgpart_ls_more", BEIJING_FIRST_PAGE));

        // the app closed while a search still loads: the reply finds the list without its activity
        EditText field = view("edit_search");
        field.setText("店员");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The activity is finished while the search is still loading, so the reply arrives after
        // it has closed.
        front().finish();
        // Waits until the backend has been idle for 300 ms, then lets the late reply run; the test
        // only checks that nothing fails.
        assertTrue(device.waitFor(() -> backend.quiet(300), WAIT));
        device.settle(300);
    }

    private void search(String idName, String text) {
        EditText field = view(idName);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        device.pump();
    }

    private static boolean isOrange(View page) {
        if (!(page instanceof ImageView)) {
            return false;
        }
        Drawable drawable = ((ImageView) page).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The middle pixel is sampled; for example 0xFF8000 has red 255 and blue 0, so it counts
        // as orange.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 0xE0 && Color.blue(pixel) < 0x80;
    }
}
