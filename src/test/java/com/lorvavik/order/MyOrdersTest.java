/*
 * Drives the shop's order screens through the helpers of ShopTestBase, and identifies each order
 * by an amount or time text shown in its row. The first test walks the status tabs, the all-orders
 * list and one order's detail page. The next tests act on rows of each tab: cancel, remind the
 * seller, confirm receipt, buy again and pay. Later checks read the resulting status back from the
 * all-orders list. The last test opens the order screen straight from an intent and follows a
 * shipped order to its tracking page.
 */
package com.lorvavik.order;

import android.content.Intent;

import com.lorvavik.monneymodule.AllOrderActivity;
import com.lorvavik.monneymodule.ExpressActivity;
import com.lorvavik.monneymodule.MyOrderActivity;
import com.lorvavik.monneymodule.OrderDetailActivity;
import com.lorvavik.monneymodule.ShoppingCartActivity;
import com.lorvavik.store.ShopTestBase;
import com.lorvavik.store.WeChatApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyOrdersTest extends ShopTestBase {

    /** Whether the tab of this list covers it with its "no orders" note. */
    private boolean emptyNoteShown(String listId) {
        // The empty note is looked up in the list's parent, so it must be a sibling of the list
        // inside the same tab page; a note elsewhere in the layout would not be found.
        android.view.View page = (android.view.View) view(listId).getParent();
        return page.findViewById(com.lorvavik.R.id.tv_no_content).getVisibility() == android.view.View.VISIBLE;
    }

    @Test
    public void ordersByStatusTabAndAllOrdersThenOneOpened() {
        openMyOrders();
        // The unpaid tab must not show the 38.00 order, which the next tab check expects under
        // awaiting shipment.
        assertTrue(textsIn("lv_myorder_obl").contains("待支付"));
        assertFalse(textsIn("lv_myorder_obl").contains("38.00"));
        // a pull that starts on an order reloads the list
        pull("lv_myorder_obl", 150, true);
        // The pull shows a loading dialog first; the next wait needs both the dialog gone and the
        // unpaid row back, so a list that stayed empty fails.
        assertTrue(shows("正在加载"));
        assertTrue(device.waitFor(() -> device.dialog() == null && textsIn("lv_myorder_obl").contains("待支付"), WAIT));
        // Each tab call names the tab to click, the list it shows and an amount expected in that
        // list.
        tab("ll_waitsend_myorder", "lv_myorder_waitsend", "38.00");
        assertTrue(textsIn("lv_myorder_waitsend").contains("待发货"));
        tab("ll_waitrec_myorder", "lv_myorder_waitrec", "69.00");
        tab("ll_done_myorder", "lv_myorder_done", "79.00");
        // The completed tab holds both 79.00 and 89.00, while 69.00 must stay only under awaiting
        // receipt.
        assertTrue(textsIn("lv_myorder_done").contains("89.00"));
        assertFalse(textsIn("lv_myorder_done").contains("69.00"));

        click("tv_all_order");
        assertTrue(waitFront(AllOrderActivity.class));
        waitShows("待收货");
        // Position 6 brings the cancelled order into view. The scroll back to 0 is needed so the
        // order opened next by its time text is on screen.
        scrollTo("lv_myorder_all", 6);
        waitShows("已取消");
        scrollTo("lv_myorder_all", 0);
        clickText("2026-06-02 09:00:00");
        assertTrue(waitFront(OrderDetailActivity.class));
        // The opened order is the shipped one: its detail shows the order number, the goods, the
        // tracking number and a confirm-receipt action.
        waitShows("20260602100003");
        assertTrue(shows("护眼台灯"));
        assertTrue(shows("SF1357924680"));
        assertTrue(shows("确认收货"));
    }

    @Test
    public void cancelUnpaidRemindPaidConfirmShippedAndBuyDoneAgain() {
        openMyOrders();
        // The unpaid tab ends up empty after this cancel, so the 99.00 order must be the only
        // unpaid one.
        clickInRow("lv_myorder_obl", "99.00", "btn_cancel_order");
        assertTrue(shows("确定取消订单吗？"));
        clickText("确定");
        assertTrue(device.waitFor(() -> emptyNoteShown("lv_myorder_obl"), WAIT));

        tab("ll_waitsend_myorder", "lv_myorder_waitsend", "38.00");
        clickInRow("lv_myorder_waitsend", "38.00", "btn_make_send");
        // Reminding the seller only brings up a notice; the order stays on its tab.
        waitShows("已通知卖家尽快发货！");
        clickText("确定");

        tab("ll_waitrec_myorder", "lv_myorder_waitrec", "69.00");
        clickInRow("lv_myorder_waitrec", "69.00", "btn_affirm_rec");
        assertTrue(shows("确定已经收货吗？"));
        clickText("确定");
        // Confirming receipt moves the only shipped order out, which leaves that tab empty.
        assertTrue(device.waitFor(() -> emptyNoteShown("lv_myorder_waitrec"), WAIT));

        tab("ll_done_myorder", "lv_myorder_done", "79.00");
        clickInRow("lv_myorder_done", "79.00", "btn_buy_again");
        waitShows("商品已加入购物车");
        clickText("确定");
        assertTrue(waitFront(ShoppingCartActivity.class));
        // The cart total of 316.00 counts the items added back from the completed order; scrolling
        // to row 5 brings both of them into view.
        waitShows("316.00");
        scrollTo("lv_merch_cart", 5);
        assertTrue(shows("纯棉毛巾两条装"));
        assertTrue(shows("星桥定制保温杯"));
        click("ll_shopping_back");

        click("tv_all_order");
        assertTrue(waitFront(AllOrderActivity.class));
        waitShows("已取消");
        java.util.List<String> all = device.texts();
        // device.texts() gives every text in reading order, and each row shows its status right
        // after its time. So indexOf(time) + 1 reads that order's status: the confirmed order now
        // reads completed and the cancelled unpaid order reads cancelled.
        assertEquals("已完成", all.get(all.indexOf("2026-06-02 09:00:00") + 1));
        assertEquals("已取消", all.get(all.indexOf("2026-06-01 10:10:00") + 1));
    }

    @Test
    public void payUnpaidOrderHandsItToWeChatAndItStaysUnpaid() throws Exception {
        // The WeChat helper is installed first so that the pay request has a receiver that can be
        // inspected.
        WeChatApp.install(device);
        openMyOrders();
        clickInRow("lv_myorder_obl", "99.00", "btn_go_pay");
        assertTrue(shows("确定立即支付吗？"));
        clickText("确定");
        assertTrue(device.waitFor(() -> WeChatApp.lastPayRequest(device) != null, WAIT));
        // The request handed to WeChat carries the app id in the "_wxapi_payreq_appid" extra.
        assertEquals("YOUR_WECHAT_APP_ID", WeChatApp.lastPayRequest(device).getStringExtra("_wxapi_payreq_appid"));
        click("tv_all_order");
        assertTrue(waitFront(AllOrderActivity.class));
        waitShows("待支付");
        java.util.List<String> all = device.texts();
        // No payment result comes back, so the all-orders list still shows the order as unpaid.
        assertEquals("待支付", all.get(all.indexOf("2026-06-01 10:10:00") + 1));
    }

    @Test
    public void trackShippedOrderFromMessage() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        // a message of kind "Order" opens the orders on the shipped tab
        device.start(new Intent(device.app(), MyOrderActivity.class).putExtra("ouId", "3"));
        assertTrue(device.waitFor(() -> textsIn("lv_myorder_waitrec").contains("69.00"), WAIT));
        // The track button exists only on the shipped row; it opens the tracking page, which shows
        // the latest event, the carrier, the tracking number and the first event.
        clickInRow("lv_myorder_waitrec", "69.00", "btn_check_tail");
        assertTrue(waitFront(ExpressActivity.class));
        waitShows("快件已到达【上海黄浦营业点】，正在派送");
        assertTrue(shows("SF1357924680"));
        assertTrue(shows("顺丰速运"));
        assertTrue(shows("顺丰速运已收取快件"));
    }
}
