/*
 * Tests the checkout's invoice and address screens as a second buyer. The flow starts from the
 * cart's checkout page. It saves a company invoice with its default switch on and checks that the
 * next checkout brings it back and that saving again keeps it the default. It then edits and
 * deletes the buyer's only address. Input checks are exercised on the way, and the switch's state
 * is read from the drawable its background was created from.
 */
package com.lorvavik.store;

import com.lorvavik.monneymodule.AccountActivity;
import com.lorvavik.monneymodule.ConsigneeActivity;
import com.lorvavik.monneymodule.InvoiceActivity;
import com.lorvavik.monneymodule.RecListActivity;
import com.lorvavik.monneymodule.ShoppingCartActivity;

import com.lorvavik.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressInvoiceTest extends ShopTestBase {

    @Test
    public void editAndDeleteAddressAndDefaultCompanyInvoiceWithInputChecks() {
        login("13800000002", DEMO_PASSWORD);
        clickText("时币商城");
        waitShows("热门商品");
        openCart("运动水壶");
        click("tv_account");
        assertTrue(waitFront(AccountActivity.class));
        waitShows("上海市上海市徐汇区漕溪北路88号");

        click("ll_need_invoice");
        assertTrue(waitFront(InvoiceActivity.class));
        type("et_invoice_company_title", "星桥科技有限公司");
        click("tv_invoice_save");
        // A company title without its tax id is refused as incomplete.
        assertEquals("信息不完整请完善", toast());
        type("et_invoice_company_id", "91310000MA1FL0000X");
        click("iv_defult_company_invoice");
        click("tv_invoice_save");
        assertTrue(waitFront(AccountActivity.class));
        assertTrue(shows("明细 - 星桥科技有限公司"));

        // the default invoice comes with the next checkout
        click("ll_account_back");
        assertTrue(waitFront(ShoppingCartActivity.class));
        // The pause lets the cart settle before the next checkout is opened.
        device.settle(300);
        click("tv_account");
        assertTrue(waitFront(AccountActivity.class));
        waitShows("上海市上海市徐汇区漕溪北路88号");
        // The default invoice stays hidden until invoice is requested again, and then it is
        // already filled in.
        assertFalse(shows("明细 - 星桥科技有限公司"));
        click("ll_need_invoice");
        assertTrue(shows("明细 - 星桥科技有限公司"));
        // saved again without touching its switch, it stays the default
        click("ll_choise_invoice_type");
        assertTrue(waitFront(InvoiceActivity.class));
        assertTrue(device.waitFor(() -> defaultSwitchOn(), WAIT));
        click("tv_invoice_save");
        assertTrue(waitFront(AccountActivity.class));
        click("ll_choise_invoice_type");
        assertTrue(waitFront(InvoiceActivity.class));
        assertTrue(device.waitFor(() -> "星桥科技有限公司".equals(text("et_invoice_company_title")), WAIT));
        assertTrue(defaultSwitchOn());
        click("ll_invoice_back");
        assertTrue(waitFront(AccountActivity.class));

        click("ll_consignee_info");
        assertTrue(waitFront(RecListActivity.class));
        waitShows("默认");
        clickInRow("lv_rec", "王小明", "iv_edit_rec");
        assertTrue(waitFront(ConsigneeActivity.class));
        assertEquals("13800000002", text("et_consignee_phone"));
        // Clearing the street field makes the address incomplete, and saving is refused.
        type("et_consignee_address_detail", "");
        click("tv_commit");
        assertEquals("信息不完整请完善", toast());
        // the street alone changes
        type("et_consignee_address_detail", "漕溪北路99号");
        click("tv_commit");
        assertTrue(waitFront(RecListActivity.class));
        waitShows("上海市上海市徐汇区漕溪北路99号");

        clickInRow("lv_rec", "王小明", "iv_edit_rec");
        assertTrue(waitFront(ConsigneeActivity.class));
        // Deleting the only address leaves the list empty and makes checkout ask for an address
        // first.
        click("tv_delete_consignee");
        assertTrue(shows("确定要删除当前收货地址吗？"));
        clickText("确定");
        assertTrue(waitFront(RecListActivity.class));
        waitShows("暂无收货地址");
        click("ll_reclist_back");
        assertTrue(waitFront(AccountActivity.class));
        waitShows("请先添加收货人信息");
    }

    private boolean defaultSwitchOn() {
        // Uses Robolectric's shadow to get the resource id the background drawable was created
        // from; only defult_open counts as on.
        return shadowOf(view("iv_defult_company_invoice").getBackground()).getCreatedFromResId() == R.drawable.defult_open;
    }
}
