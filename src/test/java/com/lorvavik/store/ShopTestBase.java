package com.lorvavik.store;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorvavik.AppTestBase;

/**
 * Helpers for the time-coin store's tests: the store tab, waiting for texts and scrolling lists.
 */
public abstract class ShopTestBase extends AppTestBase {

    /** Logs the demo user in and opens the store tab with its hot goods loaded. */
    protected void openStoreTab() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        clickText("时币商城");
        waitShows("热门商品");
        device.waitFor(() -> ((AbsListView) view("merch_list")).getCount() > 2, WAIT);
    }

    /** Opens "my orders" from the store tab, with the unpaid tab loaded. */
    protected void openMyOrders() {
        openStoreTab();
        click("tv_my_order");
        if (!waitFront(com.lorvavik.monneymodule.MyOrderActivity.class)) {
            throw new AssertionError("orders not shown");
        }
        device.waitFor(() -> textsIn("lv_myorder_obl").size() > 1, WAIT);
    }

    /** Shows the tab and waits for its list to hold the text. */
    protected void tab(String tabId, String listId, String text) {
        click(tabId);
        if (!device.waitFor(() -> textsIn(listId).contains(text), WAIT)) {
            throw new AssertionError("no " + text + " in " + textsIn(listId));
        }
    }

    /** Opens the cart from the store tab and waits for its lines and the coin balance to be in. */
    protected void openCart(String line) {
        click("btn_cart");
        if (!waitFront(com.lorvavik.monneymodule.ShoppingCartActivity.class)) {
            throw new AssertionError("cart not shown");
        }
        waitShows(line);
        device.settle(300);
    }

    /** Runs the app until the text shows, failing with the texts in front when it does not. */
    protected void waitShows(String text) {
        if (!device.waitFor(() -> shows(text), WAIT)) {
            throw new AssertionError("no " + text + " in " + device.texts());
        }
    }

    /** Scrolls a list so that the row at the position is on screen, as a finger would. */
    protected void scrollTo(String listId, int position) {
        AbsListView list = view(listId);
        list.setSelection(position);
        device.settle(100);
    }

    /** Clicks a view inside another one, for ids that repeat (an amount stepper's buttons). */
    protected void clickIn(String parentId, String childId) {
        View parent = view(parentId);
        int id = device.app().getResources().getIdentifier(childId, "id", device.app().getPackageName());
        parent.findViewById(id).performClick();
        device.pump();
    }

    /** The text of a TextView in front. */
    protected String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** Clicks a view in the list row that shows the text (a row's own button or stepper). */
    protected void clickInRow(String listId, String rowText, String childId) {
        AbsListView list = view(listId);
        int id = device.app().getResources().getIdentifier(childId, "id", device.app().getPackageName());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, rowText)) {
                row.findViewById(id).performClick();
                device.pump();
                return;
            }
        }
        throw new AssertionError("no row with " + rowText + " in " + device.texts());
    }

    /** Taps the list row that shows the text, as a finger on the row would. */
    protected void clickRow(String listId, String rowText) {
        AbsListView list = view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, rowText)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                device.pump();
                return;
            }
        }
        throw new AssertionError("no row with " + rowText + " in " + device.texts());
    }

    /** The texts shown inside one view (a tab page's list), in layout order. */
    protected java.util.List<String> textsIn(String idName) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        int id = device.app().getResources().getIdentifier(idName, "id", device.app().getPackageName());
        View view = front() == null ? null : front().findViewById(id);
        if (view != null) {
            collect(view, texts);
        }
        return texts;
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
