/*
 * Reviews one item of a completed order and then checks that the review appears on that product's
 * page. The test reaches the order's detail from the completed tab. It counts the review buttons
 * in the goods list before and after submitting, and passes through the review screen's length
 * check and confirm dialog on the way.
 */
package com.lorvavik.order;

import com.lorvavik.monneymodule.GoodsAdviseActivity;
import com.lorvavik.monneymodule.MerchDetailActivity;
import com.lorvavik.monneymodule.MyOrderActivity;
import com.lorvavik.monneymodule.OrderDetailActivity;
import com.lorvavik.store.ShopTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReviewTest extends ShopTestBase {

    @Test
    public void reviewDoneOrderItemThenItShowsOnTheProduct() {
        openMyOrders();
        tab("ll_done_myorder", "lv_myorder_done", "79.00");
        clickText("2026-05-09 11:00:00");
        assertTrue(waitFront(OrderDetailActivity.class));
        waitShows("纯棉毛巾两条装");
        // Both goods of this completed order still offer a review before anything is submitted.
        assertEquals(2, java.util.Collections.frequency(textsIn("lv_order_goods"), "立即评价"));
        clickInRow("lv_order_goods", "星桥定制保温杯", "btn_comment_now");
        assertTrue(waitFront(GoodsAdviseActivity.class));
        type("et_part", "很好用的杯子");
        click("tv_advise_commit");
        // A text under ten characters is refused with a dialog, and the entered text stays for the
        // next try.
        assertTrue(shows("评价不能少于十个字"));
        clickText("确定");
        type("et_part", "杯子很好用，保温一整天，送给同事也很合适。");
        click("iv_ad4");
        click("tv_advise_commit");
        assertTrue(shows("确定提交吗？"));
        clickText("确定");
        assertTrue(waitFront(OrderDetailActivity.class));
        // the reviewed item no longer offers a review
        assertTrue(device.waitFor(() -> java.util.Collections.frequency(textsIn("lv_order_goods"), "立即评价") == 1, WAIT));
        // After the review only one button is left, and it comes after the unreviewed item's name
        // in reading order.
        assertTrue(textsIn("lv_order_goods").indexOf("立即评价") > textsIn("lv_order_goods").indexOf("纯棉毛巾两条装"));

        click("ll_orderdetail_back");
        click("ll_back_myorder");
        // Going back twice returns to the order list, where the item's name opens its product
        // page; that page shows the review text and the reviewer's name.
        clickText("星桥定制保温杯");
        assertTrue(waitFront(MerchDetailActivity.class));
        waitShows("杯子很好用，保温一整天，送给同事也很合适。");
        assertTrue(shows("张三"));
    }
}
