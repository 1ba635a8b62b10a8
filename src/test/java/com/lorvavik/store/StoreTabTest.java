/*
 * Walks through the store tab and the full store screen. On the tab it checks the banner's padded
 * pages, the hot goods, the cart badge and pull-to-refresh. On the full screen it searches by
 * keyword, pages with "查看更多", opens a product by tapping its row, and checks that a new search
 * replaces the paged list. Waits go through device.waitFor and backend.quiet, so every check runs
 * after the replies have landed.
 */
package com.lorvavik.store;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lorvavik.monneymodule.LorvavikStoreActivity;
import com.lorvavik.monneymodule.MerchDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StoreTabTest extends ShopTestBase {

    @Test
    public void storeTabShowsBannerHotGoodsAndCartThenSearchAndPage() {
        openStoreTab();
        // one advertisement, padded with the placeholder to the three dots
        ViewPager banner = view("vp_store");
        // The banner adapter holds three pages.
        assertEquals(3, banner.getAdapter().getCount());
        // the padding pages (after the first) show the placeholder named by its number in the code
        assertTrue(device.waitFor(() -> {
            for (int i = 0; i < banner.getChildCount(); i++) {
                ImageView page = (ImageView) banner.getChildAt(i);
                if (page.getLeft() >= banner.getWidth() && page.getDrawable() instanceof BitmapDrawable) {
                    Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
                    return shown.getWidth() == 375 && shown.getHeight() == 150;
                }
            }
            // Returning false keeps waitFor pumping until such a page has been laid out.
            return false;
        }, WAIT));
        assertTrue(device.waitFor(() -> "3".equals(text("tv_cart_number")), WAIT));
        assertTrue(shows("星桥定制保温杯"));
        // The backpack is only in the full store list, not among the hot goods.
        assertFalse(shows("帆布双肩包"));
        // pulling the hot goods reloads them; the next pull tells when that was
        pull("merch_list", 200, true);
        // The refresh counts as done once the backend has been quiet for 200 ms and no dialog is
        // open.
        assertTrue(device.waitFor(() -> backend.quiet(200) && device.dialog() == null, WAIT));
        pull("merch_list", 200, false);
        // The header must show "上次更新" with a two-digit hour and minute, and on failure the message
        // lists every text on screen.
        assertTrue(device.texts().toString(), device.texts().stream().anyMatch(t -> t.matches("上次更新 \\d\\d:\\d\\d")));
        pull("merch_list", 0, true);
        assertTrue(device.waitFor(() -> backend.quiet(200) && device.dialog() == null, WAIT));
        // Position 2 is the third hot good.
        scrollTo("merch_list", 2);
        assertTrue(shows("便携充电宝"));

        click("ll_search_go_store");
        assertTrue(waitFront(LorvavikStoreActivity.class));
        waitShows("帆布双肩包");
        EditText search = view("et_search_store");
        search.setText("保温");
        // IME_ACTION_SEARCH runs the search the same way the keyboard's search key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitShows("不锈钢保温饭盒");
        assertTrue(shows("星桥定制保温杯"));
        assertFalse(shows("帆布双肩包"));
        // The keyword result fits on one page, so the end-of-list footer shows.
        assertTrue(shows("已无更多记录"));
        // a tap on the row's edge, outside both products, opens the row's left product
        clickRow("lv_lorvavik_store", "星桥定制保温杯");
        // Only the left product of the tapped row opens, so the detail screen lacks the right one.
        assertTrue(waitFront(MerchDetailActivity.class));
        waitShows("星桥定制保温杯");
        assertFalse(shows("不锈钢保温饭盒"));
        front().onBackPressed();
        assertTrue(waitFront(LorvavikStoreActivity.class));

        clickText("取消");
        // Cancelling the search brings back the unfiltered list.
        waitShows("帆布双肩包");
        scrollTo("lv_lorvavik_store", 6);
        // The car holder is on a later page, so it is missing until "查看更多" loads it.
        assertFalse(shows("车载手机支架"));
        clickText("查看更多");
        scrollTo("lv_lorvavik_store", 7);
        waitShows("车载手机支架");
        assertTrue(shows("已无更多记录"));
        clickText("车载手机支架");
        assertTrue(waitFront(MerchDetailActivity.class));
        // The detail screen's default choice for the car holder.
        waitShows("黑色,1件,10时币");

        // a search after paging starts at the first page of what it finds
        front().onBackPressed();
        assertTrue(waitFront(LorvavikStoreActivity.class));
        click("ll_store_search");
        type("et_search_store", "伞");
        // The same EditText reference found before the paging is used again to send the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitShows("晴雨两用伞");
        assertFalse(shows("帆布双肩包"));
    }
}
