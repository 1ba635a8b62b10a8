/*
 * Tests checkout with short stock for a second buyer whose cart holds more power banks than are
 * left. The first checkout offers to order only the items in stock. With WeChat missing it is
 * refused, so it is paid by the other method, which fails but still creates the order. A second
 * checkout with only the short item left is then refused outright.
 */
package com.lorvavik.store;

import android.widget.AbsListView;

import com.lorvavik.monneymodule.AccountActivity;
import com.lorvavik.monneymodule.MyOrderActivity;
import com.lorvavik.monneymodule.ShoppingCartActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CheckoutStockTest extends ShopTestBase {

    /** A second buyer, whose cart asks for more power banks than are left. */
    private static final String BUYER = "13800000002";

    @Test
    public void shortStockOrdersWhatIsLeftAndWeChatMissingBlocksPaying() {
        login(BUYER, DEMO_PASSWORD);
        clickText("时币商城");
        waitShows("热门商品");
        openCart("运动水壶");
        click("tv_account");
        assertTrue(waitFront(AccountActivity.class));
        waitShows("上海市上海市徐汇区漕溪北路88号");
        // The checkout page marks the short item with how many are left.
        device.waitFor(() -> shows("库存不足，仅剩"), WAIT);

        // no WeChat on this phone
        click("tv_confirm_order");
        assertTrue(shows("您的订单部分商品库存不足，是否下单库存充足商品？"));
        clickText("确定");
        // The first confirm tries WeChat, which is not installed, so the order is refused at
        // payment.
        assertTrue(shows("您的微信版本不支持本次支付！"));
        clickText("确定");

        click("rl_alipay");
        click("tv_confirm_order");
        clickText("确定");
        // The failed payment still creates the order, which then shows in the order list at 19.00;
        // the wait allows up to 20000 ms.
        device.waitFor(() -> shows("支付失败"), 20000);
        clickText("确定");
        assertTrue(waitFront(MyOrderActivity.class));
        waitShows("19.00");

        click("ll_back_myorder");
        assertTrue(waitFront(ShoppingCartActivity.class));
        device.waitFor(() -> !shows("运动水壶"), WAIT);
        // The ordered item leaves the cart while the short item stays, so the second checkout has
        // nothing in stock and is refused.
        assertTrue(shows("便携充电宝"));
        click("tv_account");
        assertTrue(waitFront(AccountActivity.class));
        device.waitFor(() -> shows("库存不足，仅剩"), WAIT);
        click("tv_confirm_order");
        assertTrue(shows("您的订单库存不足，请选择购买其他商品！"));
        clickText("确定");
        assertTrue(waitFront(ShoppingCartActivity.class));
    }
}
