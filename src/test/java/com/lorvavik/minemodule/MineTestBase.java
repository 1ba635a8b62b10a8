package com.lorvavik.minemodule;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvavik.AppTestBase;

import static org.junit.Assert.assertTrue;

/**
 * The personal area's tests: log in as the demo user and open screens from the mine tab.
 */
public abstract class MineTestBase extends AppTestBase {

    /** Logs in as the demo user and shows the mine tab. */
    protected void openMine() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        click("tab_mine");
    }

    /** Taps a row of the mine tab (or of the screen in front) and waits for its screen. */
    protected void open(String label, Class<? extends Activity> screen) {
        clickText(label);
        assertTrue(label + " did not open " + screen.getSimpleName(), waitFront(screen));
    }

    protected void back() {
        front().onBackPressed();
        device.pump();
    }

    /** Taps the row of the list that shows the text, as a person taps a list item. */
    protected void clickItem(String listIdName, String text) {
        AdapterView<?> list = view(listIdName);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                device.pump();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + device.texts());
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean waitShows(String text) {
        return device.waitFor(() -> shows(text), WAIT);
    }
}
