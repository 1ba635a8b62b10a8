/*
 * Runs one checkout from the cart to the order list. It adds a receiver from the account screen,
 * adds a second one from the receiver list and picks it, and asks for a personal invoice. It then
 * confirms an order paid through WeChat, which is registered at the start, and a second order paid
 * through Alipay. Each step waits for the expected screen or text before the next tap. The test
 * expects both orders to be listed with "待支付" even though WeChat answers with code 0.
 */
package com.lorvavik.store;

import android.content.Intent;

import com.lorvavik.monneymodule.AccountActivity;
import com.lorvavik.monneymodule.ConsigneeActivity;
import com.lorvavik.monneymodule.InvoiceActivity;
import com.lorvavik.monneymodule.MyOrderActivity;
import com.lorvavik.monneymodule.OrderDetailActivity;
import com.lorvavik.monneymodule.RecListActivity;
import com.lorvavik.monneymodule.ShoppingCartActivity;
import com.lorvavik.wxapi.WXPayEntryActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CheckoutTest extends ShopTestBase {

    @Test
    public void addressInvoiceAndOrderWithWeChatPayAndAlipayStayUnpaid() throws Exception {
        // Registers the WeChat package, with the signature and OpenSDK level the SDK checks, in
        // the device's package manager. This happens before any screen opens, so it is in place by
        // the time the order is confirmed.
        WeChatApp.install(device);
        openStoreTab();
        openCart("晴雨两用伞");
        click("tv_account");
        assertTrue(waitFront(AccountActivity.class));
        // With no saved receiver, the account screen asks for one first, and confirming that
        // dialog leads to the consignee form.
        waitShows("请先添加收货人信息");
        clickText("确定");
        assertTrue(waitFront(ConsigneeActivity.class));
        assertTrue(shows("新建收货地址"));
        type("et_consignee_name", "张三");
        type("et_consignee_phone", "13800000009");
        type("et_consignee_address_detail", "人民路1号");
        click("tv_address_city");
        // The city picker is confirmed without a change, so its first choice is the one the next
        // line expects, written as province, city and district joined together.
        clickText("确定");
        assertEquals("北京市北京市东城区", text("tv_address_city"));
        click("tv_commit");
        assertTrue(waitFront(AccountActivity.class));
        // The account screen shows the picked city text directly followed by the typed detail.
        waitShows("北京市北京市东城区人民路1号");
        assertTrue(shows("13800000009"));

        // a second address from the list, then picked there
        click("ll_consignee_info");
        // The receiver list opens from the receiver row and already holds the first address.
        assertTrue(waitFront(RecListActivity.class));
        waitShows("北京市北京市东城区人民路1号");
        click("tv_add_rec");
        assertTrue(waitFront(ConsigneeActivity.class));
        type("et_consignee_name", "李四");
        type("et_consignee_phone", "13900000008");
        type("et_consignee_address_detail", "长安街8号");
        click("tv_address_city");
        clickText("确定");
        click("tv_commit");
        // A receiver added from the list returns to the list, not to the account screen as at the
        // first commit.
        assertTrue(waitFront(RecListActivity.class));
        waitShows("北京市北京市东城区长安街8号");
        // clickRow fires the list's item click on the visible row whose text equals the name, and
        // picking it sends that receiver back to the account screen.
        clickRow("lv_rec", "李四");
        assertTrue(waitFront(AccountActivity.class));
        waitShows("北京市北京市东城区长安街8号");
        assertTrue(shows("13900000008"));

        // a personal invoice
        click("ll_need_invoice");
        assertTrue(waitFront(InvoiceActivity.class));
        click("ll_choise_person");
        type("et_invoice_name", "李四");
        click("tv_invoice_save");
        assertTrue(waitFront(AccountActivity.class));
        // The invoice line reads "明细 - " followed by the invoice name.
        assertTrue(shows("明细 - 李四"));

        // WeChat Pay: the order is made, WeChat gets the request and answers; the order stays unpaid
        click("tv_confirm_order");
        // Confirming the order hands an intent to WeChat. lastPayRequest scans device.external
        // from the newest intent back and returns the first one addressed to the WeChat package
        // with the pay command.
        assertTrue(device.waitFor(() -> WeChatApp.lastPayRequest(device) != null, WAIT));
        Intent request = WeChatApp.lastPayRequest(device);
        assertEquals("Sign=WXPay", request.getStringExtra("_wxapi_payreq_packagevalue"));
        // Code 0 is sent back through the SDK's message channel, which starts WXPayEntryActivity.
        WeChatApp.answerPay(device, request, 0);
        assertTrue(waitFront(WXPayEntryActivity.class));
        assertTrue(shows("支付成功！卖家将尽快发货"));
        clickText("确定");
        assertTrue(waitFront(MyOrderActivity.class));
        waitShows("147.00");
        // The success dialog has been shown, yet the new order is listed as unpaid.
        assertTrue(shows("待支付"));
        // the order keeps the receiver's whole number
        clickText("147.00");
        assertTrue(waitFront(OrderDetailActivity.class));
        waitShows("13900000008");
        front().onBackPressed();
        assertTrue(waitFront(MyOrderActivity.class));

        // Alipay: the order is made; the payment does not go through, so it stays unpaid too
        click("ll_back_myorder");
        // Leaving the order list opens the cart, where the ordered umbrella line is gone and the
        // earphones remain.
        assertTrue(waitFront(ShoppingCartActivity.class));
        waitShows("无线蓝牙耳机");
        assertFalse(shows("晴雨两用伞"));
        click("rl_content_cart_item");
        // This wait's result is not asserted. The total is then only checked indirectly by the
        // later screens.
        device.waitFor(() -> "199.00".equals(text("tv_all_money")), WAIT);
        click("tv_account");
        assertTrue(waitFront(AccountActivity.class));
        waitShows("无线蓝牙耳机");
        click("rl_alipay");
        // Tapping the Alipay row changes the pay-way label at the bottom.
        assertEquals("支付宝支付", text("tv_order_payway_bottom"));
        click("tv_confirm_order");
        // The failure text gets up to 20000 ms rather than WAIT, and the outcome is not asserted.
        device.waitFor(() -> shows("支付失败"), 20000);
        clickText("确定");
        assertTrue(waitFront(MyOrderActivity.class));
        waitShows("39.00");
        // Both unpaid orders are listed: the new 39.00 one and the earlier 147.00 one.
        assertTrue(shows("147.00"));
    }
}
