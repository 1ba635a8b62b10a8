/*
 * Tests after-sales returns on the shop's finished orders. It covers applying for a return with a
 * reason and a photo, an application refused for an expired login, and following returns that are
 * already approved or refunded. Each seeded order is chosen by the amount it shows, and each
 * service row by its product name. Tapping a row's button opens a different screen depending on
 * how far that return has got: the form, its pending state, the send-back form, the sent-back
 * state or the refund result.
 */
package com.lorvavik.order;

import android.Manifest;
import android.graphics.Color;
import android.widget.GridView;

import com.lorvavik.monneymodule.AskReturnFiveActivity;
import com.lorvavik.monneymodule.AskReturnFourActivity;
import com.lorvavik.monneymodule.AskReturnListActivity;
import com.lorvavik.monneymodule.AskReturnOneActivity;
import com.lorvavik.monneymodule.AskReturnThreeActivity;
import com.lorvavik.monneymodule.AskReturnTwoActivity;
import com.lorvavik.monneymodule.ExpListActivity;
import com.lorvavik.monneymodule.ExpressActivity;
import com.lorvavik.store.ShopTestBase;

import org.junit.Test;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AfterSalesTest extends ShopTestBase {

    /**
     * Opens My Orders, switches to the finished tab and opens the returns of the order showing
     * this amount. Waiting for the progress text ensures the service list has loaded.
     */
    private void openReturnsOf(String payment) {
        openMyOrders();
        tab("ll_done_myorder", "lv_myorder_done", payment);
        clickInRow("lv_myorder_done", payment, "btn_ask_return");
        assertTrue(waitFront(AskReturnListActivity.class));
        waitShows("查看进度");
    }

    @Test
    public void applyForReturnWithPhoto() throws Exception {
        // The photo is added to the device before the picker opens, so it is the first cell there.
        // Granting the permissions lets the picker open without asking.
        device.addPhoto("broken_cup.jpg", Color.RED);
        shadowOf(device.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openReturnsOf("79.00");
        clickInRow("lv_service", "星桥定制保温杯", "btn_apply_service");
        assertTrue(waitFront(AskReturnOneActivity.class));
        type("et_part", "杯盖漏水");
        click("tv_invoice_save");
        // A reason shorter than ten characters is refused in a dialog, which is dismissed before
        // the test goes on.
        assertTrue(shows("退货原因不能少于十个字"));
        clickText("确定");

        GridView grid = view("gridView");
        // In the empty photo grid, position 0 is the add cell, and tapping it opens the
        // multi-image picker.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        device.pump();
        assertTrue(waitFront(MultiImageSelectorActivity.class));
        // The picker's grid is found by searching its window for the first GridView instead of
        // looking it up by id.
        GridView photos = gridIn(front().getWindow().getDecorView());
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        // The done button shows the number of selected photos against a limit of four.
        clickText("完成(1/4)");
        assertTrue(waitFront(AskReturnOneActivity.class));
        device.settle(200);
        // the photo and the cell that adds more
        assertEquals(2, ((GridView) view("gridView")).getAdapter().getCount());
        type("et_part", "杯盖漏水，倒过来就往外渗水。");
        click("tv_invoice_save");
        assertTrue(shows("确定提交吗？"));
        clickText("确定");
        assertTrue(waitFront(AskReturnListActivity.class));
        // A second progress entry in the list shows that the new application was accepted.
        assertTrue(device.waitFor(() -> java.util.Collections.frequency(device.texts(), "查看进度") == 2, WAIT));
        clickInRow("lv_service", "星桥定制保温杯", "btn_apply_service");
        assertTrue(waitFront(AskReturnTwoActivity.class));
        waitShows("杯盖漏水，倒过来就往外渗水。");
        assertTrue(shows("退货申请已提交，等待商家审核"));
        assertTrue(shows("凭证"));
        byte[] uploaded = null;
        // Keeps the bytes of the stored file whose path starts with this service's aftersale
        // prefix. If several match, the last one iterated wins.
        for (String path : backend.files.keySet()) {
            if (path.startsWith("/aftersale/sv9")) {
                uploaded = backend.files.get(path);
            }
        }
        // FF D8 is the JPEG start-of-image marker, so the photo was uploaded as a JPEG.
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
    }

    @Test
    public void aRefusedApplicationKeepsTheFormOpen() {
        openReturnsOf("79.00");
        clickInRow("lv_service", "星桥定制保温杯", "btn_apply_service");
        assertTrue(waitFront(AskReturnOneActivity.class));
        type("et_part", "杯盖漏水，倒过来就往外渗水。");
        // With the backend's sessions cleared, the save is answered with an expired-login message,
        // and the form stays in front instead of closing.
        backend.sessions.clear();
        click("tv_invoice_save");
        clickText("确定");
        waitShows("安全认证已过期,请重新登录");
        assertTrue(front() instanceof AskReturnOneActivity);
    }

    @Test
    public void followApprovedReturnToSendingBackThenSeeRefundedOne() {
        openReturnsOf("79.00");
        clickInRow("lv_service", "纯棉毛巾两条装", "btn_apply_service");
        assertTrue(waitFront(AskReturnThreeActivity.class));
        waitShows("星桥商城售后部");
        assertTrue(shows("寄回商品"));
        assertTrue(shows("上海市黄浦区九江路100号3楼"));
        click("tv_submit_express");
        // Submitting without a courier and a tracking number is refused as incomplete.
        assertTrue(shows("信息不完整"));
        clickText("确定");
        click("tv_invoice_express_name");
        assertTrue(waitFront(ExpListActivity.class));
        waitShows("圆通速递");
        // The courier is chosen on a list screen, which returns its name to the form.
        clickRow("lv_exp", "圆通速递");
        assertTrue(waitFront(AskReturnThreeActivity.class));
        assertEquals("圆通速递", text("tv_invoice_express_name"));
        type("et_exp_number", "YT555000111");
        click("tv_submit_express");
        assertTrue(waitFront(AskReturnListActivity.class));
        device.settle(300);
        clickInRow("lv_service", "纯棉毛巾两条装", "btn_apply_service");
        assertTrue(waitFront(AskReturnFourActivity.class));
        waitShows("YT555000111");
        assertTrue(shows("商品已寄回，等待商家退款"));
        click("tv_check_tail");
        assertTrue(waitFront(ExpressActivity.class));
        waitShows("买家已寄出，等待快递员揽收");
        assertTrue(shows("圆通速递"));

        // These three back taps retrace the tracking, sent-back and return list screens to reach
        // the order list.
        click("ll_back_ordertail");
        click("ll_invoice_back");
        click("ll_back_service");
        // This order's return is already refunded, so its row opens the result screen with the
        // amount, the time coins and the handling time.
        clickInRow("lv_myorder_done", "89.00", "btn_ask_return");
        assertTrue(waitFront(AskReturnListActivity.class));
        waitShows("查看进度");
        clickInRow("lv_service", "折叠收纳箱", "btn_apply_service");
        assertTrue(waitFront(AskReturnFiveActivity.class));
        waitShows("30.00");
        assertTrue(shows("退款成功"));
        assertEquals("15", text("tv_return_timecoin"));
        assertEquals("2026-05-22 14:20:00", text("tv_deal_time"));
    }

    /**
     * Searches depth-first, returns the first GridView in child order and returns null when the
     * tree holds none.
     */
    private static GridView gridIn(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = gridIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
