/*
 * UI tests of the time-coin and benefit screens for the demo account, each starting again from
 * login. openBenefits opens the benefit list from the home grid and waits until both the cards and
 * a 300.0 balance have loaded, so every test begins from that known balance. Steps click shown
 * texts or views by id name and read text views by id name. Balance checks go through coins(), and
 * ledger row counts through ledger(), which reads the data rows under the list's wrapper adapter.
 */
package com.lorvavik.benefit;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavik.AppTestBase;
import com.lorvavik.Bean.MyMoneyBean;
import com.lorvavik.activity.MyBenefitActivity;
import com.lorvavik.activity.MybenefitsDetailActivity;
import com.lorvavik.activity.WelfareActivity;
import com.lorvavik.activity.WelfareDetailActivity;
import com.lorvavik.minemodule.MyMoneyActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Time coins, the store's benefits and my benefits. */
public class BenefitTest extends AppTestBase {

    /** From login through the home grid's "福利" tile to the benefit list. */
    private void openBenefits() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        assertTrue(device.waitFor(() -> shows("福利"), WAIT));
        clickText("福利");
        assertTrue(waitFront(WelfareActivity.class));
        // Waiting on both the card title and the balance keeps later steps from running against a
        // half-loaded screen; the balance checks below count down from this 300.0.
        assertTrue(device.waitFor(() -> shows("超市购物卡") && "300.0".equals(coins()), WAIT));
    }

    @Test
    public void seeCoinsAndBenefitsAndOpenOne() {
        openBenefits();
        assertTrue(shows("饮品兑换券"));
        assertTrue(shows("电影票"));
        clickText("电影票");
        assertTrue(waitFront(WelfareDetailActivity.class));
        assertEquals("80", text("welfare_detail_coin_tv"));
        assertEquals("永久有效", text("welfare_detail_duration_tv"));
        assertEquals("凭券到合作影院前台兑换", text("tv_welfare_detail_ruler"));
        assertEquals("合作影院 2D 电影票一张", text("tv_welfare_detail_desc"));
    }

    @Test
    public void exchangeBenefit() {
        openBenefits();
        clickText("饮品兑换券");
        assertTrue(waitFront(WelfareDetailActivity.class));
        clickText("立即兑换");
        // The confirm dialog names this card's cost of 30 coins, so confirming takes the balance
        // from 300.0 to the 270.0 checked after returning.
        assertTrue(shows("消耗30时币兑换该福利"));
        clickText("确定");
        assertTrue(device.waitFor(() -> shows("兑换成功"), WAIT));
        clickText("确定");
        assertTrue(waitFront(WelfareActivity.class));
        assertTrue(device.waitFor(() -> "270.0".equals(coins()), WAIT));

        click("ll_money_detail");
        assertTrue(waitFront(MyMoneyActivity.class));
        assertTrue(device.waitFor(() -> shows("兑换福利：饮品兑换券"), WAIT));
        // The ledger shows the spent coins as a negative amount beside the exchange entry.
        assertTrue(shows("-30.0¥"));
        click("image_line");

        // too few coins: the server's refusal shows and the balance stays
        clickText("超市购物卡");
        assertTrue(waitFront(WelfareDetailActivity.class));
        clickText("立即兑换");
        clickText("确定");
        assertTrue(device.waitFor(() -> shows("时币不足，无法兑换该福利"), WAIT));
        clickText("确定");
        assertTrue(waitFront(WelfareActivity.class));
        // Settling gives any balance reload after the refusal time to land, so the check below
        // sees the balance after the failed exchange.
        device.settle(500);
        assertEquals("270.0", coins());
    }

    @Test
    public void useOneOfMyBenefits() {
        openBenefits();
        clickText("我的福利");
        assertTrue(waitFront(MyBenefitActivity.class));
        assertTrue(device.waitFor(() -> shows("饮品兑换券") && shows("电影票"), WAIT));
        assertTrue(shows("可使用"));
        clickText("饮品兑换券");
        assertTrue(waitFront(MybenefitsDetailActivity.class));
        assertEquals("可使用", text("mybenefit_detail_state_tv"));
        assertEquals("YP-203311", text("mybenefit_detail_code_tv"));
        clickText("立即使用");
        assertTrue(shows("使用饮品兑换券"));
        clickText("确定");
        assertTrue(device.waitFor(() -> shows("使用成功！"), WAIT));
        clickText("确定");
        assertTrue(waitFront(MyBenefitActivity.class));
        // Waits until no row reads "可使用", which means the used card's new state has reached the
        // list.
        assertTrue(device.waitFor(() -> !shows("可使用"), WAIT));

        clickText("饮品兑换券");
        assertTrue(waitFront(MybenefitsDetailActivity.class));
        assertEquals("已使用", text("mybenefit_detail_state_tv"));
        // A used benefit no longer shows its exchange row.
        assertFalse(view("rl_change_mybenefit_detail").isShown());
    }

    @Test
    public void coinLedgerPages() {
        openBenefits();
        click("ll_money_detail");
        assertTrue(waitFront(MyMoneyActivity.class));
        assertTrue(device.waitFor(() -> shows("兑换福利：电影票"), WAIT));
        assertTrue(shows("-80.0¥"));
        assertTrue(shows("+30.0¥"));
        // The first page holds ten rows, counted on the wrapped adapter so the list's header and
        // footer views are not included.
        assertEquals(10, ledger().getCount());

        // scrolled to the end, the list offers more
        ListView list = view("money_list");
        // Selecting the last row scrolls the list to its end, where the footer offering more is
        // shown; settling lets the layout catch up before that text is clicked.
        list.setSelection(list.getCount() - 1);
        device.settle(100);
        clickText("查看更多");
        // Ten rows plus a second page of six gives 16, so index 15 is the last row loaded.
        assertTrue(device.waitFor(() -> ledger().getCount() == 16, WAIT));
        assertEquals("入职奖励", ((MyMoneyBean) ledger().getItem(15)).getRule().getDisplayName());
        list.setSelection(list.getCount() - 1);
        device.settle(100);
        // After the last page the footer text changes to say there are no more records.
        assertTrue(shows("已无更多记录"));
    }

    // ---- helpers ----

    private String coins() {
        return text("welfare_money_tv");
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The coin ledger's rows as loaded so far. */
    private android.widget.ListAdapter ledger() {
        ListView list = view("money_list");
        // The cast expects a list with header or footer views; unwrapping leaves only the loaded
        // data rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

}
