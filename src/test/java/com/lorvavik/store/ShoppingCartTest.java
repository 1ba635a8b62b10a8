/*
 * Checks the cart's money and coin totals as lines are selected, stepped and removed, and that
 * checkout is refused when the coins fall short.
 */
package com.lorvavik.store;

import com.lorvavik.monneymodule.AccountActivity;
import com.lorvavik.monneymodule.ShoppingCartActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShoppingCartTest extends ShopTestBase {

    @Test
    public void selectAllChangeQuantityRemoveLineAndCoinsBlockCheckout() {
        openStoreTab();
        openCart("晴雨两用伞");
        // At opening only the umbrella line counts toward the totals.
        assertEquals("207.00", text("tv_all_money"));
        assertEquals("60", text("tv_all_lorvavik"));

        click("ll_select_all");
        // Selecting every line adds the earphones: 406.00 − 207.00 = 199.00 and 220 − 60 = 160
        // coins.
        device.waitFor(() -> "406.00".equals(text("tv_all_money")), WAIT);
        assertEquals("406.00", text("tv_all_money"));
        assertEquals("220", text("tv_all_lorvavik"));

        clickInRow("lv_merch_cart", "无线蓝牙耳机", "btnIncrease");
        device.waitFor(() -> "605.00".equals(text("tv_all_money")), WAIT);
        // A second earphone adds the same amounts again, 605.00 and 380 coins, which the account
        // cannot cover.
        assertEquals("380", text("tv_all_lorvavik"));
        click("tv_account");
        assertTrue(shows("您的时币不足！"));
        clickText("确定");

        clickInRow("lv_merch_cart", "无线蓝牙耳机", "btnDecrease");
        device.waitFor(() -> "220".equals(text("tv_all_lorvavik")), WAIT);
        // At a quantity of one, a decrease asks to delete the line instead of going to zero.
        clickInRow("lv_merch_cart", "无线蓝牙耳机", "btnDecrease");
        assertTrue(shows("确定删除这件商品吗？"));
        clickText("确定");
        device.waitFor(() -> !shows("无线蓝牙耳机"), WAIT);
        assertEquals("207.00", text("tv_all_money"));
        assertEquals("60", text("tv_all_lorvavik"));

        click("tv_account");
        assertTrue(waitFront(AccountActivity.class));
    }
}
