/*
 * Drives the product detail screen of the time-coin store. One test picks a size and quantity,
 * adds them to the cart and follows the reviews to an image preview. The other checks the two
 * refusals, out of stock and not enough coins. waitProduct holds each test back until the screen's
 * replies have filled in the default choice, the cart badge and the review area.
 */
package com.lorvavik.store;

import android.view.View;
import android.widget.EditText;

import com.lorvavik.R;
import com.lorvavik.monneymodule.AllAdviseActivity;
import com.lorvavik.monneymodule.ImagePreviewActivity;
import com.lorvavik.monneymodule.MerchDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MerchDetailTest extends ShopTestBase {

    /** Waits for the product screen's four replies (good, reviews, coins, cart) to be in. */
    private void waitProduct(String choice) {
        waitShows(choice);
        // A badge of "3" is the cart count this account starts with, and either review text shows
        // that the review reply has come in.
        device.waitFor(() -> "3".equals(text("tv_cart_number")) && (shows("暂无评价") || shows("查看全部评价")), WAIT);
        // The settle lets any remaining callbacks land before the first tap.
        device.settle(300);
    }

    @Test
    public void pickSpecAndQuantityAndAddToCart() {
        openStoreTab();
        clickText("星桥定制保温杯");
        assertTrue(waitFront(MerchDetailActivity.class));
        waitProduct("杯子保温效果很好，一上午水都是热的。");
        assertTrue(shows("做工不错，就是有点重。"));
        // Only part of the reviews is on the detail screen. This one appears later on the
        // all-reviews screen.
        assertFalse(shows("颜色和图片有点差别。"));
        assertEquals("3", text("tv_cart_number"));

        click("rl_choise_kind");
        clickText("500ml");
        assertEquals("12", text("tv_left_count"));
        // a number too long to read is put back to the amount
        View stepper = view("av_goods_number");
        EditText typed = stepper.findViewById(R.id.etAmount);
        // The text has eleven digits, more than an int can hold, and after one pump the field
        // reads "1".
        typed.setText("99999999999");
        device.pump();
        assertEquals("1", typed.getText().toString());
        // clickIn looks the increase button up inside this stepper only, taking the quantity from
        // 1 to 2.
        clickIn("av_goods_number", "btnIncrease");
        click("btn_kind_finish");
        waitShows("加入购物车成功!");
        clickText("确定");
        assertEquals("500ml,2件,20时币", text("tv_choise_kind"));
        // The badge moves from 3 to 4 once the add reply is handled.
        device.waitFor(() -> "4".equals(text("tv_cart_number")), WAIT);
        assertEquals("4", text("tv_cart_number"));

        click("rl_check_alladvise");
        assertTrue(waitFront(AllAdviseActivity.class));
        waitShows("颜色和图片有点差别。");
        // Taps the picture grid of the one review row that shows that reviewer's name.
        clickInRow("lv_all_advise", "李四", "iv_ngrid_layout");
        assertTrue(waitFront(ImagePreviewActivity.class));
        assertEquals("1", text("tv_pics_number"));
    }

    @Test
    public void addToCartRefusedForStockAndCoins() {
        openStoreTab();
        clickText("星桥定制保温杯");
        assertTrue(waitFront(MerchDetailActivity.class));
        waitProduct("350ml,1件,20时币");
        click("rl_choise_kind");
        clickText("750ml");
        // The 750ml size has a stock of 0, so finishing the choice is refused for stock.
        assertEquals("0", text("tv_left_count"));
        click("btn_kind_finish");
        assertTrue(shows("添加商品到购物车失败，库存不足！"));
        clickText("确定");
        click("ll_merchdetail_back");
        // Position 1 of the hot list is brought on screen so the earphones can be tapped.
        scrollTo("merch_list", 1);
        clickText("无线蓝牙耳机");
        assertTrue(waitFront(MerchDetailActivity.class));
        waitProduct("白色,1件,160时币");
        click("rl_choise_kind");
        // At a quantity of two the add is refused for coins.
        clickIn("av_goods_number", "btnIncrease");
        click("btn_kind_finish");
        assertTrue(shows("添加商品到购物车失败，您的时币不足！"));
        clickText("确定");
        // The screen's own add button gets the same coin refusal.
        click("tv_add_to_shoppingcart");
        assertTrue(shows("添加商品到购物车失败，您的时币不足！"));
        device.settle(200);
        // The short settle gives a late badge change time to show, and the count is still 3 after
        // both refusals.
        assertEquals("3", text("tv_cart_number"));
    }
}
